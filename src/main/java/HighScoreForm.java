/*
 * Form that collects a player's name for a new high score and writes it back into GameCanvas
 * fields. setScore clears the name field and records the score, and resetForm shows the form
 * again. Any command unfreezes the canvas and marks it ready. OK puts the name and score into the
 * last table slot, sorts the table and saves it. Cancel and OK both set phase 1, clear the pending
 * and active flags, and return the display to the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class HighScoreForm
extends Form
implements CommandListener {
    Display display = null;
    GameCanvas gameCanvas = null;
    Command cancelCommand = null;
    Command okCommand = null;
    TextField nameField = null;
    int score = 0;

    /**
     * The name field takes at most 4 characters of any kind.
     */
    public HighScoreForm(Display display, GameCanvas gameCanvas) {
        super("\u6392\u884c\u699c");
        this.display = display;
        this.gameCanvas = gameCanvas;
        this.cancelCommand = new Command("\u53d6\u6d88", Command.BACK, 1);
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.nameField = new TextField("\u9ad8\u624b\uff0c\u8bf7\u7559\u4e0b\u5927\u540d\uff01", "", 4, TextField.ANY);
        this.addCommand(this.cancelCommand);
        this.addCommand(this.okCommand);
        this.setCommandListener(this);
        this.append(this.nameField);
    }

    public void resetForm() {
        // The constructor appends exactly one item, so index 0 is the name field. Deleting it and
        // appending it again keeps the form at one item.
        this.delete(0);
        this.append(this.nameField);
        this.display.setCurrent(this);
    }

    public void setScore(int score) {
        this.nameField.setString("");
        this.score = score;
    }

    public void commandAction(Command command, Displayable displayable) {
        // These two flags are set on every command, even when no name entry is pending.
        this.gameCanvas.frozen = false;
        this.gameCanvas.canvasReady = true;
        if (this.gameCanvas.nameEntryPending) {
            if (command == this.cancelCommand) {
                this.gameCanvas.phase = 1;
                this.gameCanvas.nameEntryPending = false;
                this.gameCanvas.active = false;
                this.display.setCurrent(this.gameCanvas);
            }
            // The repeated nameEntryPending test means this branch cannot run on an event after
            // the cancel branch has just cleared the flag.
            if (command == this.okCommand && this.gameCanvas.nameEntryPending) {
                String name = this.nameField.getString();
                // A name that is empty or all spaces is replaced by a fixed default label.
                if (name.trim().length() == 0) {
                    name = "\u73a9\u5bb6";
                }
                // the new score goes into the last slot before the table is re-sorted
                this.gameCanvas.highScores[this.gameCanvas.highScores.length - 1] = this.score;
                // The index comes from highScores.length, so saveSlotNames must be at least as
                // long as highScores.
                this.gameCanvas.saveSlotNames[this.gameCanvas.highScores.length - 1] = name;
                this.gameCanvas.sortHighScores();
                this.gameCanvas.saveRecords();
                this.gameCanvas.phase = 1;
                this.gameCanvas.nameEntryPending = false;
                this.gameCanvas.active = false;
                this.display.setCurrent(this.gameCanvas);
            }
        }
    }
}
