import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Test;

/**
 * Matches on one running MIDlet; each test starts a quick match from the main menu. Where a test
 * sets a position or the clock, it does so with the game frozen.
 */
public class MatchTest extends Emulator {
    @After
    public void leaveTheMatch() {
        if (canvas.gameState == 1 && canvas.phase == 0) {
            Emulator.press(-6);
        }
    }

    /** A quick match from the menu (# and a soft key), kicked off with a pass. */
    static void kickOff() {
        Emulator.ticks(8);
        Emulator.press(35);
        Emulator.waitFor(7);
        Emulator.press(-6);
        Emulator.waitFor(1);
        assertTrue(canvas.takingSetPiece);
        assertEquals(0, canvas.tick);
        Emulator.press(51);
        assertFalse(canvas.takingSetPiece);
    }

    static void freeze() {
        canvas.frozen = true;
        Emulator.ticks(2);
    }

    static void resume() {
        canvas.frozen = false;
    }

    /** The cup calendar from the menu; a match kept from before is abandoned on the way. */
    static void calendar() {
        Emulator.open(0, 12);
        if (canvas.matchInProgress) {
            Emulator.press(-6);
        }
        Emulator.press(-1);
        Emulator.press(-6);
        Emulator.waitFor(15);
    }

    /** The match comes to full time, won 1:0. */
    static void winAtFullTime() {
        freeze();
        canvas.goals[0] = 1;
        canvas.mirrored = true;
        canvas.takingSetPiece = false;
        canvas.tick = canvas.fullTime() - 2;
        resume();
        Emulator.until(() -> canvas.matchOver);
    }

    /** The player's piece gets the ball at a place, the opponents far away. */
    static Piece withBall(int x, int y) {
        freeze();
        Piece piece = canvas.controlledPiece();
        for (int i = 0; i < 6; i++) {
            Piece other = (Piece) canvas.rightPieces.elementAt(i);
            other.x = 100;
            other.y = 400;
        }
        piece.x = x;
        piece.y = y;
        piece.facing = 200 + piece.facing % 100;
        canvas.ball.reset();
        canvas.holder = piece;
        canvas.lastTouch = 0;
        return piece;
    }

    @Test
    public void matchBuildsTwoSidesAndThePlayerMovesAndPasses() {
        kickOff();
        assertEquals(6, canvas.leftPieces.size());
        assertEquals(6, canvas.rightPieces.size());
        int controlled = 0;
        for (int i = 0; i < 6; i++) {
            controlled += ((Piece) canvas.leftPieces.elementAt(i)).controlled ? 1 : 0;
        }
        assertEquals(1, controlled);
        assertEquals("the opponent's handicap", 70, ((Piece) canvas.rightPieces.elementAt(0)).handicap);
        Piece piece = withBall(300, 200);
        resume();
        Emulator.hold(-4, 4);
        assertTrue("moved right", piece.x > 300);
        assertSame(piece, canvas.holder);
        Emulator.press(51);
        assertNotSame("passed", piece, canvas.holder);
        assertTrue(canvas.tick > 0);
    }

