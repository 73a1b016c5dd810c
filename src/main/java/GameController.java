/*
 * Runs the game loop on its own thread: while `running` is set, it advances the player, the
 * enemies and the enemy bullets every 20 ms, and asks the canvas to repaint once the previous
 * frame has been rendered. The constructor loads images and rank names, builds the player, canvas
 * and name-entry screen, then starts the thread, which idles until the menu sets `running`.
 * startLevel sizes the track and builds the enemy array for a level. updateState, called from the
 * loop, handles death, game over and level advance: it pauses the loop, waits on the canvas's
 * `rendered` flag and writes to the menu's score store. The flags running, drawEnabled,
 * levelReady, nextLevel and screenShown are shared with the menu and canvas and coordinate these
 * hand-offs.
 */
import com.nokia.mid.ui.DeviceControl;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameController
    implements Runnable
{

    /**
     * Sets every field the loop thread reads before starting that thread as the last step. The
     * enemies array is left unbuilt here; the loop only reaches it after the menu has called
     * startLevel and set running.
     */
    public GameController(Display sDisplay, MIDlet sMIDlet, MenuCanvas menu)
    {
        trackWidth = 200;
        level = 1;
        random = new Random();
        gameOver = false;
        nextLevel = false;
        drawEnabled = true;
        levelReady = false;
        lives = 3;
        // Sets device light 0 to level 100, the top of the 0 to 100 brightness range.
        DeviceControl.setLights(0, 100);
        screenShown = false;
        playerDead = false;
        lives = 3;
        // Holds 25 rank titles at indexes 0 to 24; `rank` and the saved ranks in the score store
        // index this array, so they must stay in that range.
        rankNames = new String[25];
        rankNames[0] = new String("Seaman Recruit");
        rankNames[7] = new String("Senior Chief Petty Officer");
        rankNames[13] = new String("Chief Warrant Officer 4");
        rankNames[19] = new String("Captain");
        rankNames[1] = new String("Seaman Apperntice");
        rankNames[8] = new String("Master Chief Petty Officer");
        rankNames[14] = new String("Ensign");
        rankNames[20] = new String("Rear Admiral Lower Half");
        rankNames[2] = new String("Seaman");
        rankNames[9] = new String("Master Chief Petty Officerof the Navy");
        rankNames[15] = new String("Lieutenant Junior Grade");
        rankNames[21] = new String("Rear Admiral Upper Half");
        rankNames[3] = new String("Petty Officer Third Class");
        rankNames[10] = new String("Warrant Officer 1");
        rankNames[16] = new String("Lieutenant");
        rankNames[22] = new String("Vice Admiral");
        rankNames[4] = new String("Petty Officer Second Class");
        rankNames[11] = new String("Chief Warrant Officer 2");
        rankNames[17] = new String("Lieutenant Commander");
        rankNames[23] = new String("Admiral");
        rankNames[5] = new String("Petty Officer First Class");
        rankNames[12] = new String("Chief Warrant Officer 3");
        rankNames[18] = new String("Commander");
        rankNames[24] = new String("Fleet Admiral");
        rankNames[6] = new String("Chief Petty Officer");
        this.menu = menu;
        running = false;
        enemyCount = 10;
        display = sDisplay;
        midlet = sMIDlet;
        // If any image fails to load, the loads after it are skipped and those fields stay null;
        // an alert is shown instead.
        try
        {
            hullIcon = Image.createImage("/icons/PL2.png");
            weaponIcons = new Image[4];
            weaponIcons[0] = Image.createImage("/icons/bomba.png");
            weaponIcons[1] = Image.createImage("/icons/TORP.png");
            weaponIcons[2] = Image.createImage("/icons/box.png");
            weaponIcons[3] = Image.createImage("/icons/RAKETA1.png");
            shipIcons = new Image[5];
            shipIcons[0] = Image.createImage("/icons/SH1.png");
            shipIcons[1] = Image.createImage("/icons/SH2.png");
            shipIcons[2] = Image.createImage("/icons/SH3.png");
            shipIcons[3] = Image.createImage("/icons/SH-T.png");
            shipIcons[4] = Image.createImage("/icons/PL3.png");
            explosionIcons = new Image[2];
            explosionIcons[0] = Image.createImage("/icons/VZR-NADV.png");
            explosionIcons[1] = Image.createImage("/icons/vzrv-PODVODN.png");
            smallShipIcon = Image.createImage("/icons/smSH.png");
            smallBoxIcon = Image.createImage("/icons/smbox.png");
        }
        catch(Exception _ex)
        {
            Alert alr = new Alert("");
            alr.setString("Tics 36");
            display.setCurrent(alr);
        }
        player = new Destroyer(this);
        // The canvas must exist before its width and height are read on the next lines.
        gameCanvas = new GameCanvas(this);
        screenWidth = gameCanvas.getWidth();
        screenHeight = gameCanvas.getHeight();
        // Divides the area below a 30-pixel top strip into ten bands plus 2 pixels; for a
        // 208-pixel-high screen this gives 178 / 10 + 2 = 19.
        gameCanvas.bandHeight = (screenHeight - 30) / 10 + 2;
        nameEntry = new NameInputBox(this);
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Never returns. While running is false the body does nothing and the loop repeats at once
     * without sleeping.
     */
    public void run()
    {
        do
        {
            if(running)
            {
                // Going back to the menu stops the loop; continueGame later sees returnRequested
                // still true and resumes without reloading the level.
                if(menu.returnRequested)
                {
                    running = false;
                    playing = false;
                    drawEnabled = false;
                    display.setCurrent(menu);
                }
                else
                {
                    // Shows the canvas once per start; the menu clears screenShown on each new or
                    // continued game.
                    if(!screenShown)
                    {
                        screenShown = true;
                        display.setCurrent(gameCanvas);
                    }
                    try
                    {
                        // The 20 ms sleep paces the loop at no more than about 50 updates a
                        // second.
                        Thread.sleep(20L);
                    }
                    catch(Exception _ex) { }
                    // running is rechecked before each step because the menu's command handler can
                    // clear it from another thread, and updateState can clear it mid-frame; the
                    // field is volatile, so the change is seen here.
                    if(running)
                        player.update();
                    // Zero health only flags the death; updateState does the reset on the next
                    // line.
                    if(gameCanvas.health == 0)
                        playerDead = true;
                    if(running)
                        updateState();
                    // Promotes at most one rank per frame when the level is past the rank and the
                    // score reaches 40 per rank step; for example, at rank 2 on level 4, 3 > 2, so
                    // a score of 120 or more gives rank 3.
                    if(level - 1 > rank && gameCanvas.score >= 40 * (rank + 1))
                        rank++;
                    if(running)
                    {
                        for(int i = 0; i < enemyCount; i++)
                        {
                            // Enemies stop moving while the player is dead, but respawning below
                            // still runs.
                            if(!playerDead)
                            {
                                if(running)
                                    enemies[i].update();
                            }
                            // Respawn a destroyed enemy somewhere off screen
                            if(running && enemies[i].destroyed)
                            {
                                // abs(nextInt() % 2) gives direction 0 or 1.
                                enemies[i].direction = Math.abs(random.nextInt() % 2);
                                // Places the enemy outside the visible window. With the player
                                // near the left end, trackWidth 200 and screenWidth 128, the
                                // modulus is 200 - 128 - 20 = 52, so x falls in 148 to 199. Near
                                // the right end the same modulus gives x from -20 to 31. In
                                // between, direction 0 picks a spot left of the view and 1 picks a
                                // spot right of it. Later blocks overwrite earlier ones when both
                                // conditions hold.
                                if(player.positionX <= screenWidth / 2 + 20)
                                    enemies[i].positionX = Math.abs(random.nextInt() % (trackWidth - screenWidth - 20)) + screenWidth + 20;
                                if(player.positionX >= trackWidth - screenWidth / 2 - 20)
                                    enemies[i].positionX = Math.abs(random.nextInt() % (trackWidth - screenWidth - 20)) - 20;
                                if(player.positionX > screenWidth / 2 + 20 && player.positionX < trackWidth - screenWidth / 2 - 20)
                                    if(enemies[i].direction == 0)
                                        enemies[i].positionX = Math.abs(random.nextInt() % (player.positionX - screenWidth / 2 - 20)) - 20;
                                    else
                                        enemies[i].positionX = Math.abs(random.nextInt() % (trackWidth - player.positionX - screenWidth / 2 - 20)) + player.positionX + screenWidth / 2 + 20;
                                enemies[i].destroyed = false;
                            }
                        }

                        // Enemy bullets advance only while the player is alive, matching the enemy
                        // freeze above.
                        for(int i = 0; i < enemyCount; i++)
                            for(int j = 0; j < enemies[i].bulletCount; j++)
                                if(!playerDead)
                                    enemies[i].bullets[j].advance();

                        // Repaints only after the canvas reports the last frame drawn. Clearing
                        // rendered before repaint makes the next frame wait for this paint, so
                        // repaint requests never pile up.
                        if(drawEnabled && gameCanvas.rendered)
                        {
                            display.setCurrent(gameCanvas);
                            gameCanvas.rendered = false;
                            gameCanvas.repaint();
                        }
                    }
                }
            }
        } while(true);
    }

    /**
     * Clears levelReady first and sets it last; callers on the menu thread spin on it. updateState
     * also calls this on the game thread, where it is already true on return.
     */
    public void startLevel(int sLevel)
    {
        levelReady = false;
        player.finished = false;
        nameEntry.nameEntered = false;
        level = sLevel;
        if(gameCanvas != null)
        {
            // Resets the collected boxes, health 6, the player's position and command, and rearms
            // each weapon, matching the resets in updateState.
            gameCanvas.boxCount = 0;
            gameCanvas.health = 6;
            player.positionX = screenWidth / 2;
            // Centres the player vertically in the area below the 30-pixel strip; with height 208
            // that is 30 + 89 = 119.
            player.positionY = 30 + (screenHeight - 30) / 2;
            player.command = 0;
            for(int i = 0; i < player.weaponCount; i++)
            {
                player.weapons[i].active = true;
                player.weapons[i].moving = false;
            }

        }
        scrollX = 0;
        // Sets the number of boxes needed to finish: 5 per level, so level 3 needs 15.
        levelGoal = 5 * level;
        // Adds 60 pixels of track per level, capped at 600; level 3 gives 320, and level 8 would
        // give 620 and is capped to 600.
        trackWidth = 200 + 60 * (sLevel - 1);
        if(trackWidth > 600)
            trackWidth = 600;
        // Picks the enemy mix in five-level bands. Level 1 gets 3 transports, 1 submarine and 1
        // warship (5 enemies); level 12 gets 2, 3 and 14 (19 enemies). From level 26 no band
        // matches, and the counts from the previous call are reused.
        if(level < 6)
        {
            transportCount = 3;
            submarineCount = 1;
            warshipCount = level;
        }
        if(level >= 6 && level < 11)
        {
            transportCount = 2;
            submarineCount = 2;
            warshipCount = level + 1;
        }
        if(level >= 11 && level < 16)
        {
            transportCount = 2;
            submarineCount = 3;
            warshipCount = level + 2;
        }
        if(level >= 16 && level < 21)
        {
            transportCount = 1;
            submarineCount = 4;
            warshipCount = level + 3;
        }
        if(level >= 21 && level < 26)
        {
            transportCount = 1;
            submarineCount = 5;
            warshipCount = level + 4;
        }
        enemyCount = warshipCount + submarineCount + transportCount;
        // Array layout: warships first with a random type 0 to 2, then submarines with type 4,
        // then transports with type 3.
        enemies = new Enemy[enemyCount];
        for(int i = 0; i < warshipCount; i++)
            enemies[i] = new Enemy(this, Math.abs(random.nextInt() % 3));

        for(int i = warshipCount; i < warshipCount + submarineCount; i++)
            enemies[i] = new Enemy(this, 4);

        for(int i = warshipCount + submarineCount; i < enemyCount; i++)
            enemies[i] = new Enemy(this, 3);

        levelReady = true;
    }

    // Handles player death, game over with high score entry, and level completion
    public void updateState()
    {
        // On death the loop is paused, a life is lost, and health, position and weapons are reset.
        // The loop waits until the canvas has painted, then holds that frame for one second. level
        // is decremented so the nextLevel path below, which increments it, replays the same level.
        if(playerDead)
        {
            running = false;
            drawEnabled = false;
            lives--;
            gameCanvas.health = 6;
            player.positionX = screenWidth / 2;
            player.positionY = 30 + (screenHeight - 30) / 2;
            player.command = 0;
            for(int i = 0; i < player.weaponCount; i++)
            {
                player.weapons[i].active = true;
                player.weapons[i].moving = false;
            }

            gameCanvas.repaint();
            while(!gameCanvas.rendered) 
                try
                {
                    Thread.sleep(1L);
                }
                catch(Exception _ex) { }
            display.setCurrent(gameCanvas);
            try
            {
                Thread.sleep(1000L);
            }
            catch(Exception _ex) { }
            playerDead = false;
            // On the last life level is not decremented, so the level reached is what gets
            // recorded.
            if(lives <= 0)
            {
                gameOver = true;
            }
            else
            {
                level--;
            }
            if(lives > 0)
            {
                nextLevel = true;
                running = true;
                drawEnabled = true;
            }
        }
        // Game over: after a one-second frame, the score table is reloaded and its three slots are
        // walked top down. The first slot whose rank is lower, or equal with a lower score, gets
        // the player's name, rank, level and score, and the walk stops; each slot passed is
        // rewritten with its own values. For example, with stored ranks 5, 3, 1, a player at rank
        // 3 with a higher score than slot 1 leaves slot 0 as is and takes slot 1.
        if(gameOver)
        {
            running = false;
            drawEnabled = false;
            gameCanvas.repaint();
            while(!gameCanvas.rendered) 
                try
                {
                    Thread.sleep(1L);
                }
                catch(Exception _ex) { }
            display.setCurrent(gameCanvas);
            try
            {
                Thread.sleep(1000L);
            }
            catch(Exception _ex) { }
            gameOver = false;
            menu.scores.loadScores();
            int i = 0;
            do
            {
                if(i >= 3)
                    break;
                if(menu.scores.ranks[i] < rank || menu.scores.ranks[i] == rank && menu.scores.scores[i] < gameCanvas.score)
                {
                    display.setCurrent(nameEntry);
                    // Blocks this game thread until the name screen sets nameEntered and, with it,
                    // playerName; startLevel clears the flag.
                    while(!nameEntry.nameEntered) 
                        try
                        {
                            Thread.sleep(1L);
                        }
                        catch(Exception _ex) { }
                    menu.scores.updateScore(i, playerName, rank, level, gameCanvas.score);
                    break;
                }
                menu.scores.updateScore(i, menu.scores.names[i], menu.scores.ranks[i], menu.scores.levels[i], menu.scores.scores[i]);
                i++;
            } while(true);
            // Resets the saved resume point to the current level with zeroed progress, 6 health
            // and 3 lives, then shows the menu with running left false.
            menu.scores.updateLevel(level, 0, 0, 0, 6, 3);
            menu.display.setCurrent(menu);
        }
        // A level ends only when the collected boxes exactly equal levelGoal.
        if(levelGoal == gameCanvas.boxCount)
            nextLevel = true;
        if(nextLevel)
        {
            level++;
            // startLevel runs on this same thread, so levelReady is already true when the wait
            // below is reached.
            startLevel(level);
            while(!levelReady) 
                try
                {
                    Thread.sleep(1L);
                }
                catch(Exception _ex) { }
            // Pauses the loop and resets the player for the new level. It repaints once and holds
            // that frame for one second, saves a checkpoint, repaints again, and only then resumes
            // drawing and updates.
            running = false;
            drawEnabled = false;
            gameCanvas.health = 6;
            player.positionX = screenWidth / 2;
            player.positionY = 30 + (screenHeight - 30) / 2;
            player.command = 0;
            for(int i = 0; i < player.weaponCount; i++)
            {
                player.weapons[i].active = true;
                player.weapons[i].moving = false;
            }

            scrollX = 0;
            gameCanvas.repaint();
            while(!gameCanvas.rendered) 
                try
                {
                    Thread.sleep(1L);
                }
                catch(Exception _ex) { }
            display.setCurrent(gameCanvas);
            try
            {
                Thread.sleep(1000L);
            }
            catch(Exception _ex) { }
            nextLevel = false;
            // Checkpoint read by Continue game: the new level, score, rank and lives, with health
            // saved as 6.
            menu.scores.updateLevel(level, 0, gameCanvas.score, rank, 6, lives);
            gameCanvas.repaint();
            while(!gameCanvas.rendered) 
                try
                {
                    Thread.sleep(1L);
                }
                catch(Exception _ex) { }
            display.setCurrent(gameCanvas);
            drawEnabled = true;
            running = true;
        }
    }

    // Draws the rank insignia in the top right corner of the screen
    public void drawRank(Graphics g)
    {
        // Clears an 8 by 12 black box at the top right, then draws in yellow (0xFFFF00).
        g.setColor(0);
        g.fillRect(screenWidth - 9, 0, 8, 12);
        g.setColor(16776960);
        if(rank < 5)
        {
            // Ranks 0 to 4 draw rank + 1 chevrons stacked 2 pixels apart; rank 2 draws three
            // chevrons with apexes at y 0, 2 and 4.
            for(int i = 0; i <= rank; i++)
            {
                g.drawLine(screenWidth - 9, 4 + 2 * i, screenWidth - 5, 2 * i);
                g.drawLine(screenWidth - 1, 4 + 2 * i, screenWidth - 5, 2 * i);
            }

        }
        if(rank >= 5)
        {
            // From rank 5 up, one top chevron is drawn, and each rank adds its own mix of bars,
            // chevrons and dots below.
            g.drawLine(screenWidth - 9, 4, screenWidth - 5, 0);
            g.drawLine(screenWidth - 1, 4, screenWidth - 5, 0);
        }
        if(rank == 5 || rank == 8 || rank == 10 || rank == 11 || rank == 14 || rank == 16)
            g.drawLine(screenWidth - 9, 6, screenWidth - 1, 6);
        if(rank == 6 || rank == 9 || rank == 17)
        {
            g.drawLine(screenWidth - 9, 6, screenWidth - 5, 10);
            g.drawLine(screenWidth - 1, 6, screenWidth - 5, 10);
        }
        if(rank == 7 || rank == 12 || rank == 13)
            g.fillArc(screenWidth - 6, 4, 3, 3, 0, 360);
        if(rank == 8 || rank == 18 || rank == 21 || rank == 16)
            g.drawLine(screenWidth - 9, 8, screenWidth - 1, 8);
        if(rank == 9 || rank == 10 || rank == 13 || rank == 22 || rank == 17 || rank == 19)
        {
            g.drawLine(screenWidth - 9, 8, screenWidth - 5, 12);
            g.drawLine(screenWidth - 1, 8, screenWidth - 5, 12);
        }
        if(rank == 11 || rank == 24)
            g.fillArc(screenWidth - 6, 8, 3, 3, 0, 360);
        if(rank == 12 || rank == 23 || rank == 21 || rank == 16)
            g.drawLine(screenWidth - 9, 10, screenWidth - 1, 10);
        if(rank == 14 || rank == 15)
        {
            g.drawLine(screenWidth - 9, 12, screenWidth - 5, 8);
            g.drawLine(screenWidth - 1, 12, screenWidth - 5, 8);
        }
        if(rank == 15 || rank == 17)
            g.fillArc(screenWidth - 6, 3, 3, 3, 0, 360);
        if(rank == 18 || rank == 23 || rank == 21 || rank == 19 || rank == 20 || rank == 24 || rank == 22)
        {
            g.drawLine(screenWidth - 9, 6, screenWidth - 5, 2);
            g.drawLine(screenWidth - 1, 6, screenWidth - 5, 2);
        }
        if(rank == 20 || rank == 22)
            g.fillArc(screenWidth - 6, 6, 3, 3, 0, 360);
        if(rank == 23 || rank == 24)
        {
            g.drawLine(screenWidth - 9, 8, screenWidth - 5, 4);
            g.drawLine(screenWidth - 1, 8, screenWidth - 5, 4);
        }
    }

    public Display display;
    public MIDlet midlet;
    /**
     * The horizontal extent enemies respawn within, from 200 to 600 pixels.
     */
    public int trackWidth;
    public int level;
    public GameCanvas gameCanvas;
    public Destroyer player;
    public Thread thread;
    public Image hullIcon;
    public Image shipIcons[];
    public Image weaponIcons[];
    public Image explosionIcons[];
    public Image smallShipIcon;
    public Image smallBoxIcon;
    public int scrollX;
    /**
     * Sized by startLevel to enemyCount.
     */
    public Enemy enemies[];
    public Random random;
    public int screenWidth;
    public int screenHeight;
    public boolean playing;
    /**
     * Volatile because the menu's command thread writes it and the game thread reads it.
     */
    public volatile boolean running;
    public int enemyCount;
    public int submarineCount;
    public int warshipCount;
    public int transportCount;
    public int levelGoal;
    public MenuCanvas menu;
    public String rankNames[];
    /**
     * Index into rankNames, 0 to 24.
     */
    public int rank;
    public boolean screenShown;
    public boolean playerDead;
    public NameInputBox nameEntry;
    public String playerName;
    public boolean gameOver;
    public boolean nextLevel;
    public boolean drawEnabled;
    /**
     * Set by startLevel when the enemies are built; callers wait on it.
     */
    public boolean levelReady;
    public int lives;
}
