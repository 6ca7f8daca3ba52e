/*
 * Each test opens the mode menu (entry 0, state 12), goes forward mostly with soft-left and number
 * keys, and checks the state each screen sets up for the next, such as the return state the versus
 * screen keeps and the teams the bracket holds. The way back is fire, through back().
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The paths from the mode menu to the formation and the kick-off. */
public class PreMatchTest extends Emulator {
    /**
     * Presses fire and waits for each given state in turn, so the states must be listed in the
     * order the screens are left; a wrong state fails after until()'s 20 seconds.
     */
    static void back(int... states) {
        for (int state : states) {
            Emulator.press(-5);
            Emulator.waitFor(state);
        }
    }

    @Test
    public void storyLevelTalkVersusFormation() {
        Emulator.open(0, 12);
        Emulator.press(-6);
        Emulator.waitFor(13);
        Emulator.press(-1);
        // Up from the first level gives 1, as the message says, limited to the levels unlocked.
        assertEquals("only the unlocked levels", 1, canvas.comboBonus);
        Emulator.press(-6);
        Emulator.waitFor(16);
        // The talk screen (state 16) draws no map and shows a non-empty text, with 1 in
        // altLayerIndex.
        assertNull(canvas.mapImage);
        assertEquals(1, canvas.altLayerIndex);
        assertTrue(canvas.inputBuffer.length() > 0);
        // Key 2 goes to the versus screen, which keeps 13 as its return state and moves on to the
        // formation (state 21) with no key pressed.
        Emulator.press(50);
        Emulator.waitFor(20);
        assertEquals(13, canvas.returnState);
        Emulator.waitFor(21);
        assertEquals(6, canvas.slots.size());
        Emulator.press(-6);
        Emulator.waitFor(1);
        assertEquals("the level's opponent", 1, ((Piece) canvas.rightPieces.elementAt(0)).team);
        // a won level unlocks the next one
        MatchTest.winAtFullTime();
        assertEquals(2, canvas.unlockedLevel);
        // The state is already 3 while the name form is shown; the cancel and 30 ticks let the
        // form close before the next test.
        Emulator.press(-6);
        HighScoreForm form = Emulator.game.highScoreForm;
        Emulator.waitFor(3);
        form.commandAction(form.cancelCommand, form);
        Emulator.ticks(30);
    }

    @Test
    public void freeMatchTeamsGroundVersusFormation() {
        Emulator.open(0, 12);
        // Down picks the second mode entry, the free match, which opens the team picker (state
        // 14).
        Emulator.press(-2);
        Emulator.press(-6);
        Emulator.waitFor(14);
        Emulator.press(-4);
        assertEquals(1, canvas.lastKeyCode2);
        Emulator.press(-6);
        assertEquals(2, canvas.altLayerIndex);
        Emulator.press(42);
        assertEquals("star goes back to the own team", -5, canvas.altLayerIndex);
        assertEquals(2, canvas.lastKeyCode2);
        Emulator.press(-6);
        Emulator.press(-4);
        assertEquals(4, canvas.altLayerIndex);
        assertEquals(GameCanvas.TEAM_NAMES[4], canvas.rightTeamName);
        Emulator.press(-6);
        Emulator.waitFor(17);
        Emulator.press(-3);
        // The ground index chosen here picks the ground colour from GROUND_COLORS, read on the
        // versus screen.
        assertEquals(7, canvas.initialIndex);
        Emulator.press(-6);
        Emulator.waitFor(20);
        assertEquals(GameCanvas.GROUND_COLORS[7], canvas.groundColor);
        // Fire on the versus screen goes on to the formation, as the wait for 21 shows.
        Emulator.press(-5);
        Emulator.waitFor(21);
        back(17, 14, 12, 3);
    }

