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
    Vector textLines = new Vector();
    String introText = "\u3010\u64cd\u4f5c\u3011\n\u65b9\u5411\u952e\u79fb\u52a8\u7403\u5458\uff0c\u6309\u4f4f1\u952e\u51b2\u523a\uff0c3\u952e\u4f20\u7403\uff0c9\u952e\u5c04\u95e8\uff0c7\u952e\u94f2\u7403\uff0c0\u952e\u6362\u6210\u79bb\u7403\u6700\u8fd1\u7684\u961f\u5458\u3002\u6c14\u69fd\u6ee1\u540e\uff0c\u738b\u724c\u7403\u5458\u63095\u952e\u4f7f\u51fa\u5fc5\u6740\u5c04\u95e8\u3002\u786e\u5b9a\u952e\u6682\u505c\uff0c\u5de6\u8f6f\u952e\u56de\u5230\u83dc\u5355\u3002\u6309\u952e\u53ef\u5728\u201c\u6309\u952e\u8bbe\u7f6e\u201d\u4e2d\u4fee\u6539\u3002\n\u3010\u6a21\u5f0f\u3011\n\u5267\u60c5\u6a21\u5f0f\uff1a\u4f9d\u6b21\u6311\u6218\u4e03\u652f\u7403\u961f\uff0c\u80dc\u5229\u540e\u5f00\u542f\u4e0b\u4e00\u5173\u3002\n\u81ea\u7531\u6bd4\u8d5b\uff1a\u4efb\u9009\u4e24\u652f\u7403\u961f\u548c\u573a\u5730\u3002\n\u676f\u8d5b\uff1a\u5728\u676f\u8d5b\u65e5\u62a5\u540d\uff0c\u516b\u961f\u6dd8\u6c70\uff0c\u8fde\u80dc\u4e09\u573a\u593a\u51a0\u3002\n\u83dc\u5355\u4e2d*\u952e\u8bbe\u7f6e\u901f\u5ea6\uff0c#\u952e\u8bbe\u7f6e\u6bd4\u8d5b\u65f6\u95f4\u5e76\u5f00\u59cb\u4e00\u573a\u5feb\u901f\u6bd4\u8d5b\u3002";
    String creditsText = "\u70ed\u529b\u7403\n\u4e00\u6b3e\u516d\u4eba\u5236\u7684\u624b\u673a\u8db3\u7403\u6e38\u620f\uff1a\u516b\u652f\u98ce\u683c\u5404\u5f02\u7684\u7403\u961f\u3001\u4e09\u79cd\u9635\u578b\u3001\u5267\u60c5\u3001\u81ea\u7531\u6bd4\u8d5b\u548c\u676f\u8d5b\u4e09\u79cd\u6a21\u5f0f\uff0c\u8fd8\u6709\u6392\u884c\u699c\u8bb0\u5f55\u4f60\u7684\u6700\u9ad8\u5206\u3002\nMIDP 2.0";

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

    /**
     * Breaks the text into lines no wider than width pixels, at each character or newline.
     */
    public void scrollText(String text, int width) {
        this.textLines.removeAllElements();
        this.scrollOffset = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                this.textLines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (this.font.substringWidth(text, start, i + 1 - start) > width) {
                this.textLines.addElement(text.substring(start, i));
                start = i;
            }
        }
        this.textLines.addElement(text.substring(start));
    }

    int visibleLines() {
        return (this.getHeight() - 60) / (this.font.getHeight() + 2);
    }

    public void moveUp() {
        if (this.scrollOffset > 0) {
            this.scrollOffset--;
        }
    }

    public void moveDown() {
        if (this.scrollOffset + this.visibleLines() < this.textLines.size()) {
            this.scrollOffset++;
        }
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
        } else if (this.gameState == 6 || this.gameState == 7) {
            this.paintBars(g, w, h, lh);
        } else if (this.gameState == 8 || this.gameState == 9) {
            this.drawCentered(g, this.gameState == 8 ? "\u6e38\u620f\u4ecb\u7ecd" : "\u5173\u4e8e", 8, 0xffcc00);
            g.setColor(0xffffff);
            for (int i = 0; i < this.visibleLines() && this.scrollOffset + i < this.textLines.size(); i++) {
                g.drawString((String) this.textLines.elementAt(this.scrollOffset + i), (w - 130) / 2, 30 + i * (lh + 2), Graphics.TOP | Graphics.LEFT);
            }
            this.drawCentered(g, "\u2191\u2193\u7ffb\u9875  \u786e\u5b9a\u952e\u8fd4\u56de", h - lh - 4, 0xcccccc);
        } else if (this.gameState == 10) {
            this.drawCentered(g, "\u58f0\u97f3\u8bbe\u7f6e", 8, 0xffcc00);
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

    void drawList(Graphics g, String[] items, int selected, int top, int lh) {
        for (int i = 0; i < items.length; i++) {
            int y = top + i * (lh + 6);
            if (i == selected) {
                g.setColor(0xffcc00);
                g.fillRect(30, y - 2, this.getWidth() - 60, lh + 4);
            }
            this.drawCentered(g, items[i], y, i == selected ? 0x000000 : 0xffffff);
        }
    }

    void drawBox(Graphics g, String line1, String line2, int lh) {
        int w = this.getWidth();
        int y = this.getHeight() / 2 - lh - 8;
        g.setColor(0x000080);
        g.fillRect(10, y, w - 20, 2 * lh + 16);
        g.setColor(0xffffff);
        g.drawRect(10, y, w - 20, 2 * lh + 16);
        this.drawCentered(g, line1, y + 6, 0xffffff);
        this.drawCentered(g, line2, y + 8 + lh, 0xffcc00);
    }

    void paintBars(Graphics g, int w, int h, int lh) {
        int n = this.gameState == 6 ? 8 : this.barCount;
        int from = this.gameState == 6 ? 0 : 1;
        this.drawCentered(g, this.gameState == 6 ? "\u901f\u5ea6" : "\u6bd4\u8d5b\u65f6\u95f4", 8, 0xffcc00);
        int bw = (w - 40) / n;
        for (int i = 0; i < n; i++) {
            g.setColor(i + from <= this.blockSize ? 0xffcc00 : 0x406040);
            g.fillRect(20 + i * bw, 90 - i * 4, bw - 3, 20 + i * 4);
        }
        this.drawCentered(g, String.valueOf(this.blockSize), 120, 0xffffff);
        this.drawCentered(g, "\u2190\u2192\u8c03\u6574  \u786e\u5b9a\u952e\u8fd4\u56de", h - 2 * lh - 8, 0xcccccc);
        this.drawSoftKeys(g, this.gameState == 6 ? "\u4fdd\u5b58" : "\u5f00\u59cb", this.gameState == 6 ? "\u4fdd\u5b58" : "\u5f00\u59cb");
    }

    void paintKeys(Graphics g, int w, int h, int lh) {
        String[] actions = new String[] {"\u6362\u4eba", "\u51b2\u523a", "\u4f20\u7403", "\u94f2\u7403", "\u5c04\u95e8", "\u5fc5\u6740"};
        this.drawCentered(g, "\u6309\u952e\u8bbe\u7f6e", 4, 0xffcc00);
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
            this.drawCentered(g, "\u786e\u5b9a\u952e\uff1a\u7ee7\u7eed\u6bd4\u8d5b", h - 3 * lh - 10, 0xffffff);
        }
        this.drawCentered(g, "*\u901f\u5ea6  #\u6bd4\u8d5b\u65f6\u95f4", h - 2 * lh - 6, 0xcccccc);
        this.drawSoftKeys(g, "\u9009\u62e9", "\u9009\u62e9");
    }
}
