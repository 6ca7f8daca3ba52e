import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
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
    boolean canvasReady = false;
    boolean frozen = false;
    boolean active = false;
    boolean debugLog = false;
    int gameState = -3;
    int pendingAction = -99;
    int phase = 0;
    int transitionStep = 0;
    int progress = 0;
    int frame = 0;
    int logoTicks = 0;
    boolean soundChosen = false;

    // 按键状态：Held 为本帧按下，Pressed 在按住期间保持为 1
    int upHeld, downHeld, leftHeld, rightHeld;
    int upPressed, downPressed, leftPressed, rightPressed;
    int fireHeld, softLeftHeld, softRightHeld, starKeyHeld, poundKeyHeld, extraKeyHeld;
    int spareKeyOneHeld, spareKeyTwoHeld, spareKeyThreeHeld, spareKeyFourHeld, spareKeyFiveHeld;
    int spareKeySixHeld, spareKeySevenHeld, spareKeyEightHeld, spareKeyNineHeld;
    int spareKeyOnePressed, spareKeyTwoPressed, spareKeyThreePressed, spareKeyFourPressed, spareKeyFivePressed;
    int spareKeySixPressed, spareKeySevenPressed, spareKeyEightPressed, spareKeyNinePressed;
    int shootTimer, passTimer, slideTimer, exTimer, changeTimer, dashTimer, dashPressed;
    int lastKeyCode = 0;
    int inputActive = 0;

    // 按键设置：行 0..5 依次为换人、冲刺、传球、铲球、射门、必杀
    int keyChange, keyDash, keyPass, keySlide, keyShoot, keyEx;
    int savedKeyChange, savedKeyDash, savedKeyPass, savedKeySlide, savedKeyEx;
    String[] keyLabels = new String[6];
    String[] keyBindings = new String[6];
    String keyName = "";
    boolean awaitingKey = false;
    int errorTimer = 0;
    boolean exitDialogOpen = false;

    // 菜单
    int selectedIndex = 0;
    int selectedIndex2 = 0;
    int bottomOffset = 0;
    int blockSize = 0;
    int menuLevel = 0;
    int statCount = 3;
    int barCount = 3;
    int scrollOffset = 0;
    String introText = "";
    String creditsText = "";

    // 存档：排行榜（最低分在最后）与剧情进度
    int[] highScores = new int[] {500, 400, 300, 200, 100};
    String[] saveSlotNames = new String[] {"\u73a9\u5bb6", "\u73a9\u5bb6", "\u73a9\u5bb6", "\u73a9\u5bb6", "\u73a9\u5bb6"};
    int comboLevel = 1;
    int comboBonus = 1;
    boolean nameEntryPending = false;
    boolean enteringHighScore = false;
    int finalScore = 0;

    // 选队、场地、剧情、杯赛
    int actionCount = 0;
    int activeFlag = 0;
    int lastKeyCode2 = 0;
    int altLayerIndex = -5;
    int highlightCell = 0;
    int initialIndex = 0;
    int returnState = 13;
    String leftTeamName = "";
    String rightTeamName = "";
    String inputBuffer = "";
    String bottomText = "";
    boolean cupMode = false;
    String monthName = "";
    int dayCount, cupDay, cupValueA, cupValueB, weekday, firstWeekday, tabIndex;
    int courageCupDay, dreamCupDay, agilityCupDay, passionCupDay, fifthCupDay;
    String statusText = "";
    int[] bracketTeams = new int[8];
    int[] bracketResults = new int[8];
    int pendingCount = 0;
    GameState currentRecord = null;

    // 阵型
    Vector slots = new Vector();
    Slot currentSlot, otherSlot;
    int layout = 0;
    boolean swapMode = false;
    int selectedRowA = -1;
    int selectedRowB = -1;
    int tempIndex, tempY, tempWidth, tempHeight, tempColumn;
    int leftStatA, leftStatB, leftStatC, rightStatA, rightStatC, offsetX;

    // 比赛
    Vector leftPieces = new Vector();
    Vector rightPieces = new Vector();
    Piece current = null;
    Piece otherToken = null;
    Piece cursor = null;
    boolean matchInProgress = false;
    boolean matchOver = false;
    boolean confirmPending = false;
    boolean acting = false;
    boolean mirrored = false;
    boolean goalKickFlag = false;
    int matchMode = 0;
    int maxFrames = 0;
    int levelCode = 0;
    int ballOwner = 0;
    int moveDir, horizontalDir, verticalDir;
    int cooldown = 0;
    int count = 0;
    int comboGauge = 0;
    int tick = 0;
    int cameraX, cameraY, cameraX2, cameraY2;

    // 图片
    Image titleImage, ballImage, playerImage, mapImage, bodyImage;
    Font font = Font.getFont(0, 0, 8);
    static final int[] STEP_LIMITS = new int[] {8, 5, 33, 16, 8, 16, 32, 32};

    /**
     * The start-up canvas: Game.startApp builds it only to call start2, which builds the real one
     * through the game.
     */
    public GameCanvas(Game game, int n, int n2) {
        this.game = game;
    }

    public GameCanvas(Game game, Display display) {
        this.game = game;
        this.display = display;
        this.setFullScreenMode(true);
        this.initKeyCodes();
        this.loadStoryData();
    }

    /**
     * Builds the display, its canvas and the name form, shows the canvas and starts the loop.
     */
    public void start2() {
        this.game.reinitDisplay();
        GameCanvas canvas = this.game.gameCanvas;
        this.game.highScoreForm = new HighScoreForm(this.game.display, canvas);
        canvas.loop = new GameLoop(canvas, this.game);
        canvas.loop.highScoreForm = this.game.highScoreForm;
        canvas.show();
        canvas.canvasReady = true;
        canvas.running = true;
        canvas.loop.start();
    }

    public void show() {
        this.display.setCurrent(this);
    }

    public void pauseGame() {
        this.frozen = true;
    }

    public static InputStream getResourceStream(Class c, String name) {
        return c.getResourceAsStream(name);
    }

    public static boolean isStringThreeValidAlt() {
        return false;
    }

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
        if (step == 10) {
            this.titleImage = this.loadImage("/title.png");
        } else if (step == 20) {
            this.ballImage = this.loadImage("/ball.png");
        } else if (step == 30) {
            this.playerImage = this.loadImage("/player.png");
        }
    }

    public void loadMapImages() {
    }

    public void releaseMapImages() {
    }

    public void loadBodyImages() {
    }

    public void releaseBodyImages() {
    }

    // ---------- 按键 ----------

    protected void keyPressed(int keyCode) {
        this.lastKeyCode = keyCode;
        this.inputActive = 1;
        switch (keyCode) {
            case -1: this.upHeld = 1; this.upPressed = 1; break;
            case -2: this.downHeld = 1; this.downPressed = 1; break;
            case -3: this.leftHeld = 1; this.leftPressed = 1; break;
            case -4: this.rightHeld = 1; this.rightPressed = 1; break;
            case -5: this.fireHeld = 1; break;
            case -6: this.softLeftHeld = 1; break;
            case -7: this.softRightHeld = 1; break;
            case 42: this.starKeyHeld = 1; break;
            case 35: this.poundKeyHeld = 1; break;
            case 48: this.extraKeyHeld = 1; break;
            case 49: this.spareKeyOneHeld = 1; this.spareKeyOnePressed = 1; break;
            case 50: this.spareKeyTwoHeld = 1; this.spareKeyTwoPressed = 1; break;
            case 51: this.spareKeyThreeHeld = 1; this.spareKeyThreePressed = 1; break;
            case 52: this.spareKeyFourHeld = 1; this.spareKeyFourPressed = 1; break;
            case 53: this.spareKeyFiveHeld = 1; this.spareKeyFivePressed = 1; break;
            case 54: this.spareKeySixHeld = 1; this.spareKeySixPressed = 1; break;
            case 55: this.spareKeySevenHeld = 1; this.spareKeySevenPressed = 1; break;
            case 56: this.spareKeyEightHeld = 1; this.spareKeyEightPressed = 1; break;
            case 57: this.spareKeyNineHeld = 1; this.spareKeyNinePressed = 1; break;
            default: break;
        }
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
        if (keyCode == this.keyDash) {
            this.dashTimer = 1;
            this.dashPressed = 1;
        }
    }

    protected void keyReleased(int keyCode) {
        switch (keyCode) {
            case -1: this.upPressed = 0; break;
            case -2: this.downPressed = 0; break;
            case -3: this.leftPressed = 0; break;
            case -4: this.rightPressed = 0; break;
            case 49: this.spareKeyOnePressed = 0; break;
            case 50: this.spareKeyTwoPressed = 0; break;
            case 51: this.spareKeyThreePressed = 0; break;
            case 52: this.spareKeyFourPressed = 0; break;
            case 53: this.spareKeyFivePressed = 0; break;
            case 54: this.spareKeySixPressed = 0; break;
            case 55: this.spareKeySevenPressed = 0; break;
            case 56: this.spareKeyEightPressed = 0; break;
            case 57: this.spareKeyNinePressed = 0; break;
            default: break;
        }
        if (keyCode == this.keyDash) {
            this.dashPressed = 0;
        }
    }

    /**
     * Clears this tick's presses; the flags of keys still held stay.
     */
    public void resetInputState() {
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
        this.keyChange = 48;
        this.keyDash = 49;
        this.keyPass = 51;
        this.keySlide = 55;
        this.keyShoot = 57;
        this.keyEx = 53;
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
    void loadStoryData() {
        try {
            RecordStore store = RecordStore.openRecordStore("football", true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                this.comboLevel = in.readInt();
                for (int i = 0; i < this.highScores.length; i++) {
                    this.highScores[i] = in.readInt();
                    this.saveSlotNames[i] = in.readUTF();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void storeStoryData() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(this.comboLevel);
            for (int i = 0; i < this.highScores.length; i++) {
                out.writeInt(this.highScores[i]);
                out.writeUTF(this.saveSlotNames[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("football", true);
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
    public void addCupEntry() {
        for (int i = this.highScores.length - 1; i > 0 && this.highScores[i] > this.highScores[i - 1]; i--) {
            int score = this.highScores[i];
            this.highScores[i] = this.highScores[i - 1];
            this.highScores[i - 1] = score;
            String name = this.saveSlotNames[i];
            this.saveSlotNames[i] = this.saveSlotNames[i - 1];
            this.saveSlotNames[i - 1] = name;
        }
    }

    // ---------- 菜单与界面 ----------

    public void scrollText(String text, int width) {
    }

    public void moveUp() {
    }

    public void moveDown() {
    }

    public void resetFlags() {
    }

    public void updatePath() {
    }

    public void initLayoutA() {
    }

    public void initLayoutB() {
    }

    public void initLayoutC() {
    }

    // ---------- 比赛 ----------

    public void reset() {
    }

    public void buildPrimaryCells() {
    }

    public void buildSecondaryCells() {
    }

    public void markNearest(int y, int x) {
    }

    public void placePieces() {
    }

    public void arrangePieces() {
    }

    public void resetPieces() {
    }

    public void mirrorPieces() {
    }

    public void resetLayout() {
    }

    public void resetMatch() {
    }

    public void restartLevel() {
    }

    public void setStartLayout() {
    }

    // ---------- 绘制 ----------

    void drawCentered(Graphics g, String text, int y, int color) {
        g.setColor(color);
        g.drawString(text, this.getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
    }

    void drawSoftKeys(Graphics g, String left, String right) {
        int h = this.getHeight() - this.font.getHeight() - 2;
        g.setColor(0xffffff);
        g.drawString(left, 2, h, Graphics.TOP | Graphics.LEFT);
        g.drawString(right, this.getWidth() - 2, h, Graphics.TOP | Graphics.RIGHT);
    }

    void drawBall(Graphics g, int x, int y, int r) {
        g.setColor(0xffffff);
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
            if (this.progress / 8 % 2 == 0) {
                this.drawCentered(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", h - 50, 0xffffff);
            }
        } else if (this.gameState == 3) {
            this.paintMenu(g, w, h, lh);
        }
        if (this.phase == 3 || this.phase == 1) {
            // 过渡：幕布合拢（前半段）再拉开（后半段）
            int limit = STEP_LIMITS[this.menuLevel];
            int step = Math.min(this.transitionStep, limit);
            int cover = (this.phase == 3 ? step : limit - step) * (h / 2) / limit;
            g.setColor(0);
            g.fillRect(0, 0, w, cover);
            g.fillRect(0, h - cover, w, cover);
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
        if (this.matchInProgress) {
            this.drawCentered(g, "\u786e\u5b9a\u952e\uff1a\u7ee7\u7eed\u6bd4\u8d5b", h - 2 * lh - 6, 0xffffff);
        }
        this.drawSoftKeys(g, "\u9009\u62e9", "\u9009\u62e9");
    }
}
