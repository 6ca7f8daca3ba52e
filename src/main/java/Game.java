/*
 * MIDlet entry point that leaves screen setup to GameCanvas and sends lifecycle calls to it. The
 * first startApp builds a canvas through the (Game, int, int) constructor and calls start. Later
 * startApp calls go to resumeGame, which shows the canvas again or, while a name entry is pending,
 * brings back the high-score form. createDisplay, also reached through reinitDisplay, gets the
 * Display and builds the canvas with the (Game, Display) constructor.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Game extends MIDlet {
    Display display;
    GameCanvas gameCanvas;
    HighScoreForm highScoreForm;
    public static int launchCount = 0;

    public void startApp() throws MIDletStateChangeException {
        // launchCount is static, so only the first startApp in this VM builds a GameCanvas through
        // start. Later calls, such as after pauseApp, resume the existing one instead.
        if (launchCount == 0) {
            new GameCanvas(this, 0, 0).start();
            ++launchCount;
        } else {
            this.resumeGame();
        }
    }

    public void pauseApp() {
        // Requires gameCanvas to be set, which createDisplay does.
        this.gameCanvas.pauseGame();
        this.notifyPaused();
    }

    public void exitGame() {
        this.destroyApp(true);
        this.notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
        this.display.setCurrent(null);
        this.gameCanvas = null;
    }

    public void createDisplay() {
        this.gameCanvas = null;
        this.highScoreForm = null;
        this.display = Display.getDisplay(this);
        this.gameCanvas = new GameCanvas(this, this.display);
    }

    public void resumeGame() throws MIDletStateChangeException {
        // Does nothing until canvasReady is true; HighScoreForm.commandAction sets that flag on
        // any command.
        if (this.gameCanvas.canvasReady) {
            if (this.gameCanvas.nameEntryPending) {
                this.highScoreForm.resetForm();
            } else {
                this.gameCanvas.show();
            }
        }
    }

    public void reinitDisplay() {
        this.createDisplay();
    }

    public void continueGame() throws MIDletStateChangeException {
        this.resumeGame();
    }
}
