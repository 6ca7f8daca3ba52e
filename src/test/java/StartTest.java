import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLoadingAndTitleLeadToTheMenuWithTheSoundChoiceTaken() {
        GameCanvas canvas = Emulator.start();
        Emulator.waitFor(0);
        assertSame(canvas, Emulator.game.display.getCurrent());
        Emulator.press(-5);
        // The sound setting is read after each soft key press; the second assertion expects the
        // later press to leave the first choice in place.
        assertFalse(MusicPlayer.soundEnabled);
        Emulator.press(-6);
        assertFalse("the first choice wins", MusicPlayer.soundEnabled);
        Emulator.waitFor(2);
        Emulator.press(50);
        Emulator.waitFor(3);
        Emulator.press(-1);
        // After key -1 the canvas must report menu index 5.
        assertEquals(5, canvas.selectedIndex);
        Emulator.ticks(8);
        Emulator.press(-6);
        assertFalse("exit ends the loop", canvas.running);
        // Exit must stop the canvas loop and clear the MIDlet's canvas reference.
        assertNull("and the MIDlet", Emulator.game.gameCanvas);
    }
}