    @Test
    public void exMoveOnlyWithAFullGaugeScoresAndFullTimeOpensTheNameFormOnce() throws Exception {
        kickOff();
        freeze();
        Piece ace = null;
        for (int i = 0; i < 6; i++) {
            Piece piece = (Piece) canvas.leftPieces.elementAt(i);
            if (piece.range == 4) {
                ace = piece;
            }
        }
        canvas.control(ace);
        withBall(600, 210);
        canvas.comboGauge = 80;
        resume();
        Emulator.press(53);
        assertSame("no ex move below 90", ace, canvas.holder);
        freeze();
        withBall(600, 210);
        canvas.comboGauge = 90;
        resume();
        Emulator.press(53);
        assertEquals(0, canvas.comboGauge);
        Emulator.until(() -> canvas.goalPause);
        assertEquals(1, canvas.goals[0]);
        Emulator.until(() -> !canvas.goalPause && canvas.takingSetPiece && canvas.phase == 0);
        assertEquals("kick-off for the side that conceded", 54, canvas.maxFrames);
        assertEquals(1, canvas.holder.side);
        winAtFullTime();
        assertTrue(canvas.finalScore > canvas.highScores[canvas.highScores.length - 1]);
        Emulator.press(-6);
        assertTrue(canvas.nameEntryPending);
        assertSame(Emulator.game.highScoreForm, Emulator.game.display.getCurrent());
        assertFalse(canvas.matchInProgress);
        // a second press comes at once, on the form's OK
        Emulator.game.highScoreForm.nameField.setString("\u961f\u957f");
        Emulator.game.highScoreForm.commandAction(Emulator.game.highScoreForm.okCommand, Emulator.game.highScoreForm);
        assertFalse(canvas.nameEntryPending);
        Emulator.waitFor(3);
        assertEquals(canvas.finalScore, canvas.highScores[0]);
        assertEquals("\u961f\u957f", canvas.saveSlotNames[0]);
        RecordStore store = RecordStore.openRecordStore("football", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        in.readInt();
        assertEquals(canvas.finalScore, in.readInt());
        assertEquals("\u961f\u957f", in.readUTF());
        store.closeRecordStore();
        Emulator.ticks(30);
        assertSame(canvas, Emulator.game.display.getCurrent());
        assertFalse("the form opened once", canvas.nameEntryPending);
    }

    @Test
    public void aQuickMatchAfterTheCupCalendarIsAFreeMatch() {
        calendar();
        PreMatchTest.back(12, 3);
        kickOff();
        winAtFullTime();
        Emulator.press(-6);
        HighScoreForm form = Emulator.game.highScoreForm;
        form.commandAction(form.cancelCommand, form);
        Emulator.waitFor(3);
        assertEquals("no cup round", 0, canvas.pendingCount);
    }

    @Test
    public void theKeeperContestsADribbler() {
        kickOff();
        withBall(600, 210);
        Piece keeper = canvas.role(1, 0);
        keeper.x = 669;
        keeper.y = 210;
        // a keeper sure of its roll
        keeper.handicap = -700;
        resume();
        Emulator.display().keyPressed(-4);
        Emulator.until(() -> canvas.lastTouch == 1 || canvas.goals[0] > 0);
        Emulator.display().keyReleased(-4);
        assertEquals("the keeper took the ball", 0, canvas.goals[0]);
    }

    @Test
    public void halfTimeSwapsSidesAndTheOtherSideKicksOff() {
        kickOff();
        freeze();
        canvas.tick = canvas.fullTime() / 2 - 2;
        resume();
        Emulator.waitFor(22);
        assertTrue(canvas.mirrored);
        Emulator.press(-5);
        Emulator.waitFor(21);
        Emulator.press(-4);
        Emulator.press(-6);
        Emulator.waitFor(22);
        Emulator.press(-6);
        Emulator.waitFor(1);
        assertTrue(canvas.takingSetPiece);
        assertEquals(1, canvas.holder.side);
        assertEquals("the formation chosen at half time", 120, canvas.role(0, 1).placeX);
        Emulator.ticks(40);
        assertFalse("the opponent kicked off", canvas.takingSetPiece);
        assertEquals(-1, canvas.attack(0));
    }

    @Test
    public void outOfPlayKinds() {
        kickOff();
        // over the side line: a throw-in for the other side
        withBall(300, 34);
        resume();
        Emulator.hold(-1, 4);
        Emulator.until(() -> canvas.maxFrames == 50 && canvas.takingSetPiece && canvas.phase == 0);
        assertEquals(1, canvas.setSide());
        assertEquals(1, canvas.holder.side);
        // the attacker over the goal line: a goal kick for the keeper
        freeze();
        canvas.takingSetPiece = false;
        withBall(676, 60);
        resume();
        Emulator.hold(-4, 4);
        Emulator.until(() -> canvas.maxFrames == 51 && canvas.takingSetPiece && canvas.phase == 0);
        assertSame(canvas.role(1, 0), canvas.holder);
        // the defender's touch over its own goal line: a corner, taken by the player
        freeze();
        canvas.takingSetPiece = false;
        canvas.holder = null;
        canvas.lastTouch = 1;
        canvas.ballSpot.x = 690;
        canvas.ballSpot.y = 60;
        resume();
        Emulator.until(() -> canvas.maxFrames == 52 && canvas.takingSetPiece && canvas.phase == 0);
        assertEquals(0, canvas.holder.side);
        assertTrue(canvas.holder.controlled);
        Emulator.press(51);
        assertFalse(canvas.takingSetPiece);
    }

    @Test
    public void slideWinsTheBallOrFouls() {
        kickOff();
        Piece player = canvas.role(0, 1);
        Piece victim = (Piece) canvas.rightPieces.elementAt(3);
        // the far better tackler always wins the ball
        slide(player, victim, 9, 1);
        assertSame(player, canvas.holder);
        assertTrue(player.controlled);
        // the far worse one always fouls: a free kick for the victim's side
        slide(player, victim, 1, 9);
        assertNotSame(player, canvas.holder);
        Emulator.waitFor(1);
        assertEquals("a foul: free kick", 53, canvas.maxFrames);
        assertEquals(1, canvas.setSide());
    }

    /** The player slides at an opponent who holds the ball, with the skills given. */
    static void slide(Piece player, Piece victim, int skill, int victimSkill) {
        freeze();
        canvas.control(player);
        player.x = 300;
        player.y = 200;
        player.facing = 200 + player.facing % 100;
        player.skill = skill;
        victim.x = 320;
        victim.y = 200;
        victim.skill = victimSkill;
        victim.downTicks = 0;
        // an opponent that only hesitates keeps the ball until the slide comes
        victim.handicap = 400;
        canvas.holder = victim;
        canvas.ball.reset();
        resume();
        Emulator.press(55);
        Emulator.ticks(3);
        assertTrue("the victim is down", victim.downTicks > 0);
    }

    @Test
    public void pauseLeaveAndResume() throws Exception {
        kickOff();
        Emulator.press(-5);
        assertTrue(canvas.frozen);
        int tick = canvas.tick;
        Emulator.ticks(5);
        assertEquals(tick, canvas.tick);
        Emulator.press(-5);
        assertFalse(canvas.frozen);
        // the phone pauses the MIDlet and starts it again
        Emulator.game.pauseApp();
        assertTrue(canvas.frozen);
        Emulator.game.startApp();
        Emulator.press(-5);
        assertFalse(canvas.frozen);
        // leave to the menu: fire there resumes the same match
        Emulator.ticks(3);
        Emulator.press(-6);
        Emulator.waitFor(3);
        assertTrue(canvas.matchInProgress);
        tick = canvas.tick;
        Emulator.ticks(8);
        Emulator.press(-5);
        Emulator.waitFor(1);
        assertTrue(canvas.tick >= tick);
        assertTrue(canvas.tick < tick + 10);
        Emulator.press(-6);
        Emulator.waitFor(3);
        Emulator.open(0, 12);
        Emulator.press(-6);
        assertFalse("abandoned", canvas.matchInProgress);
        Emulator.press(-5);
    }

    @Test
    public void cupRoundsKeepOneWinnerPerPair() {
        // the cup's screens: the calendar, the team, the bracket and the round
        calendar();
        // the test stands in for the date: today is the first cup's day
        canvas.cupDay = canvas.cupDayOf(0);
        Emulator.ticks(2);
        Emulator.press(-6);
        Emulator.waitFor(14);
        Emulator.press(-6);
        Emulator.waitFor(19);
        Emulator.press(-6);
        Emulator.waitFor(21);
        Emulator.press(-6);
        Emulator.waitFor(1);
        winAtFullTime();
        Emulator.press(-6);
        // the win made a high score: the name form is answered first, then the cup goes on
        HighScoreForm form = Emulator.game.highScoreForm;
        assertSame(form, Emulator.game.display.getCurrent());
        form.commandAction(form.cancelCommand, form);
        Emulator.waitFor(19);
        assertSame(canvas, Emulator.game.display.getCurrent());
        assertEquals(1, canvas.pendingCount);
        for (int pair = 0; pair < 8; pair += 2) {
            assertEquals(1, canvas.bracketResults[pair] + canvas.bracketResults[pair + 1]);
        }
        assertEquals(1, canvas.bracketResults[0]);
        // the semi-final and the final, won
        canvas.endMatch();
        canvas.endMatch();
        canvas.matchOver = false;
        assertEquals(3, canvas.pendingCount);
        int left = 0;
        for (int i = 0; i < 8; i++) {
            left += canvas.bracketResults[i];
        }
        assertEquals("the champion alone", 1, left);
        Emulator.press(-5);
        Emulator.waitFor(15);
        Emulator.press(-5);
        Emulator.waitFor(12);
        Emulator.press(-5);
    }
}
