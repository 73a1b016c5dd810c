/*
 * Shows a six-item main menu on a canvas, moves the highlight with the up and down keys, and runs
 * the highlighted item when a command fires. The constructor creates the GameController, whose
 * loop thread starts at once, and the score store, which it seeds on first run. New game and
 * Continue game prepare a level through the controller, wait for its levelReady flag, then set
 * running, after which the controller's thread takes over the display. While returnRequested is
 * true the controller's loop stops and shows this menu, and Continue then resumes the paused game
 * without reloading. High score, Instructions and About show alerts that stay until dismissed.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MenuCanvas
    extends Canvas
    implements CommandListener
{

    public MenuCanvas(Display display, MIDlet midlet)
    {
        selectCommand = new Command("Select", Command.SCREEN, 99);
        selectedIndex = 0;
        this.display = display;
        this.midlet = midlet;
        width = getWidth();
        height = getHeight();
        // The controller is built before scores is assigned; its loop reads menu.scores only in
        // updateState, which runs once a game is started.
        game = new GameController(this.display, this.midlet, this);
        scores = new SaveData();
        // First run: fill the score table with placeholder entries
        if(scores.getScoreCount() == 0)
        {
            scores.addScore("unkown", 0, 1, 0);
            scores.addScore("unkown", 0, 1, 0);
            scores.addScore("unkown", 0, 1, 0);
            // Seeds the saved resume point at level 1, with the same zeroed progress, 6 health and
            // 3 lives that updateState writes after a game over.
            scores.saveLevel(1, 0, 0, 0, 6, 3);
        }
        try
        {
            itemIcon = Image.createImage("/icons/piktogramka-1.png");
            highlightIcon = Image.createImage("/icons/piktogramka-2.png");
        }
        catch(Exception _ex) { }
        menuItems = new String[6];
        menuItems[0] = new String("New game");
        menuItems[1] = new String("Continue game");
        menuItems[2] = new String("High score");
        menuItems[3] = new String("Instructions");
        menuItems[4] = new String("About");
        menuItems[5] = new String("Exit");
        addCommand(selectCommand);
        setCommandListener(this);
    }

    /**
     * Rows are 16 pixels apart, and anchor 20 is TOP | LEFT. The selected row is then overdrawn
     * with a 15-pixel light band at y = 16 × selectedIndex, with the highlight icon and text on
     * top.
     */
    public void paint(Graphics g)
    {
        g.setColor(16777215);
        g.fillRect(0, 0, width, height);
        g.setColor(0);
        g.drawImage(itemIcon, 0, 0, 20);
        g.drawString(menuItems[0], 20, 0, 20);
        g.drawImage(itemIcon, 0, 16, 20);
        g.drawString(menuItems[1], 20, 16, 20);
        g.drawImage(itemIcon, 0, 32, 20);
        g.drawString(menuItems[2], 20, 32, 20);
        g.drawImage(itemIcon, 0, 48, 20);
        g.drawString(menuItems[3], 20, 48, 20);
        g.drawImage(itemIcon, 0, 64, 20);
        g.drawString(menuItems[4], 20, 64, 20);
        g.drawImage(itemIcon, 0, 80, 20);
        g.drawString(menuItems[5], 20, 80, 20);
        // Highlight the selected row
        g.setColor(14738147);
        switch(selectedIndex)
        {
        case 0:
            g.fillRect(0, 0, width, 15);
            g.setColor(0);
            g.drawImage(highlightIcon, 0, 0, 20);
            g.drawString(menuItems[0], 20, 0, 20);
            break;

        case 1:
            g.fillRect(0, 16, width, 15);
            g.setColor(0);
            g.drawString(menuItems[1], 20, 16, 20);
            g.drawImage(highlightIcon, 0, 16, 20);
            break;

        case 2:
            g.fillRect(0, 32, width, 15);
            g.setColor(0);
            g.drawString(menuItems[2], 20, 32, 20);
            g.drawImage(highlightIcon, 0, 32, 20);
            break;

        case 3:
            g.fillRect(0, 48, width, 15);
            g.setColor(0);
            g.drawString(menuItems[3], 20, 48, 20);
            g.drawImage(highlightIcon, 0, 48, 20);
            break;

        case 4:
            g.fillRect(0, 64, width, 15);
            g.setColor(0);
            g.drawString(menuItems[4], 20, 64, 20);
            g.drawImage(highlightIcon, 0, 64, 20);
            break;

        case 5:
            g.fillRect(0, 80, width, 15);
            g.setColor(0);
            g.drawString(menuItems[5], 20, 80, 20);
            g.drawImage(highlightIcon, 0, 80, 20);
            break;
        }
    }

    /**
     * Copies the index from getSelectedIndex, which returns selectedIndex itself, then dispatches
     * on it. A command other than the two checked still runs the current selection; index 5 ends
     * the MIDlet.
     */
    public void commandAction(Command c, Displayable d)
    {
        if(c == selectCommand || c == List.SELECT_COMMAND)
        {
            selectedIndex = getSelectedIndex();
        }
        switch(selectedIndex)
        {
        case 0:
            startNewGame();
            break;

        case 1:
            continueGame();
            break;

        case 2:
            showHighScores();
            break;

        case 3:
            showHelp();
            break;

        case 4:
            showAbout();
            break;

        case 5:
            midlet.notifyDestroyed();
            break;
        }
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    // Up/down move the selection, wrapping around at both ends
    public void keyPressed(int keyCode)
    {
        // Only the UP and DOWN game actions change the selection, from 0 to 5 with wraparound; any
        // other key just repaints.
        switch(getGameAction(keyCode))
        {
        case UP:
            if(selectedIndex == 0)
                selectedIndex = 5;
            else
                selectedIndex--;
            break;

        case DOWN:
            if(selectedIndex == 5)
                selectedIndex = 0;
            else
                selectedIndex++;
            break;
        }
        repaint();
    }

    public void showAbout()
    {
        Alert about = new Alert("About");
        // Alert.FOREVER keeps the alert until the user dismisses it; the same holds for the help
        // and score alerts.
        about.setTimeout(Alert.FOREVER);
        about.setString(new String("Admiral\nVersion 1.5.7\n(c) Example Games, 2003. All rights reserved.\nwww.games.example\nSupport: support@games.example"));
        display.setCurrent(about);
    }

    /**
     * Reads the resource one byte at a time and casts each byte straight to a char, so only
     * single-byte text comes out as written. Any exception, including a missing resource, returns
     * the empty string and drops what was read.
     */
    public String readHelpText()
    {
        String helpText = "";
        DataInputStream inputStream = null;
        try
        {
            inputStream = new DataInputStream(getClass().getResourceAsStream("/fls/instruction.hlp"));
            StringBuffer buffer = new StringBuffer();
            for(int nextByte = inputStream.read(); nextByte != -1; nextByte = inputStream.read())
                buffer.append((char)nextByte);

            inputStream.close();
            helpText = buffer.toString();
        }
        catch(Exception _ex) { }
        return helpText;
    }

    public void showHelp()
    {
        Alert help = new Alert("Help");
        help.setTimeout(Alert.FOREVER);
        help.setString(readHelpText());
        display.setCurrent(help);
    }

    /**
     * Reloads the three stored entries and formats each as "n. rank title-name; score-N". Each
     * stored rank indexes game.rankNames, so it must be 0 to 24.
     */
    public void showHighScores()
    {
        scores.loadScores();
        Alert highScores = new Alert("High score");
        highScores.setTimeout(Alert.FOREVER);
        highScores.setString((new StringBuffer()).append("1. ").append(game.rankNames[scores.ranks[0]]).append("-").append(scores.names[0]).append("; score-").append(scores.scores[0]).append("\n2. ").append(game.rankNames[scores.ranks[1]]).append("-").append(scores.names[1]).append("; score-").append(scores.scores[1]).append("\n3. ").append(game.rankNames[scores.ranks[2]]).append("-").append(scores.names[2]).append("; score-").append(scores.scores[2]).toString());
        display.setCurrent(highScores);
    }

    /**
     * Stops the loop first so the game thread does not touch the level while it is rebuilt. It
     * waits for levelReady, resets score, rank and lives, and clears screenShown so the loop
     * switches the display. running is set last so the loop only starts on complete state.
     */
    public void startNewGame()
    {
        game.running = false;
        game.playing = false;
        game.drawEnabled = false;
        game.level = 1;
        game.scrollX = 0;
        returnRequested = false;
        game.startLevel(1);
        while(!game.levelReady) 
            try
            {
                Thread.sleep(1L);
            }
            catch(Exception _ex) { }
        game.gameCanvas.health = 6;
        game.gameCanvas.score = 0;
        game.gameCanvas.boxCount = 0;
        game.rank = 0;
        game.lives = 3;
        game.screenShown = false;
        game.running = true;
        game.playing = true;
        game.drawEnabled = true;
    }

    public void continueGame()
    {
        game.running = false;
        game.playing = false;
        game.drawEnabled = false;
        // Restore the saved level unless we are returning to a paused game
        if(!returnRequested)
        {
            game.scrollX = 0;
            // Rebuilds the saved level, then restores the health, score, boxes, rank and lives
            // stored by the last checkpoint.
            game.startLevel(scores.loadLevel());
            while(!game.levelReady) 
                try
                {
                    Thread.sleep(1L);
                }
                catch(Exception _ex) { }
            game.gameCanvas.health = scores.lastHealth;
            game.gameCanvas.score = scores.lastScore;
            game.gameCanvas.boxCount = scores.lastBoxCount;
            game.rank = scores.lastRank;
            game.lives = scores.lastLives;
        }
        else
        {
            // Resuming a paused game clears the player's command and finished flag and the
            // name-entry flag. Clearing returnRequested matters: while it stays true the loop
            // would go straight back to the menu.
            game.player.command = 0;
            game.player.finished = false;
            game.nameEntry.nameEntered = false;
            returnRequested = false;
        }
        game.screenShown = false;
        game.running = true;
        game.playing = true;
        game.drawEnabled = true;
    }

    private Command selectCommand;
    public Image itemIcon;
    public Image highlightIcon;
    public Display display;
    public MIDlet midlet;
    public GameController game;
    public String menuItems[];
    /**
     * Row index 0 to 5 of menuItems.
     */
    public int selectedIndex;
    public int width;
    public int height;
    public SaveData scores;
    /**
     * Read by the controller's loop on the game thread; cleared here on new or continued games.
     */
    public boolean returnRequested;
}
