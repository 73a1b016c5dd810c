/*
 * Persists a three-entry score table in the record store "Score" and a level checkpoint in
 * "Level", encoding each record as a fixed field sequence through Data streams. Score records are
 * a UTF name followed by rank, level and score ints; level records are six ints in saveLevel's
 * argument order. loadScores fills the parallel arrays and recordIds that updateScore then relies
 * on, so it must run first. Each method opens its store, creating it if absent; exceptions are
 * swallowed, leaving fields unchanged and returning defaults.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class SaveData
{
    /**
     * Both handles are reopened on each call; the fields only hold the most recently opened store.
     */
    public RecordStore scoreStore;
    public RecordStore levelStore;
    /**
     * Parallel arrays indexed 0 to 2, starting as "unknown", rank 0, level 1 and score 0 until
     * loadScores overwrites them.
     */
    public String[] names;
    public int[] ranks;
    public int[] levels;
    /**
     * Record IDs in enumeration order; updateScore writes through them, so they are only
     * meaningful after loadScores.
     */
    public int[] recordIds;
    public int[] scores;
    /**
     * lastScore, lastLevel, lastRank and lastName hold the entry updateScore displaces; loadLevel
     * also writes lastScore and lastRank.
     */
    public int lastScore;
    public int lastLevel;
    public int lastRank;
    public String lastName;
    public int lastBoxCount;
    public int lastHealth;
    public int lastLives;
    
    public SaveData() {
        this.scoreStore = null;
        this.levelStore = null;
        this.names = new String[3];
        this.ranks = new int[3];
        this.levels = new int[3];
        this.recordIds = new int[3];
        this.scores = new int[3];
        this.names[0] = (this.names[1] = (this.names[2] = "unknown"));
        this.ranks[0] = (this.ranks[1] = (this.ranks[2] = 0));
        this.levels[0] = (this.levels[1] = (this.levels[2] = 1));
        this.recordIds[0] = (this.recordIds[1] = (this.recordIds[2] = 0));
        this.scores[0] = (this.scores[1] = (this.scores[2] = 0));
    }
    
    /**
     * Adds a new record on every call, while updateLevel overwrites the first enumerated one; the
     * write order must match loadLevel's reads.
     */
    public void saveLevel(final int level, final int boxCount, final int score, final int rank, final int health, final int lives) {
        try {
            this.levelStore = RecordStore.openRecordStore("Level", true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(level);
            dataOutputStream.writeInt(boxCount);
            dataOutputStream.writeInt(score);
            dataOutputStream.writeInt(rank);
            dataOutputStream.writeInt(health);
            dataOutputStream.writeInt(lives);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            this.levelStore.addRecord(byteArray, 0, byteArray.length);
            this.levelStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    public void addScore(final String name, final int rank, final int level, final int score) {
        try {
            // Appends a record in the same field order that loadScores and updateScore use.
            this.scoreStore = RecordStore.openRecordStore("Score", true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeUTF(name);
            dataOutputStream.writeInt(rank);
            dataOutputStream.writeInt(level);
            dataOutputStream.writeInt(score);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            this.scoreStore.addRecord(byteArray, 0, byteArray.length);
            this.scoreStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    public void loadScores() {
        try {
            this.scoreStore = RecordStore.openRecordStore("Score", true);
            final RecordEnumeration enumerateRecords = this.scoreStore.enumerateRecords(null, null, true);
            // Reads exactly three records; with fewer, nextRecordId throws, the outer catch ends
            // the loop, and the remaining slots keep their previous values.
            for (int i = 0; i < 3; ++i) {
                this.recordIds[i] = enumerateRecords.nextRecordId();
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(this.scoreStore.getRecord(this.recordIds[i])));
                try {
                    this.names[i] = dataInputStream.readUTF();
                    this.ranks[i] = dataInputStream.readInt();
                    this.levels[i] = dataInputStream.readInt();
                    this.scores[i] = dataInputStream.readInt();
                }
                catch (EOFException ex) {}
            }
            this.scoreStore.closeRecordStore();
        }
        catch (Exception ex2) {}
    }
    
    public int loadLevel() {
        // Returns 0 when the store is empty, since nextRecordId then throws before level is
        // reassigned.
        int level = 0;
        try {
            this.levelStore = RecordStore.openRecordStore("Level", true);
            final RecordEnumeration enumerateRecords = this.levelStore.enumerateRecords(null, null, true);
            // level briefly holds the record ID until the first int read replaces it.
            level = enumerateRecords.nextRecordId();
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(this.levelStore.getRecord(level)));
            try {
                level = dataInputStream.readInt();
                this.lastBoxCount = dataInputStream.readInt();
                this.lastScore = dataInputStream.readInt();
                this.lastRank = dataInputStream.readInt();
                this.lastHealth = dataInputStream.readInt();
                this.lastLives = dataInputStream.readInt();
            }
            catch (EOFException ex) {}
            this.levelStore.closeRecordStore();
        }
        catch (Exception ex2) {}
        return level;
    }
    
    public int getScoreCount() {
        int numRecords = 0;
        try {
            this.scoreStore = RecordStore.openRecordStore("Score", true);
            // Returns 0 if opening the store fails.
            numRecords = this.scoreStore.getNumRecords();
            this.scoreStore.closeRecordStore();
        }
        catch (Exception ex) {}
        return numRecords;
    }
    
    // Writes the new entry at index and moves the entries below it down one slot.
    public void updateScore(final int index, final String name, final int rank, final int level, final int score) {
        try {
            this.scoreStore = RecordStore.openRecordStore("Score", true);
            // Trace for index 0: the old slot 0 is saved in the last fields, the new entry
            // overwrites slot 0, the loop copies cached slot 1 into slot 2, and the saved entry
            // goes to slot 1. For index 1 the loop does not run and the old slot 1 replaces slot
            // 2; for index 2 only slot 2 is overwritten.
            final int lastIndex = 2;
            this.lastScore = this.scores[index];
            this.lastLevel = this.levels[index];
            this.lastRank = this.ranks[index];
            this.lastName = this.names[index];
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeUTF(name);
            dataOutputStream.writeInt(rank);
            dataOutputStream.writeInt(level);
            dataOutputStream.writeInt(score);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            this.scoreStore.setRecord(this.recordIds[index], byteArray, 0, byteArray.length);
            // Copies come from the cached arrays, which this method never changes, so loadScores
            // is needed afterwards for the arrays to match the store.
            for (int j = lastIndex; j > index + 1; --j) {
                final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream2 = new DataOutputStream(byteArrayOutputStream2);
                dataOutputStream2.writeUTF(this.names[j - 1]);
                dataOutputStream2.writeInt(this.ranks[j - 1]);
                dataOutputStream2.writeInt(this.levels[j - 1]);
                dataOutputStream2.writeInt(this.scores[j - 1]);
                final byte[] byteArray2 = byteArrayOutputStream2.toByteArray();
                this.scoreStore.setRecord(this.recordIds[j], byteArray2, 0, byteArray2.length);
            }
            // At the last index the displaced entry has no slot below it and drops out of the
            // table.
            if (index != lastIndex) {
                final ByteArrayOutputStream byteArrayOutputStream3 = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream3 = new DataOutputStream(byteArrayOutputStream3);
                dataOutputStream3.writeUTF(this.lastName);
                dataOutputStream3.writeInt(this.lastRank);
                dataOutputStream3.writeInt(this.lastLevel);
                dataOutputStream3.writeInt(this.lastScore);
                final byte[] byteArray3 = byteArrayOutputStream3.toByteArray();
                this.scoreStore.setRecord(this.recordIds[index + 1], byteArray3, 0, byteArray3.length);
            }
            this.scoreStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Overwrites the first record the enumeration returns; on an empty store nextRecordId throws
     * and nothing is written, so saveLevel must have added a record first.
     */
    public void updateLevel(final int level, final int boxCount, final int score, final int rank, final int health, final int lives) {
        try {
            this.levelStore = RecordStore.openRecordStore("Level", true);
            final RecordEnumeration enumerateRecords = this.levelStore.enumerateRecords(null, null, true);
            final int nextRecordId = enumerateRecords.nextRecordId();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(level);
            dataOutputStream.writeInt(boxCount);
            dataOutputStream.writeInt(score);
            dataOutputStream.writeInt(rank);
            dataOutputStream.writeInt(health);
            dataOutputStream.writeInt(lives);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            this.levelStore.setRecord(nextRecordId, byteArray, 0, byteArray.length);
            this.levelStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
}
