/*
 * Runs a six-a-side football game on one canvas: it turns key events into flags, keeps the state
 * of every menu and of the match, and draws whichever screen gameState names. keyPressed and
 * keyReleased set held and pressed flags, which resetInputState clears. On the match screen, paint
 * advances play at most once per frame through updateMatch. updateMatch moves pieces with think,
 * moves the ball with updateBall and applies the rules with checkZone. A stoppage goes through
 * callSetPiece, which records the kind in maxFrames and the side in setPieceCode and starts a
 * curtain transition; the setUp methods then place the pieces for each kind. The ranking and story
 * progress persist in a single record-store record, written by saveRecords and read back by
 * loadRecords.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏画布
 * 保存界面与比赛的全部状态，处理按键，并绘制每个界面；GameLoop 每帧读写这些字段。
 */
public class GameCanvas extends Canvas {
    Game game = null;
    Display display = null;
    GameLoop loop = null;

    // 运行状态
    boolean running = false;
    /**
     * Set to true by start only after the new canvas has been made current.
     */
    boolean canvasReady = false;
    /**
     * Set by pauseGame; while true, paintMatch stops calling updateMatch and draws the pause box
     * instead.
     */
    boolean frozen = false;
    boolean active = false;
    boolean debugLog = false;
    /**
     * Screen number that paint dispatches on: -3, -2 and -1 are the start-up splashes, 0 is
     * loading, 1 is the match and 3 the main menu. Values from 2 to 23 are the other screens; any
     * other value draws only the background. -3 is the first screen drawn.
     */
    int gameState = -3;
    /**
     * Written here as 1 by callSetPiece, 22 by updateMatch at half time and 19 by leaveMatch after
     * a won cup round; -99 until one of these runs.
     */
    int pendingAction = -99;
    /**
     * Play advances in paintMatch only at 0; at 3 and 1 paint draws the closing and opening
     * curtain. callSetPiece sets 3.
     */
    int phase = 0;
    int transitionStep = 0;
    /**
     * Shared counter whose meaning depends on the screen: loading step 1..52, set-piece wait from
     * 25, goal pause from 40, 100 after full time, and menu highlight slide 0..6.
     */
    int progress = 0;
    /**
     * Compared with updatedFrame so that updateMatch runs at most once per frame value; it also
     * times the flash of a full gauge.
     */
    int frame = 0;
    /**
     * Grows the logo ball on screen -1, whose radius is 4 + logoTicks.
     */
    int logoTicks = 0;
    boolean soundChosen = false;

    // 按键状态：Held 为本帧按下，Pressed 在按住期间保持为 1
    int upHeld, downHeld, leftHeld, rightHeld;
    /**
     * Pressed flags exist only for the arrows and keys 1 to 9; keyReleased clears them and
     * resetInputState leaves them.
     */
    int upPressed, downPressed, leftPressed, rightPressed;
    /**
     * Fire, both soft keys, star, pound and key 0 get only a Held flag, so they register as
     * presses and never as holds.
     */
    int fireHeld, softLeftHeld, softRightHeld, starKeyHeld, poundKeyHeld, extraKeyHeld;
    int spareKeyOneHeld, spareKeyTwoHeld, spareKeyThreeHeld, spareKeyFourHeld, spareKeyFiveHeld;
    int spareKeySixHeld, spareKeySevenHeld, spareKeyEightHeld, spareKeyNineHeld;
    int spareKeyOnePressed, spareKeyTwoPressed, spareKeyThreePressed, spareKeyFourPressed, spareKeyFivePressed;
    int spareKeySixPressed, spareKeySevenPressed, spareKeyEightPressed, spareKeyNinePressed;
    /**
     * Each timer becomes 1 when its configured key goes down and returns to 0 in resetInputState;
     * dashPressed stays 1 until the dash key is released.
     */
    int shootTimer, passTimer, slideTimer, exTimer, changeTimer, dashTimer, dashPressed;
    /**
     * Raw code of the most recent press, whatever key it was.
     */
    int lastKeyCode = 0;
    /**
     * Set to 1 by every press; paintKeys puts it back to 0 on the first paint of the unset-key
     * message.
     */
    int inputActive = 0;

    // 按键设置：行 0..5 依次为换人、冲刺、传球、铲球、射门、必杀
    int keyChange, keyDash, keyPass, keySlide, keyShoot, keyEx;
    int savedKeyChange, savedKeyDash, savedKeyPass, savedKeySlide, savedKeyEx;
    /**
     * One label per row in the order of the key codes; paintKeys draws an empty label as "--".
     */
    String[] keyLabels = new String[6];
    String[] savedKeyLabels = new String[6];
    String keyName = "";
    boolean awaitingKey = false;
    /**
     * 0 hides the unset-key message; once above 0, paintKeys raises it by one on each paint.
     */
    int errorTimer = 0;
    boolean exitDialogOpen = false;

    // 菜单
    int selectedIndex = 0;
    /**
     * Cursor on the key-settings screen, 0..6; row 6 is the restore-defaults row.
     */
    int selectedIndex2 = 0;
    /**
     * Direction of the main-menu highlight slide: 0 no slide, 1 starting one row below, any other
     * value one row above.
     */
    int bottomOffset = 0;
    /**
     * Value edited on the speed and match-length bar screens, and the index of the on/off choice
     * on the sound screen.
     */
    int blockSize = 0;
    /**
     * Index into STEP_LIMITS, giving the number of steps the curtain needs to close.
     */
    int menuLevel = 0;
    /**
     * Match length in units of 1200 ticks: 3 gives 3600 ticks of play, with half time at 1800.
     */
    int matchLength = 3;
    /**
     * Number of bars drawn on the match-length screen.
     */
    int maxMatchLength = 3;
    /**
     * Index of the first line of textLines shown on the text screens.
     */
    int scrollOffset = 0;
    Vector textLines = new Vector();
    String introText = "\u3010\u64cd\u4f5c\u3011\n\u65b9\u5411\u952e\u79fb\u52a8\u7403\u5458\uff0c\u6309\u4f4f1\u952e\u51b2\u523a\uff0c3\u952e\u4f20\u7403\uff0c9\u952e\u5c04\u95e8\uff0c7\u952e\u94f2\u7403\uff0c0\u952e\u6362\u6210\u79bb\u7403\u6700\u8fd1\u7684\u961f\u5458\u3002\u6c14\u69fd\u6ee1\u540e\uff0c\u738b\u724c\u7403\u5458\u63095\u952e\u4f7f\u51fa\u5fc5\u6740\u5c04\u95e8\u3002\u786e\u5b9a\u952e\u6682\u505c\uff0c\u5de6\u8f6f\u952e\u56de\u5230\u83dc\u5355\u3002\u6309\u952e\u53ef\u5728\u201c\u6309\u952e\u8bbe\u7f6e\u201d\u4e2d\u4fee\u6539\u3002\n\u3010\u6a21\u5f0f\u3011\n\u5267\u60c5\u6a21\u5f0f\uff1a\u4f9d\u6b21\u6311\u6218\u4e03\u652f\u7403\u961f\uff0c\u80dc\u5229\u540e\u5f00\u542f\u4e0b\u4e00\u5173\u3002\n\u81ea\u7531\u6bd4\u8d5b\uff1a\u4efb\u9009\u4e24\u652f\u7403\u961f\u548c\u573a\u5730\u3002\n\u676f\u8d5b\uff1a\u5728\u676f\u8d5b\u65e5\u62a5\u540d\uff0c\u516b\u961f\u6dd8\u6c70\uff0c\u8fde\u80dc\u4e09\u573a\u593a\u51a0\u3002\n\u83dc\u5355\u4e2d*\u952e\u8bbe\u7f6e\u901f\u5ea6\uff0c#\u952e\u8bbe\u7f6e\u6bd4\u8d5b\u65f6\u95f4\u5e76\u5f00\u59cb\u4e00\u573a\u5feb\u901f\u6bd4\u8d5b\u3002";
    String creditsText = "\u70ed\u529b\u7403\n\u4e00\u6b3e\u516d\u4eba\u5236\u7684\u624b\u673a\u8db3\u7403\u6e38\u620f\uff1a\u516b\u652f\u98ce\u683c\u5404\u5f02\u7684\u7403\u961f\u3001\u4e09\u79cd\u9635\u578b\u3001\u5267\u60c5\u3001\u81ea\u7531\u6bd4\u8d5b\u548c\u676f\u8d5b\u4e09\u79cd\u6a21\u5f0f\uff0c\u8fd8\u6709\u6392\u884c\u699c\u8bb0\u5f55\u4f60\u7684\u6700\u9ad8\u5206\u3002\nMIDP 2.0";

    // 存档：排行榜（最低分在最后）与剧情进度
    int[] highScores = new int[] {500, 400, 300, 200, 100};
    String[] saveSlotNames = new String[] {"\u73a9\u5bb6", "\u73a9\u5bb6", "\u73a9\u5bb6", "\u73a9\u5bb6", "\u73a9\u5bb6"};
    /**
     * Highest story level open; endMatch raises it by one, to at most 7. It is the first value in
     * the saved record.
     */
    int unlockedLevel = 1;
    /**
     * Story level chosen on screen 13. That screen uses it as the index of the opponent's name and
     * of the ground colour, and endMatch unlocks only when it equals unlockedLevel.
     */
    int comboBonus = 1;
    boolean nameEntryPending = false;
    /**
     * Score of the last match, computed by endMatch.
     */
    int finalScore = 0;

    // 选队、场地、剧情、杯赛
    int actionCount = 0;
    int activeFlag = 0;
    /**
     * Own team index into TEAM_NAMES, TEAM_STATS and the shirt colours.
     */
    int lastKeyCode2 = 0;
    /**
     * Opponent team index. -5 means none is picked yet: paintTeams then shows the own-team choice,
     * and reset replaces any negative value with the team after the own one.
     */
    int altLayerIndex = -5;
    /**
     * Cursor on the 4 by 2 team grid, 0..7.
     */
    int highlightCell = 0;
    /**
     * Ground index into GROUND_NAMES and GROUND_COLORS.
     */
    int initialIndex = 0;
    int returnState = 13;
    String leftTeamName = "";
    String rightTeamName = "";
    String inputBuffer = "";
    String bottomText = "";
    boolean cupMode = false;
    String monthName = "";
    /**
     * Calendar values: dayCount is the number of days in the month, firstWeekday the 1-based
     * column of day 1, cupDay the current day, and tabIndex the selected cup tab 0..4.
     */
    int dayCount, cupDay, year, month, weekday, firstWeekday, tabIndex;
    /**
     * Day of the month of each cup, read by cupDayOf in CUP_NAMES order.
     */
    int courageCupDay, dreamCupDay, agilityCupDay, passionCupDay, fifthCupDay;
    String statusText = "";
    /**
     * Team index in each of the eight bracket slots; paintBracket always highlights slot 0, and
     * endMatch always lets slot 0's group win.
     */
    int[] bracketTeams = new int[8];
    /**
     * 1 while the team in that slot is still in the cup, 0 once it is out; this is meaningful only
     * after the first round, since paintBracket greys out only when pendingCount is above 0.
     */
    int[] bracketResults = new int[8];
    /**
     * Number of cup rounds won, 0..3; it indexes the four round labels in paintRound, and 3 is the
     * screen that shows the celebration rings.
     */
    int pendingCount = 0;
    /**
     * When not null, paintRound takes the centre of the rings from its speed and timer fields and
     * counts its lives field down.
     */
    GameState currentRecord = null;

    // 阵型
    Vector slots = new Vector();
    Slot currentSlot, otherSlot;
    /**
     * Index into LAYOUT_NAMES for the formation screen title.
     */
    int layout = 0;
    boolean swapMode = false;
    /**
     * Formation rows picked for a swap; -1 means no row is picked.
     */
    int selectedRowA = -1;
    int selectedRowB = -1;
    int tempIndex, tempY, tempWidth, tempHeight, tempColumn;
    /**
     * Stat values as currently shown; grow moves each one a step per paint towards its target,
     * which makes the bars animate.
     */
    int leftStatA, leftStatB, leftStatC, rightStatA, rightStatC, rightStatB;