    @Test
    public void cupCalendarBracketAndRounds() {
        Emulator.open(0, 12);
        // Up from entry 0 wraps to the last entry, the cup calendar (state 15).
        Emulator.press(-1);
        Emulator.press(-6);
        Emulator.waitFor(15);
        // Right steps through the tabs until one whose cup day is not cupDay, so the status shows
        // the fixed no-match text.
        while (canvas.cupDayOf(canvas.tabIndex) == canvas.cupDay) {
            Emulator.press(-4);
        }
        assertEquals("\u4eca\u65e5\u65e0\u8d5b\u4e8b.", canvas.statusText);
        Emulator.press(-6);
        Emulator.ticks(30);
        assertEquals("no cup today: refused", 15, canvas.gameState);
        // the test stands in for the date: today becomes this cup's day
        canvas.cupDay = canvas.cupDayOf(canvas.tabIndex);
        // Two ticks let the loop replace the status with that cup's CUP_TEXTS entry.
        Emulator.ticks(2);
        assertEquals(GameCanvas.CUP_TEXTS[canvas.tabIndex], canvas.statusText);
        Emulator.press(-6);
        Emulator.waitFor(14);
        Emulator.press(-4);
        Emulator.press(-6);
        Emulator.waitFor(18);
        // One right made the own team 1, which the bracket screen (state 18) puts in slot 0 before
        // it passes to the round screen (19) by itself.
        assertEquals(1, canvas.bracketTeams[0]);
        Emulator.waitFor(19);
        Emulator.press(-6);
        Emulator.waitFor(20);
        assertEquals(canvas.bracketTeams[1], canvas.altLayerIndex);
        assertEquals(19, canvas.returnState);
        Emulator.waitFor(21);
        back(19);
        // the final's opponent is the one of 4..7 still in
        canvas.pendingCount = 2;
        canvas.bracketResults[6] = 1;
        Emulator.press(-6);
        Emulator.waitFor(20);
        assertEquals(canvas.bracketTeams[6], canvas.altLayerIndex);
        Emulator.waitFor(21);
        back(19);
        // quitting the cup
        Emulator.press(-5);
        // Fire on the round screen opens the exit dialog; soft-left confirms, going back to the
        // team picker and clearing the round count and the results.
        assertTrue(canvas.exitDialogOpen);
        Emulator.press(-6);
        Emulator.waitFor(14);
        assertEquals(0, canvas.pendingCount);
        assertEquals(0, canvas.bracketResults[6]);
        back(15, 12, 3);
    }

    @Test
    public void formationLayoutsAndSwap() {
        Emulator.open(0, 12);
        Emulator.press(-6);
        Emulator.waitFor(13);
        Emulator.press(-6);
        Emulator.waitFor(16);
        // Key 2 on the talk screen and again on the versus screen reaches the formation without
        // waiting for the versus screen to pass.
        Emulator.press(50);
        Emulator.waitFor(20);
        Emulator.press(50);
        Emulator.waitFor(21);
        Emulator.press(-4);
        assertEquals(1, canvas.layout);
        Slot keeper = (Slot) canvas.slots.elementAt(0);
        assertEquals(0, keeper.height);
        // The first # marks the row under the cursor, row 1 as the swap below shows; the second
        // marks row 2 after the down press, and a third # swaps the two.
        Emulator.press(35);
        assertTrue(canvas.swapMode);
        Emulator.press(-2);
        Emulator.press(35);
        assertEquals(2, canvas.selectedRowB);
        Slot row1 = (Slot) canvas.slots.elementAt(1);
        Slot row2 = (Slot) canvas.slots.elementAt(2);
        // The rows' y values are read before the swap, to check that the places stay with the
        // rows.
        int y1 = row1.y;
        int y2 = row2.y;
        Emulator.press(35);
        assertEquals("players change places", 2, ((Slot) canvas.slots.elementAt(1)).x);
        assertEquals(1, ((Slot) canvas.slots.elementAt(2)).x);
        assertEquals("places stay in row order", y1, ((Slot) canvas.slots.elementAt(1)).y);
        assertEquals(y2, ((Slot) canvas.slots.elementAt(2)).y);
        Emulator.press(42);
        assertFalse(canvas.swapMode);
        // Fire from the formation goes back to the story levels, the return state the versus
        // screen kept.
        back(13, 12, 3);
    }
}
