import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in this JVM through MicroEmulator (headless, records in memory) and
 * hands keys to it through the emulator's display, between the loop's ticks. Test classes that
 * extend it start on the main menu, and each of their tests ends there.
 */
public class Emulator {
    static Game game;
    static GameCanvas canvas;

    @BeforeClass
    public static void toTheMenu() {
        toMenu();
    }

    @After
    public void backOnTheMenu() {
        waitFor(3);
    }

    static GameCanvas start() {
        Headless.main(new String[] {"--appclassloader", "system", "Game"});
        game = (Game) MIDletBridge.getCurrentMIDlet();
        canvas = game.gameCanvas;
        return canvas;
    }

    /** Starts the MIDlet and goes through the start screens, sound off, to the main menu. */
    static GameCanvas toMenu() {
        start();
        waitFor(0);
        press(-5);
        waitFor(2);
        press(-5);
        waitFor(3);
        return canvas;
    }

    /** Opens a main menu entry. */
    static void open(int index, int state) {
        waitFor(3);
        ticks(8);
        while (canvas.selectedIndex != index) {
            press(-2);
            ticks(8);
        }
        press(-6);
        waitFor(state);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }

    /** Waits until no transition runs and the screen is the one given. */
    static void waitFor(int state) {
        until(() -> canvas.gameState == state && canvas.phase == 0 && canvas.pendingAction == -99);
    }

    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached, on state " + canvas.gameState);
            }
            Thread.yield();
        }
    }

    /** Waits for the start of a tick, so that the key is read by that tick's handler. */
    static void nextTick() {
        int frame = canvas.frame;
        long end = System.currentTimeMillis() + 5000;
        while (canvas.frame == frame && System.currentTimeMillis() < end) {
            Thread.yield();
        }
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            nextTick();
        }
    }

    static void press(int key) {
        nextTick();
        display().keyPressed(key);
        display().keyReleased(key);
        nextTick();
        nextTick();
    }

    /** Holds a key for a number of ticks. */
    static void hold(int key, int ticks) {
        nextTick();
        display().keyPressed(key);
        ticks(ticks);
        display().keyReleased(key);
    }
}