    // 比赛
    Vector leftPieces = new Vector();
    Vector rightPieces = new Vector();
    Piece current = null;
    /**
     * Piece that kicked or deflected last; updateBall lets it take the ball only once cooldown has
     * reached 0.
     */
    Piece lastKicker = null;
    /**
     * Only its x and y are used: the ball's ground position on the field, which runs 0..713 across
     * and 0..420 down.
     */
    Piece ballSpot = null;
    /**
     * Set by buildOwnTeam; cleared by reset and by leaveMatch after full time. While it is set,
     * the menus show a resume line instead of the mode list.
     */
    boolean matchInProgress = false;
    boolean matchOver = false;
    /**
     * True after a goal while progress counts down from 40 to the kick-off.
     */
    boolean goalPause = false;
    /**
     * True while the taker stands at the spot with the ball; the clock does not run and checkZone
     * is not called.
     */
    boolean takingSetPiece = false;
    /**
     * While true, attack reverses the direction of both sides.
     */
    boolean mirrored = false;
    boolean goalKickFlag = false;
    /**
     * Set to 0 by callSetPiece and to 1 by leaveMatch and at half time.
     */
    int matchMode = 0;
    /**
     * Kind of the last set piece, 50..54: throw-in, goal kick, corner, free kick, kick-off.
     * paintMatch indexes its label with maxFrames - 50.
     */
    int maxFrames = 0;
    /**
     * Hundreds digit: 1 when the spot lies in the upper half (y < 210), 2 otherwise. Tens digit: 1
     * when the left side takes the set piece, 2 for the right; setSide reads only the tens digit.
     */
    int setPieceCode = 0;
    int ballOwner = 0;
    /**
     * verticalDir 1 and 2 bend a power shot up or down by 15.
     */
    int moveDir, horizontalDir, verticalDir;
    /**
     * Ticks during which lastKicker cannot touch the ball: 6 after a kick, 8 after a keeper's
     * deflection.
     */
    int cooldown = 0;
    int savedKeyShoot = 0;
    /**
     * Special-move gauge, 0..90; it fills by one every 10 ticks of play, and the ex kick needs it
     * full.
     */
    int comboGauge = 0;
    /**
     * Ticks of play; it stops during set pieces and goal pauses. paintMatch shows it as tick * 90
     * / fullTime() minutes.
     */
    int tick = 0;
    /**
     * Top-left corner of the view in field coordinates. effectX and effectY are set by endMatch
     * after a won cup round.
     */
    int cameraX, cameraY, effectX, effectY;
    /**
     * Goals of the own team at 0 and of the opponent at 1, whichever end each side plays.
     */
    int[] goals = new int[2];
    // 球：ballSpot 是球在场上的位置，ball 管它的飞行
    Cannon ball = new Cannon();
    /**
     * Piece carrying the ball, or null while the ball is loose or in flight.
     */
    Piece holder = null;
    /**
     * Side 0 or 1 that touched the ball last; it decides throw-ins, corners against goal kicks,
     * and which side restarts after a goal.
     */
    int lastTouch = 0;
    /**
     * Kind of the last kick, used by the keeper's save chance in updateBall.
     */
    boolean exShot = false;
    boolean powerShot = false;
    /**
     * Starts at -1 so that the first match frame, whatever its number, runs an update.
     */
    int updatedFrame = -1;
    SoundManager sound = new SoundManager();
    Random random = new Random();

    // 图片
    Image titleImage, ballImage, playerImage, mapImage, bodyImage;
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Number of curtain steps for each menuLevel value.
     */
    static final int[] STEP_LIMITS = new int[] {8, 5, 33, 16, 8, 16, 32, 32};
    /**
     * Team index 0..7, shared with TEAM_STATS, bracketTeams and the shirt colours in drawPlayer.
     */
    static final String[] TEAM_NAMES = new String[] {"\u539f\u6a21\u961f", "\u94c1\u4eba\u961f", "\u5bb6\u7535\u961f", "\u673a\u68b0\u4eba\u961f", "\u98df\u7269\u961f", "\u52a8\u7269\u961f", "\u9ed1\u6697\u4e4b\u77b3", "\u6b63\u4e49\u8054\u76df"};
    // 各队的速度、力量、技术（1..9）
    static final int[][] TEAM_STATS = new int[][] {{5, 5, 5}, {5, 7, 4}, {6, 5, 5}, {5, 6, 6}, {7, 5, 6}, {7, 6, 6}, {7, 8, 7}, {8, 8, 8}};
    static final String[] GROUND_NAMES = new String[] {"\u539f\u6a21\u7403\u573a", "\u94a2\u94c1\u7403\u573a", "\u7535\u5668\u57ce\u7403\u573a", "\u673a\u68b0\u57ce\u7403\u573a", "\u7f8e\u98df\u7403\u573a", "\u68ee\u6797\u7403\u573a", "\u6697\u5f71\u7403\u573a", "\u5723\u6bbf\u7403\u573a"};
    /**
     * Pitch colour per ground; paintMatch derives a darker shade of the same colour for the
     * stripes.
     */
    static final int[] GROUND_COLORS = new int[] {0x208020, 0x507050, 0x2a7a5a, 0x606860, 0x7a9a30, 0x106a20, 0x283848, 0x3a8a8a};
    static final String[] CUP_NAMES = new String[] {"\u52c7\u6c14\u676f", "\u68a6\u60f3\u676f", "\u654f\u6377\u676f", "\u6fc0\u60c5\u676f", "\u51a0\u519b\u676f"};
    static final String[] CUP_TEXTS = new String[] {"\u52c7\u6c14\u676f\uff1a\u6562\u4e8e\u62fc\u62a2\u7684\u7403\u961f\u624d\u80fd\u8d70\u5230\u6700\u540e\u3002", "\u68a6\u60f3\u676f\uff1a\u4e3a\u68a6\u60f3\u800c\u6218\u7684\u516b\u5f3a\u6dd8\u6c70\u8d5b\u3002", "\u654f\u6377\u676f\uff1a\u6bd4\u62fc\u901f\u5ea6\u4e0e\u53cd\u5e94\u7684\u676f\u8d5b\u3002", "\u6fc0\u60c5\u676f\uff1a\u8fdb\u7403\u5982\u6f6e\u7684\u6fc0\u60c5\u4e4b\u591c\u3002", "\u51a0\u519b\u676f\uff1a\u5f3a\u8005\u4e91\u96c6\uff0c\u53ea\u6709\u51a0\u519b\u624d\u88ab\u94ed\u8bb0\u3002"};
    static final String[] LAYOUT_NAMES = new String[] {"2-2-1", "3-1-1", "1-2-2"};
    static final String[] ROLE_NAMES = new String[] {"\u95e8\u5c06", "\u540e\u536b", "\u4e2d\u573a", "\u524d\u950b"};
    int groundColor = GROUND_COLORS[0];

    /**
     * The start-up canvas: Game.startApp builds it only to call start, which builds the real one
     * through the game.
     */
    public GameCanvas(Game game, int n, int n2) {
        // Only the game is kept: display, key codes, records and slots stay unset, which is why
        // start works through game.gameCanvas and not through this object.
        this.game = game;
    }

    /**
     * The working canvas: full-screen mode first, then the default keys, then the saved records
     * (which may override progress), then the six slots of the first formation.
     */
    public GameCanvas(Game game, Display display) {
        this.game = game;
        this.display = display;
        this.setFullScreenMode(true);
        this.initKeyCodes();
        this.loadRecords();
        this.initLayoutA();
    }

    /**
     * Builds the display, its canvas and the name form, shows the canvas and starts the loop.
     */
    public void start() {
        // reinitDisplay must run first because the lines below read the canvas it leaves in
        // game.gameCanvas.
        this.game.reinitDisplay();
        GameCanvas canvas = this.game.gameCanvas;
        this.game.highScoreForm = new HighScoreForm(this.game.display, canvas);
        // The loop is built and linked to the form before the canvas is shown and the flags are
        // set, so by the time loop.start runs, everything it reads is already in place.
        canvas.loop = new GameLoop(canvas, this.game);
        canvas.loop.highScoreForm = this.game.highScoreForm;
        canvas.show();
        canvas.canvasReady = true;
        canvas.running = true;
        canvas.loop.start();
    }

    /**
     * Makes this canvas the current screen of its display; start calls it on the new canvas.
     */
    public void show() {
        this.display.setCurrent(this);
    }

    /**
     * Freezes play: paintMatch stops updating while frozen is true.
     */
    public void pauseGame() {
        this.frozen = true;
    }

    /**
     * Resource lookup relative to the given class; Class.getResourceAsStream returns null when the
     * resource is missing.
     */
    public static InputStream getResourceStream(Class c, String name) {
        return c.getResourceAsStream(name);
    }

    /**
     * Returns false on every call.
     */
    public static boolean skipYield() {
        return false;
    }

    /**
     * Returns null when the image cannot be read; each drawImage call site checks for null, and
     * the shapes drawn under the image remain as a fallback.
     */
    Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One loading step a tick, 1..52; the art is read at a few of them.
     */
    public void doLoadStageImages(int step) {
        // Only steps 10, 20 and 30 load anything; every other step is a no-op here.
        if (step == 10) {
            this.titleImage = this.loadImage("/title.png");
        } else if (step == 20) {
            this.ballImage = this.loadImage("/ball.png");
        } else if (step == 30) {
            this.playerImage = this.loadImage("/player.png");
        }
    }

    /**
     * Map art for the story screen, which paint draws only when it is not null.
     */
    public void loadMapImages() {
        this.mapImage = this.loadImage("/map.png");
    }

    /**
     * Drops the reference so that the image can be reclaimed.
     */
    public void releaseMapImages() {
        this.mapImage = null;
    }

    /**
     * Art drawn in each cell of the team grid when it loaded.
     */
    public void loadBodyImages() {
        this.bodyImage = this.loadImage("/body.png");
    }

    /**
     * Drops the reference so that the image can be reclaimed.
     */
    public void releaseBodyImages() {
        this.bodyImage = null;
    }

    // ---------- 按键 ----------

    protected void keyPressed(int keyCode) {
        // Recorded before the switch, so even keys that match no case are remembered.
        this.lastKeyCode = keyCode;
        this.inputActive = 1;
        // Negative codes -1 to -4 are handled as the arrows, -5 as fire, -6 and -7 as the two soft
        // keys.
        switch (keyCode) {
            case -1: this.upHeld = 1; this.upPressed = 1; break;
            case -2: this.downHeld = 1; this.downPressed = 1; break;
            case -3: this.leftHeld = 1; this.leftPressed = 1; break;
            case -4: this.rightHeld = 1; this.rightPressed = 1; break;
            case -5: this.fireHeld = 1; break;
            case -6: this.softLeftHeld = 1; break;
            case -7: this.softRightHeld = 1; break;
            case KEY_STAR: this.starKeyHeld = 1; break;
            case KEY_POUND: this.poundKeyHeld = 1; break;
            case KEY_NUM0: this.extraKeyHeld = 1; break;
            case KEY_NUM1: this.spareKeyOneHeld = 1; this.spareKeyOnePressed = 1; break;
            case KEY_NUM2: this.spareKeyTwoHeld = 1; this.spareKeyTwoPressed = 1; break;
            case KEY_NUM3: this.spareKeyThreeHeld = 1; this.spareKeyThreePressed = 1; break;
            case KEY_NUM4: this.spareKeyFourHeld = 1; this.spareKeyFourPressed = 1; break;
            case KEY_NUM5: this.spareKeyFiveHeld = 1; this.spareKeyFivePressed = 1; break;
            case KEY_NUM6: this.spareKeySixHeld = 1; this.spareKeySixPressed = 1; break;
            case KEY_NUM7: this.spareKeySevenHeld = 1; this.spareKeySevenPressed = 1; break;
            case KEY_NUM8: this.spareKeyEightHeld = 1; this.spareKeyEightPressed = 1; break;
            case KEY_NUM9: this.spareKeyNineHeld = 1; this.spareKeyNinePressed = 1; break;
            default: break;
        }
        // These checks run after the switch and independently of it, so one press of key 9 sets
        // both spareKeyNineHeld and shootTimer under the default keys.
        if (keyCode == this.keyShoot) {
            this.shootTimer = 1;
        }
        if (keyCode == this.keyPass) {
            this.passTimer = 1;
        }
        if (keyCode == this.keySlide) {
            this.slideTimer = 1;
        }
        if (keyCode == this.keyEx) {
            this.exTimer = 1;
        }
        if (keyCode == this.keyChange) {
            this.changeTimer = 1;
        }
        // Dash is the only action with a held state: dashPressed stays 1 until keyReleased sees
        // the same code.
        if (keyCode == this.keyDash) {
            this.dashTimer = 1;
            this.dashPressed = 1;
        }
    }

    protected void keyReleased(int keyCode) {
        // Only flags that hold state are cleared on release; the Held flags wait for
        // resetInputState.
        switch (keyCode) {
            case -1: this.upPressed = 0; break;
            case -2: this.downPressed = 0; break;
            case -3: this.leftPressed = 0; break;
            case -4: this.rightPressed = 0; break;
            case KEY_NUM1: this.spareKeyOnePressed = 0; break;
            case KEY_NUM2: this.spareKeyTwoPressed = 0; break;
            case KEY_NUM3: this.spareKeyThreePressed = 0; break;
            case KEY_NUM4: this.spareKeyFourPressed = 0; break;
            case KEY_NUM5: this.spareKeyFivePressed = 0; break;
            case KEY_NUM6: this.spareKeySixPressed = 0; break;
            case KEY_NUM7: this.spareKeySevenPressed = 0; break;
            case KEY_NUM8: this.spareKeyEightPressed = 0; break;
            case KEY_NUM9: this.spareKeyNinePressed = 0; break;
            default: break;
        }
        // Compared against the configured code, so rebinding dash also moves its release check.
        if (keyCode == this.keyDash) {
            this.dashPressed = 0;
        }
    }

