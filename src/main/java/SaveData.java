import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class SaveData
{
    public RecordStore scoreStore;
    public RecordStore levelStore;
    public String[] names;
    public int[] scores;
    public int[] secondaryValues;
    public int[] recordIds;
    public int[] tertiaryValues;
    public int extra;
    public int lastSecondary;
    public int lastScore;
    public String lastName;
    public int levelField;
    public int levelField2;
    public int levelField3;
    
    public SaveData() {
        this.scoreStore = null;
        this.levelStore = null;
        this.names = new String[3];
        this.scores = new int[3];
        this.secondaryValues = new int[3];
        this.recordIds = new int[3];
        this.tertiaryValues = new int[3];
        this.names[0] = (this.names[1] = (this.names[2] = "unknown"));
        this.scores[0] = (this.scores[1] = (this.scores[2] = 0));
        this.secondaryValues[0] = (this.secondaryValues[1] = (this.secondaryValues[2] = 1));
        this.recordIds[0] = (this.recordIds[1] = (this.recordIds[2] = 0));
        this.tertiaryValues[0] = (this.tertiaryValues[1] = (this.tertiaryValues[2] = 0));
    }
    
    public void saveLevel(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        try {
            this.levelStore = RecordStore.openRecordStore("Level", true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(n);
            dataOutputStream.writeInt(n2);
            dataOutputStream.writeInt(n3);
            dataOutputStream.writeInt(n4);
            dataOutputStream.writeInt(n5);
            dataOutputStream.writeInt(n6);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            this.levelStore.addRecord(byteArray, 0, byteArray.length);
            this.levelStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    public void addScore(final String s, final int n, final int n2, final int n3) {
        try {
            this.scoreStore = RecordStore.openRecordStore("Score", true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeUTF(s);
            dataOutputStream.writeInt(n);
            dataOutputStream.writeInt(n2);
            dataOutputStream.writeInt(n3);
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
            for (int i = 0; i < 3; ++i) {
                this.recordIds[i] = enumerateRecords.nextRecordId();
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(this.scoreStore.getRecord(this.recordIds[i])));
                try {
                    this.names[i] = dataInputStream.readUTF();
                    this.scores[i] = dataInputStream.readInt();
                    this.secondaryValues[i] = dataInputStream.readInt();
                    this.tertiaryValues[i] = dataInputStream.readInt();
                }
                catch (EOFException ex) {}
            }
            this.scoreStore.closeRecordStore();
        }
        catch (Exception ex2) {}
    }
    
    public int loadLevel() {
        int int1 = 0;
        try {
            this.levelStore = RecordStore.openRecordStore("Level", true);
            final RecordEnumeration enumerateRecords = this.levelStore.enumerateRecords(null, null, true);
            int1 = enumerateRecords.nextRecordId();
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(this.levelStore.getRecord(int1)));
            try {
                int1 = dataInputStream.readInt();
                this.levelField = dataInputStream.readInt();
                this.extra = dataInputStream.readInt();
                this.lastScore = dataInputStream.readInt();
                this.levelField2 = dataInputStream.readInt();
                this.levelField3 = dataInputStream.readInt();
            }
            catch (EOFException ex) {}
            this.levelStore.closeRecordStore();
        }
        catch (Exception ex2) {}
        return int1;
    }
    
    public int getScoreCount() {
        int numRecords = 0;
        try {
            this.scoreStore = RecordStore.openRecordStore("Score", true);
            numRecords = this.scoreStore.getNumRecords();
            this.scoreStore.closeRecordStore();
        }
        catch (Exception ex) {}
        return numRecords;
    }
    
    // Writes the new entry at index and moves the entries below it down one slot.
    public void updateScore(final int index, final String s, final int n, final int n2, final int n3) {
        try {
            this.scoreStore = RecordStore.openRecordStore("Score", true);
            final int n4 = 2;
            this.extra = this.tertiaryValues[index];
            this.lastSecondary = this.secondaryValues[index];
            this.lastScore = this.scores[index];
            this.lastName = this.names[index];
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeUTF(s);
            dataOutputStream.writeInt(n);
            dataOutputStream.writeInt(n2);
            dataOutputStream.writeInt(n3);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            this.scoreStore.setRecord(this.recordIds[index], byteArray, 0, byteArray.length);
            for (int j = n4; j > index + 1; --j) {
                final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream2 = new DataOutputStream(byteArrayOutputStream2);
                dataOutputStream2.writeUTF(this.names[j - 1]);
                dataOutputStream2.writeInt(this.scores[j - 1]);
                dataOutputStream2.writeInt(this.secondaryValues[j - 1]);
                dataOutputStream2.writeInt(this.tertiaryValues[j - 1]);
                final byte[] byteArray2 = byteArrayOutputStream2.toByteArray();
                this.scoreStore.setRecord(this.recordIds[j], byteArray2, 0, byteArray2.length);
            }
            if (index != n4) {
                final ByteArrayOutputStream byteArrayOutputStream3 = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream3 = new DataOutputStream(byteArrayOutputStream3);
                dataOutputStream3.writeUTF(this.lastName);
                dataOutputStream3.writeInt(this.lastScore);
                dataOutputStream3.writeInt(this.lastSecondary);
                dataOutputStream3.writeInt(this.extra);
                final byte[] byteArray3 = byteArrayOutputStream3.toByteArray();
                this.scoreStore.setRecord(this.recordIds[index + 1], byteArray3, 0, byteArray3.length);
            }
            this.scoreStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    public void updateLevel(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        try {
            this.levelStore = RecordStore.openRecordStore("Level", true);
            final RecordEnumeration enumerateRecords = this.levelStore.enumerateRecords(null, null, true);
            final int nextRecordId = enumerateRecords.nextRecordId();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(n);
            dataOutputStream.writeInt(n2);
            dataOutputStream.writeInt(n3);
            dataOutputStream.writeInt(n4);
            dataOutputStream.writeInt(n5);
            dataOutputStream.writeInt(n6);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            this.levelStore.setRecord(nextRecordId, byteArray, 0, byteArray.length);
            this.levelStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
}
