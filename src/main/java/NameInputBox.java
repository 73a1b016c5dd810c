/*
 * Prompts for a name of up to 20 characters; choosing Ok copies the typed text into the game
 * controller's playerName and sets nameEntered, which other code can poll to learn that input is
 * finished.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class NameInputBox extends TextBox implements CommandListener
{
    public Command okCommand;
    public GameController game;
    public boolean nameEntered;
    
    public NameInputBox(final GameController game) {
        super("Record! Input your name:", null, 20, TextField.ANY);
        this.okCommand = new Command("Ok", Command.SCREEN, 1);
        this.nameEntered = false;
        this.game = game;
        this.addCommand(this.okCommand);
        this.setCommandListener(this);
    }
    
    public void commandAction(final Command command, final Displayable displayable) {
        // Any other command is ignored.
        if (command == this.okCommand) {
            this.game.playerName = this.getString();
            this.nameEntered = true;
        }
    }
}