    /**
     * Clears this tick's presses; the flags of keys still held stay.
     */
    public void resetInputState() {
        // The Pressed flags and dashPressed are left alone, because they describe keys that are
        // still held.
        this.upHeld = this.downHeld = this.leftHeld = this.rightHeld = 0;
        this.fireHeld = this.softLeftHeld = this.softRightHeld = 0;
        this.starKeyHeld = this.poundKeyHeld = this.extraKeyHeld = 0;
        this.spareKeyOneHeld = this.spareKeyTwoHeld = this.spareKeyThreeHeld = 0;
        this.spareKeyFourHeld = this.spareKeyFiveHeld = this.spareKeySixHeld = 0;
        this.spareKeySevenHeld = this.spareKeyEightHeld = this.spareKeyNineHeld = 0;
        this.shootTimer = this.passTimer = this.slideTimer = this.exTimer = this.changeTimer = this.dashTimer = 0;
    }

    /**
     * Default keys: change 0, dash 1, pass 3, slide 7, shoot 9, ex 5.
     */
    public void initKeyCodes() {
        // Codes and labels are set together; the labels' order follows the rows of the
        // key-settings screen.
        this.keyChange = KEY_NUM0;
        this.keyDash = KEY_NUM1;
        this.keyPass = KEY_NUM3;
        this.keySlide = KEY_NUM7;
        this.keyShoot = KEY_NUM9;
        this.keyEx = KEY_NUM5;
        this.keyLabels[0] = "\u6309\u952e0";
        this.keyLabels[1] = "\u6309\u952e1";
        this.keyLabels[2] = "\u6309\u952e3";
        this.keyLabels[3] = "\u6309\u952e7";
        this.keyLabels[4] = "\u6309\u952e9";
        this.keyLabels[5] = "\u6309\u952e5";
    }

    // ---------- 存档 ----------

