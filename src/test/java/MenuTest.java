/*
 * Drives the main menu and the screens it opens, on the one MIDlet the emulator keeps running:
 * wrap-around and the key lockout, the sound choice, key binding, the scrolling text screens, and
 * the speed and match-length pickers that * (42) and # (35) open. Each test must end back on the
 * main menu (state 3), because the inherited @After waits for that state and fails after 20
 * seconds otherwise.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest extends Emulator {
    @Test
    public void menuWrapsAndDropsKeysDuringTheLockout() {
        // Waiting 8 ticks lets the lockout from the last menu move run out; press() alone waits
        // only two ticks after the release, which the second press below shows is too short.
        Emulator.ticks(8);
        // Any first move will do, so from entry 0 the test goes up instead of down; the press only
        // has to change the index so that the dropped press below can be told apart.
        Emulator.press(canvas.selectedIndex == 0 ? -1 : -2);
        int index = canvas.selectedIndex;
        Emulator.press(-2);
        assertEquals("lockout", index, canvas.selectedIndex);
        // Each step down waits out the lockout first, or the loop would spin on dropped presses
        // until until() would have timed out.
        while (canvas.selectedIndex != 0) {
            Emulator.ticks(8);
            Emulator.press(-2);
        }
        Emulator.ticks(8);
        // Up from entry 0 lands on 5 and down from 5 lands on 0, so the menu has six entries that
        // wrap both ways.
        Emulator.press(-1);
        assertEquals(5, canvas.selectedIndex);
        Emulator.ticks(8);
        Emulator.press(-2);
        assertEquals(0, canvas.selectedIndex);
    }

    @Test
    public void soundIsStoredBySoftKeyAndKeptByFire() {
        // On the sound screen (state 10) the cursor blockSize is 0 when sound is on and 1 when
        // off, so the right press always picks the other setting; fire then leaves without storing
        // it, and the soft key -7 stores it, which leaves sound flipped for later tests.
        Emulator.open(1, 10);
        assertEquals(MusicPlayer.soundEnabled ? 0 : 1, canvas.blockSize);
        boolean before = MusicPlayer.soundEnabled;
        Emulator.press(-4);
        Emulator.press(-5);
        Emulator.waitFor(3);
        assertEquals(before, MusicPlayer.soundEnabled);
        Emulator.open(1, 10);
        Emulator.press(-4);
        Emulator.press(-7);
        Emulator.waitFor(3);
        assertEquals(!before, MusicPlayer.soundEnabled);
    }

    @Test
    public void keyBindingRules() {
        Emulator.open(2, 11);
        // bind pass (row 2) to 5, which ex (row 5) holds: ex is blanked
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-7);
        assertTrue(canvas.awaitingKey);
        Emulator.press(53);
        assertEquals(53, canvas.keyPass);
        assertEquals("\u6309\u952e5", canvas.keyLabels[2]);
        assertEquals("", canvas.keyLabels[5]);
        // An unbound action is kept as 9999 with an empty label, the state that the next step then
        // refuses to leave.
        assertEquals(9999, canvas.keyEx);
        // an empty row blocks leaving
        Emulator.press(-6);
        // Soft-left does not leave while a row is empty; it only starts the error timer.
        assertTrue(canvas.errorTimer > 0);
        Emulator.ticks(8);
        Emulator.press(-2);
        assertEquals(0, canvas.errorTimer);
        assertEquals(11, canvas.gameState);
        assertEquals("the key that clears the error does not move", 2, canvas.selectedIndex2);
        // bind ex to 2 and keep both with soft-left twice
        Emulator.press(-2);
        // Three downs move from row 2 to row 5, the blanked ex row.
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-7);
        Emulator.press(50);
        Emulator.press(-6);
        assertTrue(canvas.exitDialogOpen);
        Emulator.press(-6);
        Emulator.waitFor(3);
        assertEquals(53, canvas.keyPass);
        assertEquals(50, canvas.keyEx);
        // fire discards an edit (3 is free now)
        Emulator.open(2, 11);
        // With no move first, the edit falls on the first row, which holds the change key.
        Emulator.press(-7);
        Emulator.press(51);
        assertEquals(51, canvas.keyChange);
        Emulator.press(-5);
        Emulator.waitFor(3);
        assertEquals(48, canvas.keyChange);
        assertEquals(57, canvas.keyShoot);
        // row 6 restores the defaults
        Emulator.open(2, 11);
        // Up from the first row wraps to the last one, the row that restores the defaults when
        // soft-right is pressed on it.
        Emulator.press(-1);
        Emulator.press(-7);
        assertEquals(51, canvas.keyPass);
        assertEquals("\u6309\u952e5", canvas.keyLabels[5]);
        // Two soft-lefts, as above: the exit dialog and then keeping the bindings, which ends on
        // the menu.
        Emulator.press(-6);
        Emulator.press(-6);
    }

    @Test
    public void introAndAboutScrollAndReturn() {
        Emulator.open(3, 8);
        // Only a text longer than the visible lines can scroll, which the offsets below rely on;
        // up at offset 0 stays at 0.
        assertTrue(canvas.textLines.size() > canvas.visibleLines());
        Emulator.press(-1);
        assertEquals(0, canvas.scrollOffset);
        Emulator.press(-2);
        assertEquals(1, canvas.scrollOffset);
        Emulator.press(-1);
        assertEquals(0, canvas.scrollOffset);
        Emulator.press(-5);
        Emulator.open(4, 9);
        Emulator.press(-2);
        assertEquals("the about text fits: no scrolling past its end", 0, canvas.scrollOffset);
        Emulator.press(-5);
    }

    @Test
    public void starOpensSpeedAndPoundOpensMatchLength() {
        Emulator.ticks(8);
        Emulator.press(42);
        Emulator.waitFor(6);
        // The speed cursor opens on the stored speed, and nine rights stop at 7 instead of
        // wrapping; one left and soft-left then store 6.
        assertEquals(canvas.menuLevel, canvas.blockSize);
        for (int i = 0; i < 9; i++) {
            Emulator.press(-4);
        }
        assertEquals(7, canvas.blockSize);
        Emulator.press(-3);
        Emulator.press(-6);
        Emulator.waitFor(3);
        assertEquals(6, canvas.menuLevel);
        Emulator.ticks(8);
        Emulator.press(35);
        Emulator.waitFor(7);
        // The length cursor stops at 3 going right and at 1 after three lefts, and fire leaves
        // with the stored length still 3.
        assertEquals(3, canvas.blockSize);
        Emulator.press(-4);
        assertEquals(3, canvas.blockSize);
        Emulator.press(-3);
        Emulator.press(-3);
        Emulator.press(-3);
        assertEquals(1, canvas.blockSize);
        Emulator.press(-5);
        Emulator.waitFor(3);
        assertEquals(3, canvas.matchLength);
        Emulator.ticks(8);
        Emulator.press(42);
        Emulator.waitFor(6);
        // Six lefts from the stored 6, then soft-right leaves this screen, so the test ends on the
        // menu.
        Emulator.press(-3);
        Emulator.press(-3);
        Emulator.press(-3);
        Emulator.press(-3);
        Emulator.press(-3);
        Emulator.press(-3);
        Emulator.press(-7);
    }
}