    /**
     * Reads the ranking and the story progress; a missing store keeps the defaults.
     */
    void loadRecords() {
        // The true argument creates the store when it does not exist; an empty store has no
        // records, so the defaults stay.
        try {
            RecordStore store = RecordStore.openRecordStore("football", true);
            if (store.getNumRecords() > 0) {
                // Record 1 holds, in this order, unlockedLevel and then five pairs of score (int)
                // and name (UTF). saveRecords writes exactly this layout, and the two must change
                // together.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                this.unlockedLevel = in.readInt();
                for (int i = 0; i < this.highScores.length; i++) {
                    this.highScores[i] = in.readInt();
                    this.saveSlotNames[i] = in.readUTF();
                }
            }
            // Any exception is printed and swallowed; fields already read before the failure keep
            // their new values.
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the layout that loadRecords reads: unlockedLevel, then each score with its name.
     */
    public void saveRecords() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(this.unlockedLevel);
            for (int i = 0; i < this.highScores.length; i++) {
                out.writeInt(this.highScores[i]);
                out.writeUTF(this.saveSlotNames[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("football", true);
            // A store with a record is overwritten at id 1; an empty one gets its first record,
            // which MIDP numbers 1, so later loads find it at the same id.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the entry just put in the last slot up to its rank, so that the lowest stays last.
     */
    public void sortHighScores() {
        // A single insertion pass from the end: it swaps while the entry beats the one above.
        // Example: [500,400,300,200,350] becomes [500,400,350,300,200]; a tie stays below the
        // older entry.
        for (int i = this.highScores.length - 1; i > 0 && this.highScores[i] > this.highScores[i - 1]; i--) {
            int score = this.highScores[i];
            this.highScores[i] = this.highScores[i - 1];
            this.highScores[i - 1] = score;
            // Names move with their scores so the pairs stay aligned.
            String name = this.saveSlotNames[i];
            this.saveSlotNames[i] = this.saveSlotNames[i - 1];
            this.saveSlotNames[i - 1] = name;
        }
    }

    // ---------- 菜单与界面 ----------

    public void scrollText(String text, int width) {
        // Rewraps the text and returns to its top; the text screens then scroll through textLines.
        this.textLines = this.wrap(text, width);
        this.scrollOffset = 0;
    }

    /**
     * Breaks the text into lines no wider than width pixels, at each character or newline.
     */
    Vector wrap(String text, int width) {
        // start marks the first character of the line being built.
        Vector lines = new Vector();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            // A newline ends the line and is not kept; start moves past it.
            if (text.charAt(i) == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (this.font.substringWidth(text, start, i + 1 - start) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        // The remainder is always added, so even an empty text returns one (empty) line.
        lines.addElement(text.substring(start));
        return lines;
    }

    int visibleLines() {
        // Lines that fit between a 30 px header and a 30 px footer, each line taking the font
        // height plus 2. Example: height 208 with a 14 px font gives 148 / 16 = 9 lines.
        return (this.getHeight() - 60) / (this.font.getHeight() + 2);
    }

    public void moveUp() {
        if (this.scrollOffset > 0) {
            this.scrollOffset--;
        }
    }

    public void moveDown() {
        // Stops once the last line is on screen; a text shorter than the screen does not scroll at
        // all.
        if (this.scrollOffset + this.visibleLines() < this.textLines.size()) {
            this.scrollOffset++;
        }
    }

    /**
     * Ends the cup: no results, first round.
     */
    public void endCup() {
        // Clearing every result and the round count makes paintBracket show all eight teams as
        // still in, and paintRound show the first round.
        for (int i = 0; i < 8; i++) {
            this.bracketResults[i] = 0;
        }
        this.pendingCount = 0;
    }

    /**
     * Prepares the ground chosen in initialIndex for the match.
     */
    public void prepareGround() {
        // initialIndex must be 0..7; the colour is used for the pitch and the formation diagram.
        this.groundColor = GROUND_COLORS[this.initialIndex];
    }

    /**
     * A slot holds a player (x) at a place: y and width are the place's y and x on the own half,
     * height its role (0 keeper .. 3 forward), column its line on the diagram, index its row. A
     * swap moves two players between places, and the list stays in row order.
     */
    void addSlots(int[] places) {
        // Reads six triples; the first number of each goes to the slot's y, the second to its
        // width (read later as the x from the own goal line) and the third to its role, with the
        // row number as the player.
        for (int i = 0; i < 6; i++) {
            this.slots.addElement(new Slot(i, places[i * 3], places[i * 3 + 1], places[i * 3 + 2], places[i * 3 + 2], i));
        }
    }

    /**
     * Six triples of place y, place x and role. The keeper triple (210, 40, 0) puts the keeper
     * level with the goal at y 210, 40 px from the goal line.
     */
    static final int[] LAYOUT_A = new int[] {210, 40, 0, 120, 120, 1, 300, 120, 1, 130, 230, 2, 290, 230, 2, 210, 310, 3};

    public void initLayoutA() {
        // Appends to slots without clearing it first; the constructor calls this to give the first
        // formation.
        this.addSlots(LAYOUT_A);
    }

    public void initLayoutB() {
        // The same triple layout, with three defenders (role 1).
        this.addSlots(new int[] {210, 40, 0, 90, 120, 1, 210, 110, 1, 330, 120, 1, 210, 220, 2, 210, 310, 3});
    }

    public void initLayoutC() {
        // The same triple layout, with two forwards (role 3).
        this.addSlots(new int[] {210, 40, 0, 210, 120, 1, 130, 210, 2, 290, 210, 2, 150, 310, 3, 270, 310, 3});
    }

    /**
     * Speed, power and skill of one of a team's six players: the team's, a little up or down,
     * and more for the ace (player 5).
     */
    int playerStat(int team, int player, int stat) {
        // The team value, shifted by -1, 0 or +1 according to (player*7 + stat*3 + team) % 3, plus
        // 1 for player 5, then clamped to 1..9. Example: team 0, player 5, speed: 5 + 2 - 1 + 1 =
        // 7.
        return Math.max(1, Math.min(9, TEAM_STATS[team][stat] + (player * 7 + stat * 3 + team) % 3 - 1 + (player == 5 ? 1 : 0)));
    }

    /** Moves a shown stat one step a tick towards its value. */
    int grow(int shown, int value) {
        // Changes by at most 1 per call, so a bar reaches its value over several paints.
        return shown < value ? shown + 1 : (shown > value ? shown - 1 : shown);
    }

    int cupDayOf(int tab) {
        // tab must be 0..4; the array follows CUP_NAMES order.
        int[] days = new int[] {this.courageCupDay, this.dreamCupDay, this.agilityCupDay, this.passionCupDay, this.fifthCupDay};
        return days[tab];
    }

    // ---------- 比赛 ----------

    /**
     * A new match: no score, clock at 0, gauge empty, and a match kept from before is dropped. A
     * match with no opponent picked (the quick match) plays the next team.
     */
    public void reset() {
        this.matchInProgress = false;
        this.goals[0] = 0;
        this.goals[1] = 0;
        this.tick = 0;
        this.comboGauge = 0;
        this.matchOver = false;
        this.goalPause = false;
        this.mirrored = false;
        this.takingSetPiece = false;
        this.holder = null;
        this.ball.reset();
        // Only a negative index means no opponent was chosen. The next team wraps around, so own
        // team 7 plays team 0.
        if (this.altLayerIndex < 0) {
            this.altLayerIndex = (this.lastKeyCode2 + 1) % 8;
        }
    }

    /**
     * Piece fields in a match: facing 1xx left or 2xx right, its last two digits the player,
     * role 0 keeper .. 3 forward, range 4 the ace, speed, power and skill from the team's stats,
     * side 0 left, placeX and placeY its place (x from its own goal line), slideTicks the ticks
     * of a slide left, downTicks the ticks it lies down.
     */
    Piece makePiece(int side, int team, Slot slot) {
        // slot.x is the player number 0..5, so player 5 of every team is the ace.
        int player = slot.x;
        // The facing encodes the starting direction with the player number: 200+player faces right
        // for the left side, 100+player faces left for the right side.
        Piece piece = new Piece((player + 1) + "\u53f7", this.playerStat(team, player, 0), 0, (side == 0 ? 200 : 100) + player, slot.height,
                player == 5 ? 4 : 1, this.playerStat(team, player, 1), this.playerStat(team, player, 2), 0, team, 100, 0, false, true);
        piece.side = side;
        // The slot's width becomes placeX, the distance from the own goal line, and its y becomes
        // placeY; homeX turns placeX into a field x.
        piece.placeX = slot.width;
        piece.placeY = slot.y;
        return piece;
    }

    /**
     * The own team (lastKeyCode2) in the formation held in slots; a match starts here.
     */
    public void buildOwnTeam() {
        // The list is rebuilt from slots in row order, so a swap in slots changes which player
        // starts where.
        this.leftPieces.removeAllElements();
        for (int i = 0; i < 6; i++) {
            this.leftPieces.addElement(this.makePiece(0, this.lastKeyCode2, (Slot) this.slots.elementAt(i)));
        }
        this.matchInProgress = true;
    }

    /**
     * The opponent (altLayerIndex) in the first formation, then the kick-off for the own team.
     */
    public void buildOpponent() {
        this.rightPieces.removeAllElements();
        for (int i = 0; i < 6; i++) {
            // The opponent always uses the first formation, with column 0.
            this.rightPieces.addElement(this.makePiece(1, this.altLayerIndex, new Slot(i, LAYOUT_A[i * 3], LAYOUT_A[i * 3 + 1], LAYOUT_A[i * 3 + 2], 0, i)));
        }
        // The ball marker needs only a position, which callSetPiece and the setUp methods fill in.
        this.ballSpot = new Piece(0, 0, 0, 0, 0);
        this.maxFrames = 54;
        // Code 110 gives the kick-off to the left side (tens digit 1).
        this.setPieceCode = 110;
        this.setUpKickOff();
    }

    int attack(int side) {
        // 1 means attacking towards x = 713. The left side attacks that way until mirrored is set;
        // the right side does the opposite.
        return (side == 0) != this.mirrored ? 1 : -1;
    }

    int homeX(Piece piece) {
        // placeX counts from the side's own goal line, so a side attacking left mirrors it across
        // the 713 px field. Example: placeX 40 becomes 673.
        return this.attack(piece.side) > 0 ? piece.placeX : 713 - piece.placeX;
    }

    Vector team(int side) {
        return side == 0 ? this.leftPieces : this.rightPieces;
    }

    int distance(int x, int y, int x2, int y2) {
        // Euclidean distance, rounded by the ball's integer square root.
        return this.ball.integerSqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
    }

    /** The piece of a side nearest to a point, leaving out pieces that lie down and the one given. */
    Piece nearest(int side, int x, int y, Piece but) {
        Piece best = null;
        for (int i = 0; i < 6; i++) {
            Piece piece = (Piece) this.team(side).elementAt(i);
            // A down piece and the excluded one are skipped. If every piece is skipped the result
            // is null, which callers pass on as it is.
            if (piece != but && piece.downTicks == 0 && (best == null || this.distance(piece.x, piece.y, x, y) < this.distance(best.x, best.y, x, y))) {
                best = piece;
            }
        }
        return best;
    }

    /** The first piece of a side in a role: 0 the keeper, 3 a forward. */
    Piece role(int side, int role) {
        // Returns the first match in list order; every shown layout contains a keeper (0) and at
        // least one forward (3).
        for (int i = 0; i < 6; i++) {
            Piece piece = (Piece) this.team(side).elementAt(i);
            if (piece.role == role) {
                return piece;
            }
        }
        return null;
    }

    Piece controlledPiece() {
        // Only the left side can be controlled; the result is null when no piece is marked.
        for (int i = 0; i < 6; i++) {
            Piece piece = (Piece) this.leftPieces.elementAt(i);
            if (piece.controlled) {
                return piece;
            }
        }
        return null;
    }

    void control(Piece piece) {
        // Clears the mark from every left piece so that exactly one holds it afterwards; it is
        // meant for left pieces only.
        for (int i = 0; i < 6; i++) {
            ((Piece) this.leftPieces.elementAt(i)).controlled = false;
        }
        piece.controlled = true;
    }

    /**
     * Gives the player the left piece nearest to the point (y, x), the ball's place.
     */
    public void markNearest(int y, int x) {
        // The arguments are passed on swapped, as nearest(x, y) expects them.
        this.control(this.nearest(0, x, y, null));
    }

    /** The side that takes the set piece, as setPieceCode tells it (1 in the tens: the left side). */
    int setSide() {
        // Reads the tens digit of setPieceCode: 110 or 210 gives side 0, 120 or 220 gives side 1.
        return (this.setPieceCode % 100) / 10 == 1 ? 0 : 1;
    }

    /**
     * Calls a set piece at a spot: the match goes through a transition, which places the pieces.
     */
    void callSetPiece(int kind, int side, int x, int y) {
        // kind is stored in maxFrames for the setUp step and the on-screen label.
        this.maxFrames = kind;
        // Example: side 1 at y 300 gives 200 + 20 = 220.
        this.setPieceCode = (y < 210 ? 100 : 200) + (side == 0 ? 10 : 20);
        this.ballSpot.x = x;
        this.ballSpot.y = y;
        // The ball stops and nobody holds it until the setUp step gives it to the taker.
        this.ball.reset();
        this.holder = null;
        this.goalKickFlag = kind == 51;
        this.matchMode = 0;
        this.pendingAction = 1;
        this.phase = 3;
    }

    /** The taker stands at the spot with the ball, facing the other goal, and play waits. */
    void takeSetPiece(Piece taker) {
        int dir = this.attack(taker.side);
        // The taker stands 8 px behind the spot, on the side of its own goal: spot x 356 and
        // attack +1 put it at x 348.
        taker.x = this.ballSpot.x - dir * 8;
        taker.y = this.ballSpot.y;
        // Only the hundreds of facing change, so the player number in facing % 100 survives.
        taker.facing = taker.facing % 100 + (dir > 0 ? 200 : 100);
        taker.downTicks = 0;
        this.holder = taker;
        this.lastTouch = taker.side;
        this.takingSetPiece = true;
        // Gives the right side's taker 25 ticks before updateMatch makes it kick on its own; the
        // left side waits for the player's key.
        this.progress = 25;
        if (taker.side == 0) {
            this.control(taker);
        }
    }

    /** Throw-in (50): the taker's nearest piece throws from the line. */
    public void setUpThrowIn() {
        // The taking side's piece nearest the spot, whatever its role.
        this.takeSetPiece(this.nearest(this.setSide(), this.ballSpot.x, this.ballSpot.y, null));
    }

    /** Goal kick (51): the keeper kicks from the goal area. */
    public void setUpGoalKick() {
        int side = this.setSide();
        // The spot is 40 px inside the goal line of the side's own goal (goal lines at 30 and
        // 683), at the centre height.
        this.ballSpot.x = this.attack(side) > 0 ? 70 : 643;
        this.ballSpot.y = 210;
        this.takeSetPiece(this.role(side, 0));
    }

    /** Corner (52): the nearest attacker takes it, the forwards wait in front of the goal. */
    public void setUpCorner() {
        int side = this.setSide();
        for (int i = 0; i < 6; i++) {
            Piece piece = (Piece) this.team(side).elementAt(i);
            if (piece.role == 3) {
                // Forwards move in front of the goal at the ball's end of the field, 15 px apart
                // by list index. Since this runs before the taker is chosen, a forward that moved
                // can end up as the nearest.
                piece.x = this.ballSpot.x < 356 ? 90 : 623;
                piece.y = 170 + i * 15;
            }
        }
        this.takeSetPiece(this.nearest(side, this.ballSpot.x, this.ballSpot.y, null));
    }

    /** Free kick (53): the fouled side takes it, the other side stands 40 away. */
    public void setUpFreeKick() {
        int side = this.setSide();
        for (int i = 0; i < 6; i++) {
            Piece piece = (Piece) this.team(1 - side).elementAt(i);
            // Only opponents within 40 px of the spot move; they keep their y, and their x becomes
            // 40 px from the spot in the direction the taker's side defends.
            if (this.distance(piece.x, piece.y, this.ballSpot.x, this.ballSpot.y) < 40) {
                piece.x = this.ballSpot.x - this.attack(side) * 40;
            }
        }
        this.takeSetPiece(this.nearest(side, this.ballSpot.x, this.ballSpot.y, null));
    }

    /** Kick-off (54): everyone at home in the own half, the kicking side's forward at the centre. */
    public void setUpKickOff() {
        // All twelve pieces go back to their home places and get up from any slide or fall.
        for (int i = 0; i < 12; i++) {
            Piece piece = (Piece) (i < 6 ? this.leftPieces : this.rightPieces).elementAt(i % 6);
            piece.x = this.homeX(piece);
            piece.y = piece.placeY;
            piece.downTicks = 0;
            piece.slideTicks = 0;
        }
        int side = this.setSide();
        this.ballSpot.x = 356;
        this.ballSpot.y = 210;
        this.ball.reset();
        // The taker is the first forward of the kicking side.
        this.takeSetPiece(this.role(side, 3));
    }

    /**
     * Leaving the match for the menu: the match stays for fire to resume. At full time the match
     * is over, and a cup round still running leads back to the cup screen.
     */
    public void leaveMatch() {
        // The match stays in progress unless it has finished, so the menu can offer to resume it.
        this.matchMode = 1;
        if (this.matchOver) {
            this.matchOver = false;
            this.matchInProgress = false;
            // After a loss, endCup has already set pendingCount to 0, so only a won cup round
            // leads back to the cup screen.
            if (this.cupMode && this.actionCount == 15 && this.pendingCount > 0) {
                this.pendingAction = 19;
            }
        }
    }

    /**
     * Half time: the sides change ends (mirrored is set), the players rest.
     */
    public void startHalfTime() {
        // Restores stamina, clears exhaustion and resets the pose for all twelve pieces; the ball
        // is loose afterwards.
        for (int i = 0; i < 12; i++) {
            Piece piece = (Piece) (i < 6 ? this.leftPieces : this.rightPieces).elementAt(i % 6);
            piece.stamina = piece.maxStamina;
            piece.exhausted = false;
            piece.pose = 0;
        }
        this.holder = null;
        this.ball.reset();
    }

    /** The second half: the formation as set at half time, and the other side kicks off. */
    public void startSecondHalf() {
        // Tries every slot against every own piece (6 x 6) and updates a piece only from the slot
        // that holds its player number, so a swap made at half time takes effect.
        for (int i = 0; i < 36; i++) {
            Slot slot = (Slot) this.slots.elementAt(i / 6);
            Piece piece = (Piece) this.leftPieces.elementAt(i % 6);
            if (piece.facing % 100 == slot.x) {
                piece.placeX = slot.width;
                piece.placeY = slot.y;
                piece.role = slot.height;
            }
        }
        this.maxFrames = 54;
        // Code 120 gives the kick-off of the second half to the right side.
        this.setPieceCode = 120;
        this.setUpKickOff();
    }

    int fullTime() {
        // Example: matchLength 3 gives 3600 ticks.
        return this.matchLength * 1200;
    }

    void playSound(int kind) {
        // The music setting is copied in before every sound, so a change in it affects the next
        // sound.
        SoundManager.soundEnabled = MusicPlayer.soundEnabled;
        if (kind == 0) {
            this.sound.playMove();
        } else if (kind == 3) {
            this.sound.playExplode();
        } else {
            this.sound.playShoot();
        }
    }

    /**
     * A kick from the ball's place: 0 pass to the best-placed team-mate, 1 shot, 2 power shot
     * where the piece faces, 3 the ex move, a shot no keeper stops.
     */
    void kick(Piece piece, int kind) {
        // dir is +1 when the kicker attacks towards x = 713 and -1 otherwise; it orients the pass
        // scoring and the shot target.
        int dir = this.attack(piece.side);
        this.ball.reset();
        this.ball.startX = this.ballSpot.x;
        this.ball.startY = this.ballSpot.y;
        if (kind == 0) {
            Piece mate = null;
            int best = 0;
            for (int i = 0; i < 6; i++) {
                Piece other = (Piece) this.team(piece.side).elementAt(i);
                // Score = distance minus half the forward gain, lower being better. Example with
                // dir +1: a mate 60 away and 40 ahead scores 40; one 40 away and 20 behind scores
                // 50, so the first one is chosen.
                int value = this.distance(piece.x, piece.y, other.x, other.y) - dir * (other.x - piece.x) / 2;
                if (other != piece && other.downTicks == 0 && (mate == null || value < best)) {
                    mate = other;
                    best = value;
                }
            }
            this.ball.targetX = mate.x;
            this.ball.targetY = mate.y;
            this.ball.launch();
            // Passes longer than 60 set bounceCount; shorter ones set counter instead.
            if (this.ball.distance > 60) {
                this.ball.bounceCount = 1;
            } else {
                this.ball.counter = 1;
            }
        } else {
            // Aim spread in pixels: for the player's side it is 80 - 7*skill (skill 5 gives 45,
            // skill 9 gives 17); for the other side it is 20 plus the piece's handicap.
            int spread = piece.side == 0 ? 80 - piece.skill * 7 : 20 + piece.handicap;
            this.ball.targetX = dir > 0 ? 713 : 0;
            // The target is on the opponent's goal line at y 210 plus a uniform offset within
            // ±spread; the ex move aims at exactly 210.
            this.ball.targetY = 210 + (kind == 3 ? 0 : this.random.nextInt(2 * spread + 1) - spread);
            if (kind == 2) {
                // verticalDir 1 and 2 turn the heading of a power shot by 15 one way or the other,
                // for either direction of attack.
                this.ball.heading = dir > 0 ? 179 - (this.verticalDir == 1 ? 15 : 0) + (this.verticalDir == 2 ? 15 : 0) : (this.verticalDir == 1 ? 15 : (this.verticalDir == 2 ? 344 : 0));
                this.ball.fireFast();
            } else {
                this.ball.fireAimed();
            }
        }
        this.exShot = kind == 3;
        this.powerShot = kind == 2;
        this.playSound(kind);
        this.holder = null;
        this.lastKicker = piece;
        // Prevents the kicker from catching its own ball for the next 6 ticks of flight.
        this.cooldown = 6;
        this.lastTouch = piece.side;
    }

    void moveTowards(Piece piece, int x, int y, int step) {
        int dx = x - piece.x;
        int dy = y - piece.y;
        // Each tick moves at most step across and step - 1 down or up, so an equal distance takes
        // longer vertically.
        piece.x += Math.max(-step, Math.min(step, dx));
        piece.y += Math.max(-step + 1, Math.min(step - 1, dy));
        // A purely vertical move keeps the old facing.
        if (dx != 0) {
            piece.facing = piece.facing % 100 + (dx < 0 ? 100 : 200);
        }
    }

    /**
     * A slide reaches the holder: it wins the ball, or it is a foul and the holder's side gets
     * a free kick. The holder goes down either way.
     */
    void tackle(Piece slider, Piece victim) {
        // The victim goes down for 30 ticks whatever the outcome.
        victim.downTicks = 30;
        // Success chance in tenths is 6 + slider skill - victim skill: equal skills give 60%, a
        // difference of +4 or more always succeeds, and -6 or less never does.
        if (this.random.nextInt(10) < 6 + slider.skill - victim.skill) {
            this.holder = slider;
            this.lastTouch = slider.side;
            if (slider.side == 0) {
                this.control(slider);
            }
        } else {
            // The foul gives a free kick at the victim's place; callSetPiece sets phase 3, which
            // stops the rest of the tick.
            this.callSetPiece(53, victim.side, victim.x, victim.y);
        }
    }

    /** The piece takes the ball from the holder, who stumbles. */
    void winBall(Piece piece) {
        // The old holder stumbles for 10 ticks, a third of a tackle's 30.
        this.holder.downTicks = 10;
        this.holder = piece;
        this.lastTouch = piece.side;
        if (piece.side == 0) {
            this.control(piece);
        }
    }

    /** One tick of a piece that the canvas moves: the keeper, team-mates and opponents. */
    void think(Piece piece, boolean chaser) {
        int dir = this.attack(piece.side);
        // The player's own side uses a fixed handicap of 50.
        int handicap = piece.side == 0 ? 50 : piece.handicap;
        // Speed 1 to 9 gives a step of 2 to 5 px.
        int step = 2 + piece.speed / 3;
        int bx = this.ballSpot.x;
        int by = this.ballSpot.y;
        // A skipped tick: handicap / 4 percent of the time the piece does nothing at all (12% for
        // the player's side).
        if (this.random.nextInt(100) < handicap / 4) {
            return;
        }
        if (piece == this.holder) {
            Piece marker = this.nearest(1 - piece.side, piece.x, piece.y, null);
            // Distance to the goal line the piece attacks, at 683 or 30.
            int toGoal = Math.abs((dir > 0 ? 683 : 30) - piece.x);
            // A keeper holding the ball always passes; any other holder passes with a 15% chance
            // per tick when an opponent is within 22 px.
            if (piece.role == 0 || (marker != null && this.distance(marker.x, marker.y, piece.x, piece.y) < 22 && this.random.nextInt(100) < 15)) {
                this.kick(piece, 0);
            } else if (toGoal < 60 || (toGoal < 150 && this.random.nextInt(100) < 8)) {
                this.kick(piece, piece.ace && this.random.nextInt(3) == 0 ? 2 : 1);
            } else {
                // Otherwise it dribbles forward by one step while drifting back towards the centre
                // height 210.
                this.moveTowards(piece, piece.x + dir * step, 210, step);
            }
        } else if (piece.role == 0) {
            // 门将守在门前，随球上下移动；持球的对方球员进入扑救范围时上前抢球
            this.moveTowards(piece, dir > 0 ? 44 : 669, Math.max(150, Math.min(270, by)), step);
            // Saves from the holder's feet succeed with (100 - handicap) / 800 per tick: 50/800,
            // about 6%, for the player's side.
            if (this.holder != null && this.holder.side != piece.side && this.distance(piece.x, piece.y, bx, by) < 14 && this.random.nextInt(800) < 100 - handicap) {
                this.winBall(piece);
            }
        } else if (chaser) {
            this.moveTowards(piece, bx, by, step);
            if (this.holder != null && this.holder.side != piece.side && this.distance(piece.x, piece.y, bx, by) < 12) {
                // Near the holder, a chaser slides with a 2% chance; otherwise it tries to take
                // the ball at the same rate as the keeper.
                if (this.random.nextInt(100) < 2) {
                    piece.slideTicks = 6;
                    piece.pose = 4;
                } else if (this.random.nextInt(800) < 100 - handicap) {
                    this.winBall(piece);
                }
            }
        } else {
            // A supporting piece shifts its home place by half of the ball's x and a third of its
            // y from the centre spot. Example: ball at x 456 moves it 50 px; it moves one px a
            // tick slower than its step.
            this.moveTowards(piece, this.homeX(piece) + (bx - 356) / 2, piece.placeY + (by - 210) / 3, step - 1);
        }
    }

    /**
     * One tick of play, run as the match is painted: the player's actions, the other pieces,
     * the ball, possession, out of play, goals and the clock.
     */
    void updateMatch() {
        if (this.goalPause) {
            // 进球后的停顿，然后由失球方开球
            if (--this.progress <= 0) {
                this.goalPause = false;
                this.callSetPiece(54, 1 - this.lastTouch, 356, 210);
            }
            return;
        }
        Piece player = this.controlledPiece();
        if (this.takingSetPiece) {
            // While a set piece waits, only the last digit of the action code counts.
            int code = player.action % 10;
            // The action must differ from the last tick's, so holding the key fires once. Code 4
            // shoots; 3, 8 and 9 pass.
            if (this.holder == player && player.action != player.lastAction && (code == 3 || code == 4 || code == 8 || code == 9)) {
                this.takingSetPiece = false;
                this.kick(player, code == 4 ? 1 : 0);
            } else if (this.holder.side == 1 && --this.progress <= 0) {
                this.takingSetPiece = false;
                this.kick(this.holder, this.maxFrames == 53 && Math.abs(this.holder.x - (this.attack(1) > 0 ? 683 : 30)) < 200 ? 1 : 0);
            }
        } else {
            this.tick++;
            // One gauge point per 10 ticks, stopping at 90, so the gauge fills after 900 ticks of
            // play.
            if (this.tick % 10 == 0 && this.comboGauge < 90) {
                this.comboGauge++;
            }
            // Half time is signalled once, at exactly half the ticks, and only while mirrored is
            // false. Example: 3600 ticks gives half time at 1800.
            if (this.tick == this.fullTime() / 2 && !this.mirrored) {
                this.matchMode = 1;
                this.pendingAction = 22;
                this.phase = 3;
                return;
            }
            if (this.tick >= this.fullTime()) {
                this.endMatch();
                return;
            }
            // 玩家控制的球员：动作码在按下的那一帧生效
            if (player.action != player.lastAction && this.holder == player) {
                int code = player.action;
                if (code == 3 || code == 13) {
                    this.kick(player, 0);
                } else if (code == 4 || code == 14) {
                    this.kick(player, player.pose == 5 ? 2 : 1);
                } else if ((code == 20 || code == 21) && this.comboGauge == 90) {
                    this.comboGauge = 0;
                    this.kick(player, 3);
                }
            } else if ((player.action == 5 || player.action == 15) && player.lastAction != player.action) {
                player.slideTicks = 6;
            }
            // One chaser per side, taken before anyone moves this tick, so the choice does not
            // change during the loop below.
            Piece[] chasers = new Piece[] {this.nearest(0, this.ballSpot.x, this.ballSpot.y, null), this.nearest(1, this.ballSpot.x, this.ballSpot.y, null)};
            for (int i = 0; i < 12; i++) {
                Piece piece = (Piece) (i < 6 ? this.leftPieces : this.rightPieces).elementAt(i % 6);
                // A fallen piece only counts down; it neither thinks nor slides.
                if (piece.downTicks > 0) {
                    piece.downTicks--;
                    piece.grounded = true;
                } else if (piece.slideTicks > 0) {
                    // 铲球：向前滑行，碰到持球的对方球员
                    piece.slideTicks--;
                    piece.grounded = true;
                    // A slide covers 7 px a tick in the facing direction, so 6 ticks cover 42 px.
                    piece.x += piece.facing / 100 == 1 ? -7 : 7;
                    if (piece.slideTicks == 0) {
                        piece.pose = 0;
                    }
                    // Within 14 px of an opposing holder, the slide stops and becomes a tackle.
                    if (this.holder != null && this.holder.side != piece.side && this.distance(piece.x, piece.y, this.holder.x, this.holder.y) < 14) {
                        piece.slideTicks = 0;
                        piece.pose = 0;
                        this.tackle(piece, this.holder);
                        // A foul has started a transition, so the other pieces do not move this
                        // tick.
                        if (this.phase != 0) {
                            return;
                        }
                    }
                } else if (!piece.controlled) {
                    this.think(piece, piece == chasers[piece.side] && this.holder != piece);
                }
                // Every piece is kept inside x 10..703 and y 20..400.
                piece.x = Math.max(10, Math.min(703, piece.x));
                piece.y = Math.max(20, Math.min(400, piece.y));
            }
        }
        this.updateBall();
        // The view is centred on the ball but clamped to the 713 px field; the 16 px bars at the
        // top and bottom leave h - 32 px for the pitch in height.
        this.cameraX = Math.max(0, Math.min(713 - this.getWidth(), this.ballSpot.x - this.getWidth() / 2));
        this.cameraY = Math.max(0, Math.min(420 - (this.getHeight() - 32), this.ballSpot.y - (this.getHeight() - 32) / 2));
    }

    void updateBall() {
        if (this.holder != null) {
            // A held ball sits 8 px in front of the holder in its facing direction and 2 px lower.
            this.ballSpot.x = this.holder.x + (this.holder.facing / 100 == 1 ? -8 : 8);
            this.ballSpot.y = this.holder.y + 2;
            // Not checked during a set piece, so a taker standing on or near a line is not called
            // out.
            if (!this.takingSetPiece) {
                this.checkZone();
            }
            return;
        }
        // The velocities are scaled by 10000 and subtracted from the position.
        this.ballSpot.x -= this.ball.velocityX / 10000;
        this.ballSpot.y -= this.ball.velocityY / 10000;
        this.ball.updateFlight();
        this.ball.decayCounter();
        int x = this.ballSpot.x;
        int y = this.ballSpot.y;
        // A ball can be touched only while ball.score, the height paintMatch lifts it by, is below
        // 10.
        for (int i = 0; i < 12 && this.ball.score < 10; i++) {
            Piece piece = (Piece) (i < 6 ? this.leftPieces : this.rightPieces).elementAt(i % 6);
            // Skipped: pieces that are down, the last kicker during its cooldown, and anyone
            // farther than 14 px (keeper) or 10 px (others).
            if (piece.downTicks > 0 || (piece == this.lastKicker && this.cooldown > 0) || this.distance(piece.x, piece.y, x, y) > (piece.role == 0 ? 14 : 10)) {
                continue;
            }
            // A save is tried only by a keeper against a ball in flight last touched by the other
            // side.
            if (piece.role == 0 && this.ball.stage > 0 && piece.side != this.lastTouch) {
                // 扑救：必杀射门扑不到，大力射门更难扑
                int chance = this.exShot ? 0 : (piece.skill * 8 + 20) / (this.powerShot ? 2 : 1);
                if (this.random.nextInt(100) >= chance) {
                    continue;
                }
                // One save in three is a deflection: the ball flies back and the keeper counts as
                // the last kicker. The other two are catches handled below.
                if (this.random.nextInt(3) == 0) {
                    this.ball.cooldown = 30;
                    this.ball.reversed = true;
                    this.lastKicker = piece;
                    this.cooldown = 8;
                    this.lastTouch = piece.side;
                    return;
                }
            }
            // A catch or a plain pickup: the piece holds the ball, and the player takes control
            // when it is a left piece.
            this.holder = piece;
            this.lastTouch = piece.side;
            this.ball.reset();
            if (piece.side == 0) {
                this.control(piece);
            }
            return;
        }
        // Reached only when nobody touched the ball this tick.
        this.checkZone();
    }

    /** Out of play, or a goal, where the ball now is. */
    void checkZone() {
        int x = this.ballSpot.x;
        int y = this.ballSpot.y;
        // The zone is worked out for the current ball position.
        this.ball.targetX = x;
        this.ball.targetY = y;
        this.ball.updateZone();
        if (this.ball.zone == 4) {
            // A goal in the left half's net counts for side 1 unless the ends are mirrored, and
            // the same holds the other way round at the right end.
            int side = x < 356 ? (this.mirrored ? 0 : 1) : (this.mirrored ? 1 : 0);
            this.goals[side]++;
            // Recording the scorer as the last toucher makes the goal pause hand the kick-off to
            // the other side.
            this.lastTouch = side;
            this.holder = null;
            this.ball.reset();
            this.goalPause = true;
            this.progress = 40;
        } else if (this.ball.zone == 2) {
            // 越过底线：防守方最后触球是角球，否则是球门球
            int defender = (x < 356) == !this.mirrored ? 0 : 1;
            if (this.lastTouch == defender) {
                // A corner is taken from the corner at this end: x 30 or 683, y 34 or 386 by the
                // half the ball left in.
                this.callSetPiece(52, 1 - defender, x < 356 ? 30 : 683, y < 210 ? 34 : 386);
            } else {
                this.callSetPiece(51, defender, x, y);
            }
        } else if (this.ball.zone == 1) {
            // A throw-in for the side that did not touch last, taken on the nearer touchline at y
            // 34 or 386, with x kept within 40..673.
            this.callSetPiece(50, 1 - this.lastTouch, Math.max(40, Math.min(673, x)), y < 210 ? 34 : 386);
        }
    }

    /**
     * Full time: the result, its sound and score; a won story level unlocks the next, a cup round
     * is recorded for every pair or ends the cup.
     */
    void endMatch() {
        boolean won = this.goals[0] > this.goals[1];
        // 300 per goal scored, -100 per goal against, +500 for a win and +100 for a draw, floored
        // at 0. Example: 2:1 gives 1000, 1:1 gives 300 and 0:3 gives 0.
        this.finalScore = Math.max(0, this.goals[0] * 300 - this.goals[1] * 100 + (won ? 500 : 0) + (this.goals[0] == this.goals[1] ? 100 : 0));
        if (won) {
            this.loop.audio.playWin();
        } else {
            this.loop.audio.playGameOver();
        }
        // Only a win at the newest open story level unlocks the next one, up to level 7, and it is
        // saved at once.
        if (this.actionCount == 13 && won && this.comboBonus == this.unlockedLevel && this.unlockedLevel < 7) {
            this.unlockedLevel++;
            this.saveRecords();
        }
        if (this.cupMode && this.actionCount == 15) {
            if (!won) {
                this.endCup();
            } else {
                // 本轮其余各场也分出胜负：每组只留一个胜者
                int size = 1 << this.pendingCount;
                for (int first = 0; first < 8; first += 2 * size) {
                    // The group holding slot 0, the player's team, always goes to its first half;
                    // the other groups pick a half at random.
                    int winner = first == 0 ? 0 : this.random.nextInt(2);
                    for (int i = first; i < first + 2 * size; i++) {
                        // The first round fills every slot; later rounds only rewrite teams still
                        // in. Example, round 1 with winner 0: slots 0 and 1 keep 1 while slots 2
                        // and 3 become 0.
                        if (this.pendingCount == 0 || this.bracketResults[i] == 1) {
                            this.bracketResults[i] = (i - first) / size == winner ? 1 : 0;
                        }
                    }
                }
                this.pendingCount++;
                this.effectX = this.getWidth() / 2;
                this.effectY = 80;
            }
        }
        // With matchOver set, paintMatch stops updating and shows the result box.
        this.progress = 100;
        this.matchOver = true;
    }

    // ---------- 绘制 ----------

    void drawCentered(Graphics g, String text, int y, int color) {
        // Centred on the canvas width; y is the top of the text.
        g.setColor(color);
        g.drawString(text, this.getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
    }

    void drawSoftKeys(Graphics g, String left, String right) {
        // Both labels share the bottom text row.
        int h = this.getHeight() - this.font.getHeight() - 2;
        g.setColor(0xffffff);
        g.drawString(left, 2, h, Graphics.TOP | Graphics.LEFT);
        g.drawString(right, this.getWidth() - 2, h, Graphics.TOP | Graphics.RIGHT);
    }

    void drawBall(Graphics g, int x, int y, int r) {
        g.setColor(0xffffff);
        // A white disc with a black outline and a centre spot a third of the radius.
        g.fillArc(x - r, y - r, r * 2, r * 2, 0, 360);
        g.setColor(0);
        g.drawArc(x - r, y - r, r * 2, r * 2, 0, 360);
        g.fillArc(x - r / 3, y - r / 3, r * 2 / 3, r * 2 / 3, 0, 360);
    }

    protected void paint(Graphics g) {
        int w = this.getWidth();
        int h = this.getHeight();
        int lh = this.font.getHeight();
        g.setFont(this.font);
        // Every screen starts from this background; some screens paint over it again.
        g.setColor(0x104010);
        g.fillRect(0, 0, w, h);
        if (this.gameState == -3) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, w, h);
            this.drawCentered(g, "\u624b\u673a\u6e38\u620f", h / 2 - lh, 0x000000);
            this.drawCentered(g, "MIDP 2.0", h / 2 + 2, 0x404040);
        } else if (this.gameState == -2) {
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            this.drawCentered(g, "\u8db3\u7403\u6e38\u620f", h / 2 - lh / 2, 0xffffff);
        } else if (this.gameState == -1) {
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            this.drawBall(g, w / 2, h / 2 - 20, 4 + this.logoTicks);
            this.drawCentered(g, "\u70ed\u529b\u7403", h / 2 + 24, 0xffcc00);
        } else if (this.gameState == 0) {
            this.drawCentered(g, "\u8f7d\u5165\u4e2d\u2026", h / 2 - 40, 0xffffff);
            g.setColor(0xffffff);
            g.drawRect(20, h / 2 - 16, w - 40, 10);
            g.setColor(0xffcc00);
            // Filled to progress / 52 of the frame width, matching the 52 loading steps.
            g.fillRect(22, h / 2 - 14, (w - 43) * this.progress / 52, 7);
            if (!this.soundChosen) {
                this.drawCentered(g, "\u5f00\u542f\u58f0\u97f3\u5417\uff1f", h / 2 + 10, 0xffffff);
                this.drawCentered(g, "\u786e\u5b9a\u952e\uff1a\u5173\u95ed", h / 2 + 12 + lh, 0xcccccc);
                this.drawSoftKeys(g, "\u5f00\u542f", "");
            } else {
                this.drawCentered(g, MusicPlayer.soundEnabled ? "\u58f0\u97f3\uff1a\u5f00" : "\u58f0\u97f3\uff1a\u5173", h / 2 + 10, 0xffffff);
            }
        } else if (this.gameState == 2) {
            if (this.titleImage != null) {
                g.drawImage(this.titleImage, w / 2, 40, Graphics.TOP | Graphics.HCENTER);
            }
            this.drawBall(g, w / 2, 60, 16);
            this.drawCentered(g, "\u70ed\u529b\u7403", 90, 0xffcc00);
            // The prompt blinks, shown while progress / 8 is even.
            if (this.progress / 8 % 2 == 0) {
                this.drawCentered(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", h - 50, 0xffffff);
            }
        } else if (this.gameState == 3) {
            this.paintMenu(g, w, h, lh);
        } else if (this.gameState == 6 || this.gameState == 7) {
            this.paintBars(g, w, h, lh);
        } else if (this.gameState == 8 || this.gameState == 9) {
            this.drawCentered(g, this.gameState == 8 ? "\u6e38\u620f\u4ecb\u7ecd" : "\u5173\u4e8e", 8, 0xffcc00);
            g.setColor(0xffffff);
            // Stops at the screen capacity or at the end of the text, whichever comes first.
            for (int i = 0; i < this.visibleLines() && this.scrollOffset + i < this.textLines.size(); i++) {
                g.drawString((String) this.textLines.elementAt(this.scrollOffset + i), (w - 130) / 2, 30 + i * (lh + 2), Graphics.TOP | Graphics.LEFT);
            }
            this.drawCentered(g, "\u2191\u2193\u7ffb\u9875  \u786e\u5b9a\u952e\u8fd4\u56de", h - lh - 4, 0xcccccc);
        } else if (this.gameState == 10) {
            this.drawCentered(g, "\u58f0\u97f3\u8bbe\u7f6e", 8, 0xffcc00);
            // blockSize is the highlighted row here.
            this.drawList(g, new String[] {"\u5f00", "\u5173"}, this.blockSize, 60, lh);
            this.drawCentered(g, "\u2190\u2192\u5207\u6362  \u786e\u5b9a\u952e\u8fd4\u56de", h - 2 * lh - 8, 0xcccccc);
            this.drawSoftKeys(g, "\u4fdd\u5b58", "\u4fdd\u5b58");
        } else if (this.gameState == 11) {
            this.paintKeys(g, w, h, lh);
        } else if (this.gameState == 12) {
            this.drawCentered(g, "\u9009\u62e9\u6a21\u5f0f", 8, 0xffcc00);
            if (this.matchInProgress) {
                this.drawCentered(g, "\u6bd4\u8d5b\u8fdb\u884c\u4e2d", 60, 0xffffff);
                this.drawCentered(g, "\u786e\u5b9a\u952e\uff1a\u8fd4\u56de", 60 + lh + 6, 0xcccccc);
                this.drawCentered(g, "\u5de6\u8f6f\u952e\uff1a\u653e\u5f03\u6bd4\u8d5b", 60 + 2 * lh + 12, 0xcccccc);
                this.drawSoftKeys(g, "\u653e\u5f03", "");
            } else {
                this.drawList(g, new String[] {"\u5267\u60c5\u6a21\u5f0f", "\u81ea\u7531\u6bd4\u8d5b", "\u676f\u8d5b"}, this.selectedIndex, 50, lh);
                this.drawSoftKeys(g, "\u786e\u5b9a", "\u786e\u5b9a");
            }
        } else if (this.gameState == 13) {
            this.drawCentered(g, "\u5267\u60c5\u6a21\u5f0f", 8, 0xffcc00);
            if (this.mapImage != null) {
                g.drawImage(this.mapImage, w / 2, 30, Graphics.TOP | Graphics.HCENTER);
            }
            // comboBonus must be 0..7, since it indexes both tables.
            g.setColor(GROUND_COLORS[this.comboBonus]);
            g.fillRect(28, 30, w - 56, 70);
            g.setColor(0xffffff);
            g.drawRect(28, 30, w - 56, 70);
            this.drawCentered(g, "\u7b2c" + this.comboBonus + "\u5173", 40, 0xffffff);
            this.drawCentered(g, "\u5bf9\u624b\uff1a" + TEAM_NAMES[this.comboBonus], 44 + lh, 0xffffff);
            this.drawCentered(g, "\u5df2\u5f00\u542f\uff1a" + this.unlockedLevel + "/7", 110, 0xcccccc);
            this.drawCentered(g, "\u2191\u2193\u9009\u62e9\u5173\u5361  \u786e\u5b9a\u952e\u8fd4\u56de", h - 2 * lh - 8, 0xcccccc);
            this.drawSoftKeys(g, "\u5f00\u59cb", "\u5f00\u59cb");
        } else if (this.gameState == 16) {
            this.paintTalk(g, w, h, lh);
        } else if (this.gameState == 14) {
            this.paintTeams(g, w, h, lh);
        } else if (this.gameState == 17) {
            this.drawCentered(g, "\u9009\u62e9\u573a\u5730", 8, 0xffcc00);
            g.setColor(GROUND_COLORS[this.initialIndex]);
            g.fillRect(28, 40, w - 56, 60);
            g.setColor(0xffffff);
            g.drawRect(28, 40, w - 56, 60);
            g.drawLine(w / 2, 40, w / 2, 100);
            g.drawArc(w / 2 - 12, 58, 24, 24, 0, 360);
            this.drawCentered(g, "< " + GROUND_NAMES[this.initialIndex] + " >", 110, 0xffffff);
            this.drawSoftKeys(g, "\u786e\u5b9a", "\u786e\u5b9a");
        } else if (this.gameState == 20) {
            // The three lines show the own team, the opponent and the ground before the match.
            this.drawCentered(g, TEAM_NAMES[this.lastKeyCode2], 50, 0xffffff);
            this.drawCentered(g, "VS", 60 + lh, 0xffcc00);
            this.drawCentered(g, TEAM_NAMES[this.altLayerIndex], 70 + 2 * lh, 0xffffff);
            this.drawCentered(g, "\u573a\u5730\uff1a" + GROUND_NAMES[this.initialIndex], 100 + 3 * lh, 0xcccccc);
        } else if (this.gameState == 15) {
            this.paintCalendar(g, w, h, lh);
        } else if (this.gameState == 18) {
            this.drawCentered(g, "\u5bf9\u9635\u8868", 8, 0xffcc00);
            this.paintBracket(g, w, lh);
        } else if (this.gameState == 19) {
            this.paintRound(g, w, h, lh);
        } else if (this.gameState == 21) {
            this.paintFormation(g, w, h, lh);
        } else if (this.gameState == 22) {
            this.drawCentered(g, "\u4e2d\u573a\u4f11\u606f", 30, 0xffcc00);
            this.drawCentered(g, TEAM_NAMES[this.lastKeyCode2] + "  " + this.goals[0] + " : " + this.goals[1] + "  " + TEAM_NAMES[this.altLayerIndex], 70, 0xffffff);
            this.drawCentered(g, "\u786e\u5b9a\u952e\uff1a\u8c03\u6574\u9635\u578b", 110, 0xcccccc);
            this.drawSoftKeys(g, "\u4e0b\u534a\u573a", "\u4e0b\u534a\u573a");
        } else if (this.gameState == 1) {
            this.paintMatch(g, w, h, lh);
        } else if (this.gameState == 23) {
            this.drawCentered(g, "\u6392\u884c\u699c", 8, 0xffcc00);
            for (int i = 0; i < this.highScores.length; i++) {
                int y = 36 + i * (lh + 6);
                g.setColor(i == 0 ? 0xffcc00 : 0xffffff);
                g.drawString(String.valueOf(i + 1) + ". " + this.saveSlotNames[i], 20, y, Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(this.highScores[i]), w - 20, y, Graphics.TOP | Graphics.RIGHT);
            }
            this.drawCentered(g, "\u786e\u5b9a\u952e\u8fd4\u56de", h - lh - 4, 0xcccccc);
        }
        // The curtain is drawn over whatever screen is current.
        if (this.phase == 3 || this.phase == 1) {
            // 过渡：幕布合拢（前半段）再拉开（后半段）
            int limit = STEP_LIMITS[this.menuLevel];
            int step = Math.min(this.transitionStep, limit);
            // Phase 3 closes towards the middle and phase 1 opens back out. Example: limit 8, step
            // 4 and height 208 give 4 * 104 / 8 = 52 px at the top and at the bottom.
            int cover = (this.phase == 3 ? step : limit - step) * (h / 2) / limit;
            g.setColor(0);
            g.fillRect(0, 0, w, cover);
            g.fillRect(0, h - cover, w, cover);
        }
    }

    void drawList(Graphics g, String[] items, int selected, int top, int lh) {
        for (int i = 0; i < items.length; i++) {
            int y = top + i * (lh + 6);
            if (i == selected) {
                g.setColor(0xffcc00);
                // The highlight bar starts 2 px above the item and is 4 px taller than a line.
                g.fillRect(30, y - 2, this.getWidth() - 60, lh + 4);
            }
            this.drawCentered(g, items[i], y, i == selected ? 0x000000 : 0xffffff);
        }
    }

    void drawBox(Graphics g, String line1, String line2, int lh) {
        int w = this.getWidth();
        // A box two lines tall, centred on the screen height.
        int y = this.getHeight() / 2 - lh - 8;
        g.setColor(0x000080);
        g.fillRect(10, y, w - 20, 2 * lh + 16);
        g.setColor(0xffffff);
        g.drawRect(10, y, w - 20, 2 * lh + 16);
        this.drawCentered(g, line1, y + 6, 0xffffff);
        this.drawCentered(g, line2, y + 8 + lh, 0xffcc00);
    }

    void paintBars(Graphics g, int w, int h, int lh) {
        // The speed screen always has 8 bars; the match-length screen has maxMatchLength.
        int n = this.gameState == 6 ? 8 : this.maxMatchLength;
        int from = this.gameState == 6 ? 0 : 1;
        this.drawCentered(g, this.gameState == 6 ? "\u901f\u5ea6" : "\u6bd4\u8d5b\u65f6\u95f4", 8, 0xffcc00);
        int bw = (w - 40) / n;
        for (int i = 0; i < n; i++) {
            // A bar is lit when its value is at most blockSize; speed bars count from 0 and time
            // bars from 1.
            g.setColor(i + from <= this.blockSize ? 0xffcc00 : 0x406040);
            // Each bar is 4 px taller than the previous one, and all bars end at y 110.
            g.fillRect(20 + i * bw, 90 - i * 4, bw - 3, 20 + i * 4);
        }
        this.drawCentered(g, String.valueOf(this.blockSize), 120, 0xffffff);
        this.drawCentered(g, "\u2190\u2192\u8c03\u6574  \u786e\u5b9a\u952e\u8fd4\u56de", h - 2 * lh - 8, 0xcccccc);
        this.drawSoftKeys(g, this.gameState == 6 ? "\u4fdd\u5b58" : "\u5f00\u59cb", this.gameState == 6 ? "\u4fdd\u5b58" : "\u5f00\u59cb");
    }

    void paintKeys(Graphics g, int w, int h, int lh) {
        String[] actions = new String[] {"\u6362\u4eba", "\u51b2\u523a", "\u4f20\u7403", "\u94f2\u7403", "\u5c04\u95e8", "\u5fc5\u6740"};
        this.drawCentered(g, "\u6309\u952e\u8bbe\u7f6e", 4, 0xffcc00);
        // Six action rows plus the restore-defaults row.
        for (int i = 0; i < 7; i++) {
            int y = 24 + i * (lh + 4);
            if (i == this.selectedIndex2) {
                g.setColor(0xffcc00);
                g.fillRect(14, y - 2, w - 28, lh + 3);
            }
            g.setColor(i == this.selectedIndex2 ? 0x000000 : 0xffffff);
            if (i < 6) {
                g.drawString(actions[i], 20, y, Graphics.TOP | Graphics.LEFT);
                g.drawString(this.keyLabels[i].equals("") ? "--" : this.keyLabels[i], w - 20, y, Graphics.TOP | Graphics.RIGHT);
            } else {
                this.drawCentered(g, "\u6062\u590d\u9ed8\u8ba4", y, i == this.selectedIndex2 ? 0x000000 : 0xffffff);
            }
        }
        this.drawSoftKeys(g, "\u4fdd\u5b58", "\u8bbe\u7f6e");
        if (this.errorTimer > 0) {
            // The message stays until a key is pressed after the loop's five ticks.
            if (this.errorTimer == 1) {
                this.inputActive = 0;
            }
            this.errorTimer++;
            this.drawBox(g, "\u6709\u672a\u8bbe\u7f6e\u7684\u6309\u952e", "\u8bf7\u5148\u8bbe\u7f6e", lh);
        } else if (this.awaitingKey) {
            this.drawBox(g, "\u8bf7\u6309\u65b0\u6309\u952e", "0-9  *  #", lh);
        } else if (this.exitDialogOpen) {
            this.drawBox(g, "\u5de6\u8f6f\u952e\uff1a\u4fdd\u5b58\u9000\u51fa", "\u786e\u5b9a\u952e\uff1a\u7ee7\u7eed\u8bbe\u7f6e", lh);
        } else {
            this.drawCentered(g, "\u786e\u5b9a\u952e\uff1a\u653e\u5f03\u4fee\u6539", h - 2 * lh - 6, 0xcccccc);
        }
    }

    void paintTalk(Graphics g, int w, int h, int lh) {
        // Both texts wrap to the box width minus margins; each box is one header line taller than
        // its text.
        Vector own = this.wrap(this.inputBuffer, w - 30);
        Vector other = this.wrap(this.bottomText, w - 30);
        g.setColor(0xffffff);
        g.fillRoundRect(8, 20, w - 16, (own.size() + 1) * (lh + 2) + 8, 10, 10);
        g.fillRoundRect(8, h / 2 + 4, w - 16, (other.size() + 1) * (lh + 2) + 8, 10, 10);
        g.setColor(0x0000c0);
        g.drawString(TEAM_NAMES[this.lastKeyCode2] + "\uff1a", 14, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xc00000);
        g.drawString(TEAM_NAMES[this.altLayerIndex] + "\uff1a", 14, h / 2 + 8, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        for (int i = 0; i < own.size(); i++) {
            g.drawString((String) own.elementAt(i), 14, 26 + (i + 1) * (lh + 2), Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < other.size(); i++) {
            g.drawString((String) other.elementAt(i), 14, h / 2 + 10 + (i + 1) * (lh + 2), Graphics.TOP | Graphics.LEFT);
        }
        this.drawCentered(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", h - lh - 4, 0xcccccc);
    }

    void paintTeams(Graphics g, int w, int h, int lh) {
        // altLayerIndex still at -5 means the own team is being chosen.
        boolean choosingOpponent = this.altLayerIndex != -5;
        this.drawCentered(g, choosingOpponent ? "\u9009\u62e9\u5bf9\u624b" : "\u9009\u62e9\u7403\u961f", 4, 0xffcc00);
        int cw = (w - 8) / 4;
        for (int i = 0; i < 8; i++) {
            // Four cells across and two rows, 50 px apart.
            int x = 4 + i % 4 * cw;
            int y = 22 + i / 4 * 50;
            // The cursor colour wins over the mark on the own team.
            g.setColor(i == this.highlightCell ? 0xffcc00 : (choosingOpponent && i == this.lastKeyCode2 ? 0x4060c0 : 0x306030));
            g.fillRect(x + 1, y, cw - 2, 46);
            if (this.bodyImage != null) {
                g.drawImage(this.bodyImage, x + cw / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
            }
            this.drawPlayer(g, x + cw / 2, y + 18, i);
            g.setColor(i == this.highlightCell ? 0 : 0xffffff);
            g.drawString(TEAM_NAMES[i].substring(0, 2), x + cw / 2, y + 30, Graphics.TOP | Graphics.HCENTER);
        }
        // 双方能力逐帧增长到所选球队的数值
        int own = this.lastKeyCode2;
        // The own bars grow towards the chosen team's stats on each paint.
        this.leftStatA = this.grow(this.leftStatA, TEAM_STATS[own][0]);
        this.leftStatB = this.grow(this.leftStatB, TEAM_STATS[own][1]);
        this.leftStatC = this.grow(this.leftStatC, TEAM_STATS[own][2]);
        int y = 128;
        g.setColor(0xffffff);
        g.drawString(this.leftTeamName, 4, y, Graphics.TOP | Graphics.LEFT);
        this.drawStats(g, 4, y + lh + 2, this.leftStatA, this.leftStatB, this.leftStatC, lh);
        if (choosingOpponent) {
            int other = this.altLayerIndex;
            this.rightStatA = this.grow(this.rightStatA, TEAM_STATS[other][0]);
            this.rightStatB = this.grow(this.rightStatB, TEAM_STATS[other][1]);
            this.rightStatC = this.grow(this.rightStatC, TEAM_STATS[other][2]);
            g.setColor(0xffffff);
            g.drawString(this.rightTeamName, w / 2 + 4, y, Graphics.TOP | Graphics.LEFT);
            this.drawStats(g, w / 2 + 4, y + lh + 2, this.rightStatA, this.rightStatB, this.rightStatC, lh);
        }
        this.drawCentered(g, choosingOpponent ? "*\u91cd\u9009\u7403\u961f  \u786e\u5b9a\u952e\u8fd4\u56de" : "\u786e\u5b9a\u952e\u8fd4\u56de", h - 2 * lh - 6, 0xcccccc);
        this.drawSoftKeys(g, "\u786e\u5b9a", "\u786e\u5b9a");
    }

    void drawStats(Graphics g, int x, int y, int a, int b, int c, int lh) {
        String[] names = new String[] {"\u901f\u5ea6", "\u529b\u91cf", "\u6280\u672f"};
        int[] values = new int[] {a, b, c};
        for (int i = 0; i < 3; i++) {
            g.setColor(0xcccccc);
            g.drawString(names[i], x, y + i * (lh + 1), Graphics.TOP | Graphics.LEFT);
            g.setColor(0xffcc00);
            // Each stat point is 5 px of bar, so a 9 is 45 px long.
            g.fillRect(x + 28, y + i * (lh + 1) + 3, values[i] * 5, lh - 6);
        }
    }

    void paintCalendar(Graphics g, int w, int h, int lh) {
        this.drawCentered(g, this.year + "\u5e74" + this.monthName, 2, 0xffcc00);
        String[] weekdays = new String[] {"\u65e5", "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d"};
        int cw = (w - 8) / 7;
        int top = 4 + lh;
        for (int i = 0; i < 7; i++) {
            this.drawCell(g, weekdays[i], 4 + i * cw, top, cw, 0xcccccc, -1);
        }
        int tabDay = this.cupDayOf(this.tabIndex);
        for (int day = 1; day <= this.dayCount; day++) {
            // firstWeekday is 1-based, so day 1 lands in column firstWeekday - 1. Example:
            // firstWeekday 3 puts day 1 in column 2 of the first row below the header.
            int cell = day - 1 + this.firstWeekday - 1;
            int x = 4 + cell % 7 * cw;
            int y = top + (cell / 7 + 1) * (lh - 1);
            int back = -1;
            // Every cup day is marked; the selected cup's day is lighter than the others.
            for (int tab = 0; tab < 5; tab++) {
                if (day == this.cupDayOf(tab)) {
                    back = tab == this.tabIndex ? 0xffcc00 : 0x806020;
                }
            }
            this.drawCell(g, String.valueOf(day), x, y, cw, day == tabDay ? 0 : 0xffffff, back);
            // Today's date gets an outline on top of any mark.
            if (day == this.cupDay) {
                g.setColor(0xffffff);
                g.drawRect(x, y, cw - 1, lh - 2);
            }
        }
        // The tab row sits below header and six week rows.
        int y = top + 7 * (lh - 1) + 2;
        int tw = (w - 4) / 5;
        for (int tab = 0; tab < 5; tab++) {
            g.setColor(tab == this.tabIndex ? 0xffcc00 : 0x306030);
            g.fillRect(2 + tab * tw, y, tw - 1, lh);
            g.setColor(tab == this.tabIndex ? 0 : 0xffffff);
            g.drawString(CUP_NAMES[tab].substring(0, 2), 2 + tab * tw + tw / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
        // 所选杯赛在今天举行时显示介绍，否则不能报名
        this.statusText = this.cupDay == tabDay ? CUP_TEXTS[this.tabIndex] : "\u4eca\u65e5\u65e0\u8d5b\u4e8b.";
        Vector lines = this.wrap(this.statusText, w - 8);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 4, y + lh + 2 + i * lh, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xcccccc);
        // The hint stays centred above the soft keys on every calendar paint.
        g.drawString("*\u6392\u884c\u699c", w / 2, h - lh - 2, Graphics.TOP | Graphics.HCENTER);
        this.drawSoftKeys(g, "\u62a5\u540d", "\u62a5\u540d");
    }

    void drawCell(Graphics g, String text, int x, int y, int cw, int color, int back) {
        // -1 means no background.
        if (back != -1) {
            g.setColor(back);
            g.fillRect(x, y, cw - 1, this.font.getHeight() - 2);
        }
        g.setColor(color);
        g.drawString(text, x + cw / 2, y - 1, Graphics.TOP | Graphics.HCENTER);
    }

    void paintBracket(Graphics g, int w, int lh) {
        for (int i = 0; i < 8; i++) {
            // Slots 0..3 are listed on the left, left-aligned; slots 4..7 on the right,
            // right-aligned.
            int x = i < 4 ? 4 : w - 4;
            // Each pair takes a 36 px band and its second team sits 14 px lower. Example: slot 5
            // is in pair 0 on the right, at y 44.
            int y = 30 + i % 4 / 2 * 36 + (i % 2 == 0 ? 0 : 14);
            // Greying starts only after the first round, when the results mean something.
            boolean out = this.pendingCount > 0 && this.bracketResults[i] == 0;
            g.setColor(i == 0 ? 0xffcc00 : (out ? 0x808080 : 0xffffff));
            g.drawString(TEAM_NAMES[this.bracketTeams[i]], x, y, Graphics.TOP | (i < 4 ? Graphics.LEFT : Graphics.RIGHT));
            // A vertical line joins the two teams of each pair.
            if (i % 2 == 0) {
                int lx = i < 4 ? 64 : w - 64;
                g.setColor(0xcccccc);
                g.drawLine(lx, y + lh / 2, lx, y + 14 + lh / 2);
            }
        }
    }

    void paintRound(Graphics g, int w, int h, int lh) {
        String[] rounds = new String[] {"\u56db\u5206\u4e4b\u4e00\u51b3\u8d5b", "\u534a\u51b3\u8d5b", "\u51b3\u8d5b", "\u51a0\u519b"};
        this.drawCentered(g, "\u676f\u8d5b\uff1a" + rounds[this.pendingCount], 8, 0xffcc00);
        this.paintBracket(g, w, lh);
        if (this.pendingCount == 3) {
            if (this.currentRecord != null) {
                // 夺冠特效：从 effectX、effectY 处放出的礼花
                GameState effect = this.currentRecord;
                effect.lives--;
                if (effect.lives <= 0) {
                    effect.lives = 135;
                }
                // The radius cycles 0..44 as lives counts down from 135, so the rings spread three
                // times per cycle.
                int r = (135 - effect.lives) % 45;
                int[] colors = new int[] {0xffcc00, 0xff4040, 0x40c0ff};
                for (int i = 0; i < 3; i++) {
                    g.setColor(colors[i]);
                    // Three rings, 6 px apart, centred on the record's speed and timer fields.
                    g.drawArc(effect.speed - r - i * 6, effect.timer - r - i * 6, 2 * (r + i * 6), 2 * (r + i * 6), 0, 360);
                }
            }
            this.drawCentered(g, "\u606d\u559c\u593a\u51a0\uff01", h / 2, 0xffcc00);
            this.drawCentered(g, "\u786e\u5b9a\u952e\u8fd4\u56de", h - lh - 4, 0xcccccc);
        } else {
            this.drawSoftKeys(g, "\u5f00\u59cb", "\u5f00\u59cb");
            if (this.exitDialogOpen) {
                this.drawBox(g, "\u653e\u5f03\u672c\u5c4a\u676f\u8d5b\uff1f", "\u8f6f\u952e\uff1a\u653e\u5f03  \u786e\u5b9a\u952e\uff1a\u7ee7\u7eed", lh);
            }
        }
    }

    void paintFormation(Graphics g, int w, int h, int lh) {
        this.drawCentered(g, this.swapMode ? "\u4ea4\u6362\u4f4d\u7f6e" : "< \u9635\u578b " + LAYOUT_NAMES[this.layout] + " >", 2, 0xffcc00);
        int team = this.lastKeyCode2;
        // 小球场示意图：本方半场，左为球门
        int px = w - 70;
        g.setColor(this.groundColor);
        g.fillRect(px, 20, 66, 90);
        g.setColor(0xffffff);
        g.drawRect(px, 20, 66, 90);
        for (int i = 0; i < 6; i++) {
            Slot slot = (Slot) this.slots.elementAt(i);
            int y = 20 + i * (lh + 2);
            boolean picked = i == this.selectedRowA || i == this.selectedRowB;
            if (picked) {
                g.setColor(i == this.selectedRowA ? 0xffcc00 : 0x40c0ff);
                g.fillRect(2, y, px - 6, lh + 1);
            }
            g.setColor(picked ? 0 : 0xffffff);
            // Player number, role name, and a star for the ace, player 5.
            g.drawString((slot.x + 1) + "\u53f7 " + ROLE_NAMES[slot.height] + (slot.x == 5 ? "\u2605" : ""), 4, y, Graphics.TOP | Graphics.LEFT);
            g.setColor(picked ? 0xffcc00 : 0xffffff);
            // Places are scaled into the diagram: x over a 356 px half, y over the 420 px field
            // height. Example: x 40, y 210 lands 6 px in and 62 px down.
            g.fillArc(px + slot.width * 60 / 356, 20 + slot.y * 84 / 420, 6, 6, 0, 360);
        }
        int y = 24 + 6 * (lh + 2);
        if (this.selectedRowA != -1) {
            Slot slot = (Slot) this.slots.elementAt(this.selectedRowA);
            // The first pick's bars grow towards the picked player's stats.
            this.leftStatA = this.grow(this.leftStatA, this.playerStat(team, slot.x, 0));
            this.leftStatB = this.grow(this.leftStatB, this.playerStat(team, slot.x, 1));
            this.leftStatC = this.grow(this.leftStatC, this.playerStat(team, slot.x, 2));
            this.drawStats(g, 4, y, this.leftStatA, this.leftStatB, this.leftStatC, lh);
        }
        if (this.selectedRowB != -1) {
            Slot slot = (Slot) this.slots.elementAt(this.selectedRowB);
            // The second pick's bars are drawn in the right half.
            this.rightStatA = this.grow(this.rightStatA, this.playerStat(team, slot.x, 0));
            this.rightStatB = this.grow(this.rightStatB, this.playerStat(team, slot.x, 1));
            this.rightStatC = this.grow(this.rightStatC, this.playerStat(team, slot.x, 2));
            this.drawStats(g, w / 2 + 2, y, this.rightStatA, this.rightStatB, this.rightStatC, lh);
        }
        this.drawCentered(g, this.swapMode ? "#\u9009\u62e9/\u4ea4\u6362  *\u53d6\u6d88" : "\u2190\u2192\u9635\u578b  #\u4ea4\u6362  \u786e\u5b9a\u952e\u8fd4\u56de", h - 2 * lh - 4, 0xcccccc);
        this.drawSoftKeys(g, "\u786e\u5b9a", "\u786e\u5b9a");
    }

    void paintMatch(Graphics g, int w, int h, int lh) {
        // One update per frame value, and none while frozen, during a transition or after full
        // time, however often paint runs.
        if (!this.frozen && this.phase == 0 && !this.matchOver && this.updatedFrame != this.frame) {
            this.updatedFrame = this.frame;
            this.updateMatch();
        }
        int cx = this.cameraX;
        // Field y is shifted down by the 16 px score bar.
        int cy = this.cameraY - 16;
        g.setColor(this.groundColor);
        g.fillRect(0, 16, w, h - 32);
        // The stripe colour halves each channel of the pitch colour, with the mask stopping bits
        // from crossing channels, then raises each channel to at least 0x10. Example: 0x208020
        // becomes 0x105010.
        g.setColor((this.groundColor >> 1) & 0x7f7f7f | 0x101010);
        for (int x = 30; x < 683; x += 80) {
            g.fillRect(x - cx, 30 - cy, 40, 360);
        }
        g.setColor(0xffffff);
        // Touchlines run from x 30 to 683 and y 30 to 389. The halfway line is at 356, and the
        // centre circle has radius 40.
        g.drawRect(30 - cx, 30 - cy, 653, 359);
        g.drawLine(356 - cx, 30 - cy, 356 - cx, 389 - cy);
        g.drawArc(316 - cx, 170 - cy, 80, 80, 0, 360);
        // Penalty boxes 90 px deep; the goals stick 16 px out behind the lines.
        g.drawRect(30 - cx, 110 - cy, 90, 200);
        g.drawRect(593 - cx, 110 - cy, 90, 200);
        g.drawRect(14 - cx, 130 - cy, 16, 160);
        g.drawRect(683 - cx, 130 - cy, 16, 160);
        for (int i = 0; i < 12; i++) {
            Piece piece = (Piece) (i < 6 ? this.leftPieces : this.rightPieces).elementAt(i % 6);
            int x = piece.x - cx;
            int y = piece.y - cy;
            // Pieces that are down or sliding are drawn lying flat.
            if (piece.downTicks > 0 || piece.slideTicks > 0) {
                // 倒地或铲球时横躺
                g.setColor(0x202020);
                g.fillRect(x - 8, y - 2, 16, 4);
            } else {
                this.drawPlayer(g, x, y, piece.team);
            }
            if (piece.controlled) {
                g.setColor(0xffff00);
                g.fillTriangle(x - 4, y - 20, x + 4, y - 20, x, y - 15);
            }
        }
        int bx = this.ballSpot.x - cx;
        int by = this.ballSpot.y - cy;
        g.setColor(0x204020);
        // The shadow stays on the ground while the ball is drawn ball.score px higher.
        g.fillArc(bx - 3, by - 1, 6, 3, 0, 360);
        this.drawBall(g, bx, by - this.ball.score, 3);
        if (this.ballImage != null) {
            g.drawImage(this.ballImage, bx, by - this.ball.score, Graphics.HCENTER | Graphics.VCENTER);
        }
        // 比分、时间、体力与气槽
        g.setColor(0);
        g.fillRect(0, 0, w, 16);
        g.fillRect(0, h - 16, w, 16);
        g.setColor(0xffffff);
        g.drawString(TEAM_NAMES[this.lastKeyCode2].substring(0, 2) + " " + this.goals[0] + ":" + this.goals[1] + " " + TEAM_NAMES[this.altLayerIndex].substring(0, 2), 2, 1, Graphics.TOP | Graphics.LEFT);
        // Minutes of a 90-minute match. Example: tick 1800 of 3600 shows 45'.
        g.drawString(this.tick * 90 / this.fullTime() + "'", w - 2, 1, Graphics.TOP | Graphics.RIGHT);
        Piece player = this.controlledPiece();
        g.drawString("\u4f53", 2, h - 15, Graphics.TOP | Graphics.LEFT);
        g.setColor(player.exhausted ? 0xff4040 : 0x40c040);
        // The stamina bar is 60 px when full and turns red when the piece is exhausted.
        g.fillRect(16, h - 11, 60 * player.stamina / player.maxStamina, 6);
        g.setColor(0xffffff);
        g.drawString("\u6c14", 84, h - 15, Graphics.TOP | Graphics.LEFT);
        // A full gauge flashes: white for two frames out of every four.
        g.setColor(this.comboGauge == 90 && this.frame % 4 < 2 ? 0xffffff : 0xffcc00);
        g.fillRect(98, h - 11, 70 * this.comboGauge / 90, 6);
        if (this.matchOver) {
            String result = this.goals[0] > this.goals[1] ? "\u80dc\u5229\uff01" : (this.goals[0] < this.goals[1] ? "\u5931\u8d25" : "\u5e73\u5c40");
            this.drawBox(g, "\u6bd4\u8d5b\u7ed3\u675f " + this.goals[0] + ":" + this.goals[1] + " " + result, "\u5f97\u5206 " + this.finalScore, lh);
        } else if (this.frozen) {
            this.drawBox(g, "\u6682\u505c", "\u786e\u5b9a\u952e\u7ee7\u7eed", lh);
        } else if (this.goalPause) {
            this.drawBox(g, "\u8fdb\u7403\uff01", this.goals[0] + " : " + this.goals[1], lh);
        } else if (this.takingSetPiece && this.phase == 0) {
            String[] names = new String[] {"\u754c\u5916\u7403", "\u7403\u95e8\u7403", "\u89d2\u7403", "\u4efb\u610f\u7403", "\u5f00\u7403"};
            // maxFrames holds 50..54 here, giving the index of the set-piece label.
            this.drawCentered(g, names[this.maxFrames - 50], 20, 0xffffff);
        }
    }

    void drawPlayer(Graphics g, int x, int y, int team) {
        // Shirt colour by team index 0..7.
        int[] shirts = new int[] {0xe03030, 0x909090, 0x3060e0, 0xc0c0c0, 0xf0a020, 0x806030, 0x602080, 0x30c0c0};
        g.setColor(shirts[team]);
        g.fillRect(x - 3, y - 6, 7, 7);
        g.setColor(0xf0c090);
        g.fillArc(x - 3, y - 11, 6, 6, 0, 360);
        g.setColor(0x202020);
        g.fillRect(x - 3, y + 1, 2, 4);
        g.fillRect(x + 2, y + 1, 2, 4);
        // The image, when it loaded, is drawn over the shapes.
        if (this.playerImage != null) {
            g.drawImage(this.playerImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    void paintMenu(Graphics g, int w, int h, int lh) {
        String[] items = new String[] {"\u5f00\u59cb\u6e38\u620f", "\u58f0\u97f3\u8bbe\u7f6e", "\u6309\u952e\u8bbe\u7f6e", "\u6e38\u620f\u4ecb\u7ecd", "\u5173\u4e8e", "\u9000\u51fa\u6e38\u620f"};
        this.drawCentered(g, "\u70ed\u529b\u7403", 8, 0xffcc00);
        int top = 36;
        for (int i = 0; i < items.length; i++) {
            int y = top + i * (lh + 6);
            if (i == this.selectedIndex) {
                // 移动后的锁定期间，选中框从上一项滑入
                int slide = this.bottomOffset == 0 ? 0 : (this.bottomOffset == 1 ? 1 : -1) * (lh + 6) * (6 - Math.min(this.progress, 6)) / 6;
                g.setColor(0xffcc00);
                g.fillRect(30, y - 2 + slide, w - 60, lh + 4);
                this.drawCentered(g, items[i], y, 0x000000);
            } else {
                this.drawCentered(g, items[i], y, 0xffffff);
            }
        }
        // While a match is in progress, an extra line offers to resume it.
        if (this.matchInProgress) {
            this.drawCentered(g, "\u786e\u5b9a\u952e\uff1a\u7ee7\u7eed\u6bd4\u8d5b", h - 3 * lh - 10, 0xffffff);
        }
        this.drawCentered(g, "*\u901f\u5ea6  #\u6bd4\u8d5b\u65f6\u95f4", h - 2 * lh - 6, 0xcccccc);
        this.drawSoftKeys(g, "\u9009\u62e9", "\u9009\u62e9");
    }
}
