/*
 * Drives the whole game from one thread. Each pass of run advances a frame counter and sleeps for
 * a time that depends on the current screen. It then waits out a pause, steps a screen transition,
 * or runs the logic of the screen numbered by canvas.gameState, and ends by calling
 * resetInputState and repainting. All shared state lives in GameCanvas fields, which the loop
 * reads and writes directly. Screens change only through a transition: a handler sets
 * pendingAction and phase 3, and stepTransition counts up, runs the target's setup and copies
 * pendingAction into gameState in phase 2, then counts up again to phase 0.
 */
import java.util.Calendar;

/**
 * 游戏主循环线程
 * 负责游戏状态更新和动画处理
 */
public class GameLoop extends Thread {
    // 游戏画布引用
    GameCanvas canvas = null;
    // 游戏类引用
    Game game = null;
    // 高分表单
    HighScoreForm highScoreForm = null;

    long frameStart;
    long frameEnd;

    // 音频播放器
    MusicPlayer audio;

    // 启动画面阶段的睡眠时间（毫秒）
    public static final int IDLE_SLEEP_MS = 80;

    /**
     * 构造函数
     */
    public GameLoop(GameCanvas canvas, Game game) {
        // Each loop creates its own MusicPlayer; GameCanvas.start sets highScoreForm to the game's form.
        this.canvas = canvas;
        this.game = game;
        // The player is created before the thread starts, so run can use audio from its first
        // pass. highScoreForm is still null after this constructor, and run reads it only when a
        // match ends with a new high score.
        this.audio = new MusicPlayer();
    }

    /**
     * 线程暂停指定毫秒数
     */
    public void pauseFor(long ms) {
        // Sleeps the calling thread, which is this loop when called from run. An interruption or
        // other exception is printed and swallowed, so the pass simply goes on after a shorter
        // wait.
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 让出CPU时间
     */
    public void yieldBriefly() {
        // The 40 ms wait is fixed here rather than taken from IDLE_SLEEP_MS, so menu screens tick
        // at 40 ms while the splash screens use 80 ms.
        if (GameCanvas.skipYield()) {
            return;
        }
        try {
            Thread.sleep(40L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 过渡动画步骤
     * 处理页面过渡效果
     */
    public void stepTransition() {
        // 各速度等级的过渡参数
        int animationStateLimits[] = { 8, 5, 33, 16, 8, 16, 32, 32 };
        // Both arrays are indexed by canvas.menuLevel, the confirmed speed setting, so it must
        // stay within 0..7. Starting from 0, each half lasts until transitionStep passes the
        // limit. That is 9 passes at level 0, 6 at level 1, 9 at level 2 (steps of 4 pass 33 at
        // 36), 17 at levels 3 and 5, 9 at level 4 and 33 at levels 6 and 7.
        int animationSpeeds[] = { 1, 1, 4, 1, 1, 1, 1, 1 };

        // Phase 3 is the first half of a transition. While phase is not 0, run calls only this
        // method, so no screen reads input until the whole transition is over.
        if (canvas.phase == 3) {
            // 过渡前半段
            canvas.transitionStep = canvas.transitionStep + animationSpeeds[canvas.menuLevel];
            if (canvas.transitionStep > animationStateLimits[canvas.menuLevel]) {
                canvas.phase--;
            }
        } else if (canvas.phase == 2) {
            // 切换阶段
            canvas.phase--;

            // 根据待处理动作执行相应的初始化
            if (canvas.pendingAction == 0) {
                // Target screen 0 (loading) gets no second half. Phase is forced to 0 here, so
                // loading logic starts on the very next pass.
                canvas.phase = 0;
            } else if (canvas.pendingAction == 1) {
                // 比赛初始化
                if (!canvas.matchInProgress) {
                    // The match is built from scratch only when none is in progress. Resuming from
                    // the main menu keeps matchInProgress true and skips this whole block, so the
                    // existing pieces are kept.
                    canvas.reset();
                    canvas.current = null;
                    canvas.lastKicker = null;
                    System.out.println("here1");
                    // buildOwnTeam and buildOpponent must run before the two loops below, which
                    // read six pieces from each side's list.
                    canvas.buildOwnTeam();
                    System.out.println("here2");
                    canvas.buildOpponent();
                    System.out.println("here3");

                    // 初始化左侧球员
                    for (int i = 0; i < 6; i++) {
                        // This assumes leftPieces and rightPieces each hold at least six elements;
                        // elementAt throws otherwise. Pieces with range 4 get ace set. This
                        // later enables the power shot and the ex move, and it stops slide and
                        // player change from taking effect for that piece.
                        canvas.current = (Piece) canvas.leftPieces.elementAt(i);
                        if (canvas.current.range == 4) {
                            canvas.current.ace = true;
                        }
                    }

                    // 初始化右侧球员
                    for (int i = 0; i < 6; i++) {
                        canvas.current = (Piece) canvas.rightPieces.elementAt(i);
                        // altLayerIndex holds the chosen opponent (0..7). A higher index gives a
                        // smaller handicap, from 80 down to 25. The -5 "no opponent" value falls to
                        // default and leaves the handicap unchanged.
                        switch (canvas.altLayerIndex) {
                            // All six right pieces get the same value: with altLayerIndex 3 each
                            // gets 50, and with 7 each gets 25.
                            case 0:
                                canvas.current.handicap = 80;
                                break;
                            case 1:
                                canvas.current.handicap = 70;
                                break;
                            case 2:
                                canvas.current.handicap = 60;
                                break;
                            case 3:
                                canvas.current.handicap = 50;
                                break;
                            case 4:
                                canvas.current.handicap = 40;
                                break;
                            case 5:
                                canvas.current.handicap = 35;
                                break;
                            case 6:
                                canvas.current.handicap = 30;
                                break;
                            case 7:
                                canvas.current.handicap = 25;
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (canvas.pendingAction == 3) {
                // Entering the main menu clears the move animation state (bottomOffset and
                // progress) and puts the cursor on the first entry, whichever screen the menu was
                // reached from.
                canvas.bottomOffset = 0;
                canvas.progress = 0;
                canvas.selectedIndex = 0;
            } else if (canvas.pendingAction == 6) {
                // The speed and match length screens edit blockSize as a working copy. menuLevel and
                // matchLength only change when the choice is confirmed with a soft key.
                canvas.blockSize = canvas.menuLevel;
            } else if (canvas.pendingAction == 7) {
                canvas.blockSize = canvas.matchLength;
            } else if (canvas.pendingAction == 8) {
                // Both text screens start by handing their text to scrollText with the same 130
                // argument. Their up and down keys then call moveUp and moveDown.
                canvas.scrollText(canvas.introText, 130);
            } else if (canvas.pendingAction == 9) {
                canvas.scrollText(canvas.creditsText, 130);
            } else if (canvas.pendingAction == 2) {
                // inputActive is cleared on entry because the title screen ends as soon as
                // inputActive is 1. Without this, a key still flagged from loading would skip the
                // title at once.
                canvas.inputActive = 0;
            } else if (canvas.pendingAction == 10) {
                // 音效设置
                if (MusicPlayer.soundEnabled) {
                    // On the sound screen blockSize 0 stands for sound on and 1 for off. This
                    // matches the value the screen writes back to soundEnabled when confirmed with
                    // a soft key.
                    canvas.blockSize = 0;
                } else {
                    canvas.blockSize = 1;
                }
            } else if (canvas.pendingAction == 11) {
                // 按键设置初始化
                canvas.selectedIndex2 = 0;
                // A snapshot of the labels and key codes is taken on entry so that leaving with
                // fire can restore them. This assumes savedKeyLabels is no longer than
                // keyLabels.
                for (int i = 0; i < canvas.savedKeyLabels.length; i++) {
                    canvas.savedKeyLabels[i] = canvas.keyLabels[i];
                }
                canvas.savedKeyShoot = canvas.keyShoot;
                canvas.savedKeyPass = canvas.keyPass;
                canvas.savedKeySlide = canvas.keySlide;
                canvas.savedKeyChange = canvas.keyChange;
                canvas.savedKeyEx = canvas.keyEx;
                canvas.savedKeyDash = canvas.keyDash;
            } else if (canvas.pendingAction == 12) {
                // The mode screen's cursor always starts on its first entry, the level select.
                canvas.selectedIndex = 0;
            } else if (canvas.pendingAction == 13) {
                // The map images loaded here are released when the level select is left with fire
                // or with a soft key.
                canvas.loadMapImages();
            } else if (canvas.pendingAction == 14) {
                // 选队界面初始化
                canvas.lastKeyCode2 = 0;
                // Team selection starts in its first stage, where altLayerIndex -5 marks that no
                // opponent is chosen. The cursor starts on cell 0 and the own team name on the
                // cell-0 name; the per-pass update keeps both in step with the cursor.
                canvas.altLayerIndex = -5;
                canvas.highlightCell = 0;
                canvas.cameraY = 0;
                canvas.cameraX = 0;
                canvas.leftTeamName = "\u539f\u6a21\u961f";
                canvas.rightTeamName = "";
                // The body images loaded here are released when the screen is left with fire, or
                // with a soft key in cup mode.
                canvas.loadBodyImages();
            } else if (canvas.pendingAction == 15) {
                // 杯赛日历初始化
                Calendar calendar = Calendar.getInstance();
                // MONTH is 0-based, so 0 is January, and DAY_OF_WEEK runs from 1 (Sunday) to 7
                // (Saturday). Each month case sets the month name, its day count and the day of
                // each of the five cups.
                switch (calendar.get(Calendar.MONTH)) {
                    case 0:
                        canvas.monthName = "\u4e00\u6708";
                        canvas.dayCount = 31;
                        canvas.courageCupDay = 3;
                        canvas.dreamCupDay = 7;
                        canvas.agilityCupDay = 13;
                        canvas.passionCupDay = 16;
                        canvas.fifthCupDay = 25;
                        break;
                    case 1:
                        canvas.monthName = "\u4e8c\u6708";
                        // February gets 29 days whenever YEAR % 4 is 0 and 28 otherwise.
                        if (calendar.get(Calendar.YEAR) % 4 == 0) {
                            canvas.dayCount = 29;
                        } else {
                            canvas.dayCount = 28;
                        }
                        canvas.courageCupDay = 6;
                        canvas.dreamCupDay = 14;
                        canvas.agilityCupDay = 10;
                        canvas.passionCupDay = 27;
                        canvas.fifthCupDay = 24;
                        break;
                    case 2:
                        canvas.monthName = "\u4e09\u6708";
                        canvas.dayCount = 31;
                        canvas.courageCupDay = 1;
                        canvas.dreamCupDay = 8;
                        canvas.agilityCupDay = 4;
                        canvas.passionCupDay = 15;
                        canvas.fifthCupDay = 21;
                        break;
                    case 3:
                        canvas.monthName = "\u56db\u6708";
                        canvas.dayCount = 30;
                        canvas.courageCupDay = 15;
                        canvas.dreamCupDay = 27;
                        canvas.agilityCupDay = 3;
                        canvas.passionCupDay = 6;
                        canvas.fifthCupDay = 22;
                        break;
                    case 4:
                        canvas.monthName = "\u4e94\u6708";
                        canvas.dayCount = 31;
                        canvas.courageCupDay = 23;
                        canvas.dreamCupDay = 27;
                        canvas.agilityCupDay = 11;
                        canvas.passionCupDay = 19;
                        canvas.fifthCupDay = 31;
                        break;
                    case 5:
                        canvas.monthName = "\u516d\u6708";
                        canvas.dayCount = 30;
                        canvas.courageCupDay = 17;
                        canvas.dreamCupDay = 23;
                        canvas.agilityCupDay = 11;
                        canvas.passionCupDay = 6;
                        canvas.fifthCupDay = 26;
                        break;
                    case 6:
                        canvas.monthName = "\u4e03\u6708";
                        canvas.dayCount = 31;
                        canvas.courageCupDay = 4;
                        canvas.dreamCupDay = 8;
                        canvas.agilityCupDay = 12;
                        canvas.passionCupDay = 16;
                        canvas.fifthCupDay = 20;
                        break;
                    case 7:
                        canvas.monthName = "\u516b\u6708";
                        canvas.dayCount = 31;
                        canvas.courageCupDay = 31;
                        canvas.dreamCupDay = 23;
                        canvas.agilityCupDay = 15;
                        canvas.passionCupDay = 16;
                        canvas.fifthCupDay = 8;
                        break;
                    case 8:
                        canvas.monthName = "\u4e5d\u6708";
                        canvas.dayCount = 30;
                        canvas.courageCupDay = 1;
                        canvas.dreamCupDay = 7;
                        canvas.agilityCupDay = 14;
                        canvas.passionCupDay = 21;
                        canvas.fifthCupDay = 28;
                        break;
                    case 9:
                        canvas.monthName = "\u5341\u6708";
                        canvas.dayCount = 31;
                        canvas.courageCupDay = 2;
                        canvas.dreamCupDay = 9;
                        canvas.agilityCupDay = 16;
                        canvas.passionCupDay = 26;
                        canvas.fifthCupDay = 30;
                        break;
                    case 10:
                        canvas.monthName = "\u5341\u4e00\u6708";
                        canvas.dayCount = 30;
                        canvas.courageCupDay = 30;
                        canvas.dreamCupDay = 14;
                        canvas.agilityCupDay = 23;
                        canvas.passionCupDay = 16;
                        canvas.fifthCupDay = 5;
                        break;
                    case 11:
                        canvas.monthName = "\u5341\u4e8c\u6708";
                        canvas.dayCount = 31;
                        canvas.courageCupDay = 2;
                        canvas.dreamCupDay = 8;
                        canvas.agilityCupDay = 19;
                        canvas.passionCupDay = 14;
                        canvas.fifthCupDay = 25;
                        break;
                    default:
                        break;
                }
                // cupDay takes today's day of the month, not a cup day. month keeps the 0-based
                // value, so January is stored as 0.
                canvas.cupDay = calendar.get(Calendar.DAY_OF_MONTH);
                canvas.year = calendar.get(Calendar.YEAR);
                canvas.month = calendar.get(Calendar.MONTH);
                System.out.println(canvas.year + " " + canvas.month + " " + canvas.cupDay);
                canvas.weekday = calendar.get(Calendar.DAY_OF_WEEK);
                // firstWeekday is the weekday of the month's first day, on the same 1 (Sunday) to
                // 7 (Saturday) scale. Day d lies d - 1 days after the first, and subtracting (d %
                // 7) - 1 gives the same shift modulo 7. For example, the 15th on a Tuesday (3)
                // gives 3 - 0 = 3, since the 1st is two weeks earlier. The 10th on a Thursday (5)
                // gives 5 - 2 = 3, also a Tuesday.
                canvas.firstWeekday = canvas.weekday - ((canvas.cupDay % 7) - 1);
                // Results of 0 or below wrap up by one week. For example, the 6th on a Sunday
                // gives 1 - 5 = -4, then 3, a Tuesday.
                if (canvas.firstWeekday <= 0) {
                    canvas.firstWeekday += 7;
                }
                // A day divisible by 7 subtracts -1, so the result can reach 8. For example, the
                // 7th on a Saturday gives 7 + 1 = 8, which maps to 1, a Sunday.
                if (canvas.firstWeekday >= 8) {
                    canvas.firstWeekday = 1;
                }
                System.out.println("begin day " + canvas.firstWeekday);
                // The calendar opens unscrolled with the first of the five cup tabs selected. The
                // screen then moves tabIndex only within 0..4.
                canvas.scrollOffset = 0;
                canvas.tabIndex = 0;
            } else if (canvas.pendingAction != 23) {
                if (canvas.pendingAction == 16) {
                    // 赛前对话初始化
                    canvas.lastKeyCode2 = 0;
                    // comboBonus (1..unlockedLevel, set in state 13) becomes the opponent index and
                    // also selects the pre-match lines below. Values outside 1..7 leave the
                    // previous text in place.
                    canvas.altLayerIndex = canvas.comboBonus;
                    canvas.initialIndex = canvas.comboBonus;
                    // progress and inputActive are cleared because the dialogue screen ends after
                    // 100 passes or once inputActive is 1.
                    canvas.progress = 0;
                    canvas.inputActive = 0;
                    // Each opponent index from 1 to 7 gets its own pair of strings in inputBuffer
                    // and bottomText.
                    switch (canvas.comboBonus) {
                        case 1:
                            canvas.inputBuffer = "\u80fd\u6210\u4e3a\u4f60\u4eec\u7684\u5bf9\u624b\u662f\u6211\u4eec\u4e00\u751f\u7684\u8363\u5e78\u3002";
                            canvas.bottomText = "\u6b22\u8fce\u4f60\u4eec\u52a0\u5165\u5230\u70ed\u529b\u7403\u8fd0\u52a8\u4e2d\u6765\u3002";
                            break;
                        case 2:
                            canvas.inputBuffer = "\u63a5\u5230\u4f60\u4eec\u7684\u9080\u8bf7\u771f\u662f\u51fa\u4e4e\u6211\u4eec\u9884\u6599\u3002";
                            canvas.bottomText = "\u54c8\u54c8\uff0c\u6211\u4eec\u6b63\u671f\u5f85\u4e00\u573a\u7cbe\u5f69\u7684\u6bd4\u8d5b\u3002";
                            break;
                        case 3:
                            canvas.inputBuffer = "\u653e\u5fc3\uff0c\u6211\u4eec\u4f1a\u5c3d\u5168\u529b\u53bb\u8d62\u5f97\u6bd4\u8d5b\u7684\u3002";
                            canvas.bottomText = "\u4e00\u4f1a\u8ba9\u4f60\u4eec\u77e5\u9053\u4ec0\u4e48\u662f\u771f\u6b63\u7684\u70ed\u529b\u7403\u3002";
                            break;
                        case 4:
                            canvas.inputBuffer = "HIP HOP\u4e0d\u9002\u5408\u6211\u4eec\uff0c\u6765\u6bd4\u8d5b\u5427\u3002";
                            canvas.bottomText = "\u5144\u5f1f\u4eec\uff0c\u6765\u5427\uff0c\u5954\u653e\u4f60\u7684\u6fc0\u60c5\u5427\u3002";
                            break;
                        case 5:
                            canvas.inputBuffer = "\u2026\u2026\u2026\u2026";
                            canvas.bottomText = "\u54e6~\u5475\u5475\u5475\u5475`~\u4f60\u4eec\u5c31\u662f\u90a3\u7fa4\u539f\u6a21\u554a\uff01";
                            break;
                        case 6:
                            canvas.inputBuffer = "\u54fc\u2026\u2026\u8d70\u7740\u77a7\u5427\u3002";
                            canvas.bottomText = "\u8fd9\u91cc\u5c31\u662f\u57cb\u846c\u4f60\u4eec\u7684\u5730\u65b9\u3002";
                            break;
                        case 7:
                            canvas.inputBuffer = "\u6bd4\u5b8c\u8fd9\u573a\u7403\u8d5b\u540e\uff0c\u4f60\u4f1a\u7b11\u4f60\u81ea\u5df1\u7684\uff01";
                            canvas.bottomText = "\u54c8\u54c8\uff0c\u5176\u4ed6\u51e0\u961f\u90fd\u662f\u5e9f\u7269\u3002";
                            break;
                        default:
                            break;
                    }
                } else if (canvas.pendingAction == 18) {
                    // 对阵表初始化
                    int swapIndex = 0;
                    canvas.progress = 0;
                    // The own team (lastKeyCode2) takes slot 0, and the other seven team indexes
                    // follow in order, wrapping past 7. For example, own team 5 gives 5, 6, 7, 0,
                    // 1, 2, 3, 4.
                    canvas.bracketTeams[0] = canvas.lastKeyCode2;
                    for (int i = 1; i < 8; i++) {
                        canvas.bracketTeams[i] = canvas.bracketTeams[0] + i;
                        if (canvas.bracketTeams[i] > 7) {
                            canvas.bracketTeams[i] -= 8;
                        }
                    }
                    // The frame counter picks one of two shuffles. When frame % 3 is 0, a chain of
                    // adjacent swaps carries slot 1's team to slot 7 and shifts the rest down. So
                    // 5, 6, 7, 0, 1, 2, 3, 4 becomes 5, 7, 0, 1, 2, 3, 4, 6.
                    if (canvas.frame % 3 == 0) {
                        for (swapIndex = 1; swapIndex < 7; swapIndex++) {
                            int temp = canvas.bracketTeams[swapIndex];
                            canvas.bracketTeams[swapIndex] = canvas.bracketTeams[swapIndex + 1];
                            canvas.bracketTeams[swapIndex + 1] = temp;
                        }
                    } else {
                        // Otherwise the pairs 1-2, 3-4 and 5-6 are swapped and slot 7 stays put,
                        // so the same list becomes 5, 7, 6, 1, 0, 3, 2, 4. Slot 0 never moves in
                        // either case.
                        for (swapIndex = 1; swapIndex < 7; swapIndex += 2) {
                            int temp = canvas.bracketTeams[swapIndex];
                            canvas.bracketTeams[swapIndex] = canvas.bracketTeams[swapIndex + 1];
                            canvas.bracketTeams[swapIndex + 1] = temp;
                        }
                    }
                } else if (canvas.pendingAction == 19) {
                    // Only when pendingCount is 3 does entering the cup screen close the exit
                    // dialog, reset the camera and create a new GameState record from effectX and
                    // effectY. The cup screen sets currentRecord back to null when it is left with
                    // fire at that count.
                    if (canvas.pendingCount == 3) {
                        canvas.exitDialogOpen = false;
                        canvas.cameraY = 0;
                        canvas.cameraX = 0;
                        canvas.currentRecord = new GameState(78);
                        canvas.currentRecord.lives = 135;
                        canvas.currentRecord.soundOn = false;
                        canvas.currentRecord.over = true;
                        canvas.currentRecord.speed = canvas.effectX;
                        canvas.currentRecord.timer = canvas.effectY;
                        System.out.println("effect born");
                    }
                } else if (canvas.pendingAction == 20) {
                    canvas.progress = 0;
                    canvas.inputActive = 0;
                    // returnState records where the formation screen's fire key leads. From the
                    // dialogue (16) it leads to the level select (13), while the opponent list
                    // (17) and the cup screen (19) lead back to themselves. From any other state
                    // returnState keeps its earlier value.
                    if (canvas.gameState == 16) {
                        canvas.returnState = 13;
                    } else if (canvas.gameState == 17) {
                        canvas.returnState = 17;
                    } else if (canvas.gameState == 19) {
                        canvas.returnState = 19;
                    }
                    canvas.prepareGround();
                } else if (canvas.pendingAction == 21) {
                    // 阵型设置初始化
                    canvas.cameraX = 0;
                    canvas.cameraY = 0;
                    canvas.leftStatA = 0;
                    canvas.leftStatB = 0;
                    canvas.leftStatC = 0;
                    canvas.rightStatA = 0;
                    canvas.rightStatC = 0;
                    canvas.rightStatB = 0;
                    // The slot list is emptied before initLayoutA refills it, so layout 0 starts
                    // from an empty list. The formation keys rebuild it the same way whenever the
                    // layout changes.
                    canvas.slots.removeAllElements();
                    canvas.initLayoutA();
                    // Swap mode starts off. A value of -1 in selectedRowA or selectedRowB means
                    // that row is not picked.
                    canvas.swapMode = false;
                    canvas.layout = 0;
                    canvas.selectedRowB = -1;
                    canvas.selectedRowA = -1;
                } else if (canvas.pendingAction == 17) {
                    // The opponent list starts at index 0 with no scroll.
                    canvas.initialIndex = 0;
                    canvas.scrollOffset = 0;
                } else if (canvas.pendingAction == 22) {
                    // Entering 22 sets returnState to 22. The formation screen opened from here
                    // then returns to 22 on fire and goes back to 22 on a soft key, instead of
                    // starting a new match.
                    canvas.returnState = 22;
                    canvas.mirrored = true;
                    canvas.startHalfTime();
                }
            }
            // gameState still holds the screen being left, because it is only overwritten below.
            // So these setups run when a transition leaves the match (state 1) with matchMode 0.
            // maxFrames picks which one runs: 50 throw-in, 51 goal kick, 52 corner, 53 free kick,
            // 54 kick-off.
            if (canvas.gameState == 1 && canvas.matchMode == 0) {
                if (canvas.maxFrames == 52) {
                    System.out.println("foul corner");
                    canvas.setUpCorner();
                } else if (canvas.maxFrames == 53) {
                    System.out.println("foul free");
                    canvas.setUpFreeKick();
                } else if (canvas.maxFrames == 51) {
                    canvas.goalKickFlag = false;
                    System.out.println("foul goalkick");
                    canvas.setUpGoalKick();
                } else if (canvas.maxFrames == 50) {
                    System.out.println("foul throwin");
                    canvas.setUpThrowIn();
                } else if (canvas.maxFrames == 54) {
                    canvas.setUpKickOff();
                }
            }
            // The switch to the new screen happens here, at the end of the middle step.
            // pendingAction is parked at -99, which matches no setup branch, and transitionStep
            // restarts at 0 for the second half.
            canvas.gameState = canvas.pendingAction;
            canvas.pendingAction = -99;
            canvas.transitionStep = 0;
        } else if (canvas.phase == 1) {
            // 过渡后半段
            canvas.transitionStep = canvas.transitionStep + animationSpeeds[canvas.menuLevel];
            // The second half takes the same number of passes as the first. Resetting
            // transitionStep here lets the next transition's first half start from 0, and the new
            // screen's logic runs from the next pass.
            if (canvas.transitionStep > animationStateLimits[canvas.menuLevel]) {
                canvas.transitionStep = 0;
                canvas.phase--;
            }
        }
    }

    /**
     * 游戏主循环
     */
    public void run() {
        // Each pass is one tick. The loop ends when running becomes false, which state 99 does
        // below before returning; that return also skips the repaint of its pass.
        while (canvas.running) {
            // 调试输出
            if (canvas.debugLog) {
                System.out.println("runStatus = " + canvas.gameState);
                System.out.println("intChangeStep = " + canvas.transitionStep);
            }

            // 帧计数
            canvas.frame++;
            // frame wraps to 0 after 9999, so it stays within 0..9999. Code that uses frame % 3,
            // such as the bracket shuffle, sees 0 on two passes in a row at the wrap (9999 and 0).
            if (canvas.frame > 9999) {
                canvas.frame = 0;
            }

            // 根据游戏状态控制循环频率
            if (canvas.gameState == -3
                    || canvas.gameState == -2
                    || canvas.gameState == -1) {
                // 启动画面使用固定帧率
                pauseFor(IDLE_SLEEP_MS);
            } else if (canvas.gameState == 1) {
                // The match sleeps 30 ms per pass, shorter than the 80 ms of the splash screens
                // and the 40 ms of other screens. Unlike the other screens, it ignores skipYield.
                pauseFor(30L);
            } else {
                // Other screens sleep 40 ms, a phone's frame, or not at all when
                // GameCanvas.skipYield() returns true.
                yieldBriefly();
            }

            // 暂停状态处理
            if (canvas.frozen) {
                // While frozen, only the fire key is looked at. The transition and all screen
                // logic are skipped, and fire clears the pause that the match set.
                if (canvas.fireHeld == 1) {
                    canvas.frozen = false;
                }
            }
            // 过渡动画处理
            else if (canvas.phase != 0) {
                // A transition takes priority over screen logic, so no screen reacts to keys on
                // any of its passes.
                stepTransition();
            }
            // 正常游戏逻辑处理
            else {
                // State 99 is set by the main menu's last entry directly, without a transition. It
                // ends the thread: running is cleared, audio is stopped and the game is told to
                // exit before run returns.
                if (canvas.gameState == 99) {
                    canvas.running = false;
                    audio.stopAll();
                    game.exitGame();
                    return;
                }

                // 启动画面逻辑
                if (canvas.gameState == -3) {
                    // The splash states hand over in order, each entering the next with progress
                    // 0. State -2 lasts 11 passes and -1 lasts 16 before a transition to loading
                    // (0) starts. At 80 ms per pass that is about 0.9 s and 1.3 s plus work time.
                    canvas.progress++;
                    if (canvas.progress > 20) {
                        canvas.gameState = -2;
                        canvas.progress = 0;
                    }
                }
                else if (canvas.gameState == -2) {
                    canvas.progress++;
                    if (canvas.progress > 10) {
                        canvas.gameState = -1;
                        canvas.progress = 0;
                    }
                }
                else if (canvas.gameState == -1) {
                    canvas.progress++;
                    canvas.logoTicks++;
                    // The logo sound plays once, on the sixth pass of state -1, because progress
                    // reaches 6 only once there.
                    if (canvas.progress == 6) {
                        audio.playLogo();
                    }
                    if (canvas.progress > 15) {
                        canvas.pendingAction = 0;
                        canvas.progress = 0;
                        // Phase 3 starts a full first half. The middle step for target 0 then
                        // skips the second half.
                        canvas.phase = 3;
                    }
                }
                // 载入
                else if (canvas.gameState == 0) {
                    canvas.progress++;
                    // doLoadStageImages receives the pass number, from 1 on the first pass up to
                    // 52. At 52 the loop sets phase 2 directly, so the title screen's setup runs
                    // on the next pass with no first half. The sound keys below are still read on
                    // that pass.
                    canvas.doLoadStageImages(canvas.progress);
                    if (canvas.progress >= 52) {
                        canvas.pendingAction = 2;
                        canvas.progress = 0;
                        canvas.phase = 2;
                    }
                    // Sound is chosen once during loading: fire turns it off and the left soft key
                    // turns it on. soundChosen makes later presses do nothing, and if neither key
                    // is pressed, soundEnabled keeps its prior value.
                    if (canvas.fireHeld == 1) {
                        if (!canvas.soundChosen) {
                            MusicPlayer.soundEnabled = false;
                            canvas.soundChosen = true;
                        }
                    } else if (canvas.softLeftHeld == 1 && !canvas.soundChosen) {
                        MusicPlayer.soundEnabled = true;
                        canvas.soundChosen = true;
                    }
                }
                // 标题屏幕
                else if (canvas.gameState == 2) {
                    canvas.progress++;
                    // The title screen leaves for the main menu after 150 passes, or on the first
                    // pass where inputActive is 1.
                    if (canvas.progress >= 150 || canvas.inputActive == 1) {
                        canvas.pendingAction = 3;
                        canvas.progress = 0;
                        canvas.phase = 3;
                    }
                }
                // 主菜单
                else if (canvas.gameState == 3) {
                    // bottomOffset records a cursor move for the menu animation, 1 for up and 2
                    // for down. While it is set, progress counts passes and input is ignored until
                    // progress passes 6 and both are cleared. For example, a move on pass n blocks
                    // input on the six passes after it, and input is read again on the seventh.
                    if (canvas.bottomOffset > 0) {
                        canvas.progress++;
                        System.out.println("wait " + canvas.progress);
                    }
                    if (canvas.progress > 6) {
                        canvas.progress = 0;
                        canvas.bottomOffset = 0;
                    }
                    if (canvas.progress == 0) {
                        if (canvas.upHeld == 1 || canvas.leftHeld == 1) {
                            audio.playSelect();
                            canvas.selectedIndex--;
                            canvas.bottomOffset = 1;
                            canvas.progress = 0;
                            // The six entries wrap: moving up from 0 gives 5, and moving down from
                            // 5 gives 0.
                            if (canvas.selectedIndex < 0) {
                                canvas.selectedIndex = 5;
                            }
                        } else if (canvas.downHeld == 1 || canvas.rightHeld == 1) {
                            audio.playSelect();
                            canvas.selectedIndex++;
                            canvas.bottomOffset = 2;
                            canvas.progress = 0;
                            if (canvas.selectedIndex > 5) {
                                canvas.selectedIndex = 0;
                            }
                        } else if (canvas.softLeftHeld == 1 || canvas.softRightHeld == 1) {
                            audio.playConfirm();
                            // Entries map to target screens: 0 to mode select (12), 1 to sound
                            // (10), 2 to keys (11), and 3 and 4 to the two text screens (8 and 9).
                            // Entry 5 sets state 99 at once with no transition, so the next pass
                            // exits.
                            if (canvas.selectedIndex == 0) {
                                canvas.pendingAction = 12;
                                canvas.phase = 3;
                            } else if (canvas.selectedIndex == 1) {
                                canvas.pendingAction = 10;
                                canvas.phase = 3;
                            } else if (canvas.selectedIndex == 2) {
                                canvas.pendingAction = 11;
                                canvas.phase = 3;
                            } else if (canvas.selectedIndex == 3) {
                                canvas.pendingAction = 8;
                                canvas.phase = 3;
                            } else if (canvas.selectedIndex == 4) {
                                canvas.pendingAction = 9;
                                canvas.phase = 3;
                            } else if (canvas.selectedIndex == 5) {
                                canvas.gameState = 99;
                            }
                        } else if (canvas.starKeyHeld == 1) {
                            // Star opens the speed screen and pound the match length screen.
                            canvas.pendingAction = 6;
                            canvas.phase = 3;
                        } else if (canvas.poundKeyHeld == 1) {
                            canvas.pendingAction = 7;
                            canvas.phase = 3;
                        } else if (canvas.matchInProgress && canvas.fireHeld == 1) {
                            canvas.actionCount = canvas.activeFlag;
                            canvas.pendingAction = 1;
                            canvas.phase = 3;
                            canvas.prepareGround();
                        }
                    } else {
                        canvas.resetInputState();
                    }
                }
                // 游戏介绍与关于
                else if (canvas.gameState == 8 || canvas.gameState == 9) {
                    // Up and down scroll the text one step on each pass their flag is 1. Fire
                    // returns to the main menu.
                    if (canvas.upHeld == 1) {
                        canvas.moveUp();
                    } else if (canvas.downHeld == 1) {
                        canvas.moveDown();
                    } else if (canvas.fireHeld == 1) {
                        canvas.pendingAction = 3;
                        canvas.phase = 3;
                    }
                }
                // 音效设置
                else if (canvas.gameState == 10) {
                    if (canvas.leftHeld == 1 || canvas.rightHeld == 1) {
                        // The increment followed by % 2 flips blockSize between 0 and 1. Switching
                        // to 0, which means sound on, plays the confirm sound as a sample with
                        // soundPending set just for that call.
                        canvas.blockSize = ++canvas.blockSize % 2;
                        if (canvas.blockSize == 0) {
                            audio.soundPending = true;
                            audio.playConfirm();
                            audio.soundPending = false;
                        }
                    }
                    // Fire leaves without touching soundEnabled, so the working copy in blockSize
                    // is dropped. The soft keys apply it: 0 plays the confirm sound and then
                    // enables sound, and 1 disables it.
                    if (canvas.fireHeld == 1) {
                        audio.playConfirm();
                        canvas.pendingAction = 3;
                        canvas.phase = 3;
                    } else if (canvas.softLeftHeld == 1 || canvas.softRightHeld == 1) {
                        canvas.pendingAction = 3;
                        canvas.phase = 3;
                        if (canvas.blockSize == 0) {
                            audio.playConfirm();
                            MusicPlayer.soundEnabled = true;
                        } else {
                            MusicPlayer.soundEnabled = false;
                        }
                    }
                }
                // 按键设置
                else if (canvas.gameState == 11) {
                    // menuSelection stays 9999 unless a known key code is read. 9999 is also the
                    // value stored into an action whose key was taken by another row.
                    int menuSelection = 9999;
                    if (canvas.awaitingKey) {
                        // While a key is awaited, lastKeyCode is matched against the character
                        // codes of '0' to '9' (48 to 57), '#' (35) and '*' (42). Any other code,
                        // including the 999 stored when the wait began, leaves awaitingKey true,
                        // so the screen keeps waiting.
                        switch (canvas.lastKeyCode) {
                            case 48:
                                menuSelection = 48;
                                canvas.keyName = "按键0";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            case 49:
                                menuSelection = 49;
                                canvas.keyName = "按键1";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            case 50:
                                menuSelection = 50;
                                canvas.keyName = "按键2";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            case 51:
                                menuSelection = 51;
                                canvas.keyName = "按键3";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            case 52:
                                menuSelection = 52;
                                canvas.keyName = "按键4";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            case 53:
                                menuSelection = 53;
                                canvas.keyName = "按键5";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            case 54:
                                menuSelection = 54;
                                canvas.keyName = "按键6";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            case 55:
                                menuSelection = 55;
                                canvas.keyName = "按键7";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            case 56:
                                menuSelection = 56;
                                canvas.keyName = "按键8";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            case 57:
                                menuSelection = 57;
                                canvas.keyName = "按键9";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            case 35:
                                menuSelection = 35;
                                canvas.keyName = "按键#";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            case 42:
                                menuSelection = 42;
                                canvas.keyName = "按键*";
                                canvas.awaitingKey = false;
                                canvas.keyLabels[canvas.selectedIndex2] = canvas.keyName;
                                break;
                            default:
                                break;
                        }
                        // A key drives one action only. Any other row with the same label is
                        // emptied, and any action holding the same code is set to 9999, before the
                        // selected row gets the code. For example, with 5 on pass (row 2),
                        // assigning 5 to shoot (row 4) empties row 2's label, sets keyPass to 9999
                        // and sets keyShoot to 53.
                        if (!canvas.awaitingKey) {
                            for (int i = 0; i < canvas.keyLabels.length; i++) {
                                if (i != canvas.selectedIndex2
                                        && canvas.keyLabels[i].equals(canvas.keyName)) {
                                    canvas.keyLabels[i] = "";
                                }
                            }
                            if (canvas.keyChange == menuSelection) {
                                canvas.keyChange = 9999;
                            }
                            if (canvas.keyDash == menuSelection) {
                                canvas.keyDash = 9999;
                            }
                            if (canvas.keyPass == menuSelection) {
                                canvas.keyPass = 9999;
                            }
                            if (canvas.keySlide == menuSelection) {
                                canvas.keySlide = 9999;
                            }
                            if (canvas.keyShoot == menuSelection) {
                                canvas.keyShoot = 9999;
                            }
                            if (canvas.keyEx == menuSelection) {
                                canvas.keyEx = 9999;
                            }
                            // Rows 0 to 5 map to change, dash, pass, slide, shoot and ex. Row 6
                            // never awaits a key; the soft key resets the codes through
                            // initKeyCodes on that row instead.
                            switch (canvas.selectedIndex2) {
                                case 0:
                                    canvas.keyChange = menuSelection;
                                    break;
                                case 1:
                                    canvas.keyDash = menuSelection;
                                    break;
                                case 2:
                                    canvas.keyPass = menuSelection;
                                    break;
                                case 3:
                                    canvas.keySlide = menuSelection;
                                    break;
                                case 4:
                                    canvas.keyShoot = menuSelection;
                                    break;
                                case 5:
                                    canvas.keyEx = menuSelection;
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (canvas.errorTimer == 0) {
                        // Navigation and the right soft key work only while no error is shown
                        // (errorTimer 0). The right soft key on rows 0 to 5 starts waiting for a
                        // key, and on row 6 it calls initKeyCodes. In both cases lastKeyCode is
                        // set to 999, so an earlier key code is not taken as the new one.
                        if (canvas.softRightHeld == 1) {
                            if (canvas.selectedIndex2 != 6) {
                                canvas.awaitingKey = true;
                            } else {
                                canvas.initKeyCodes();
                            }
                            canvas.lastKeyCode = 999;
                        }
                        if (canvas.upHeld == 1) {
                            // selectedIndex2 wraps over the seven rows 0 to 6.
                            canvas.selectedIndex2--;
                            if (canvas.selectedIndex2 < 0) {
                                canvas.selectedIndex2 = 6;
                            }
                        } else if (canvas.downHeld == 1) {
                            canvas.selectedIndex2++;
                            if (canvas.selectedIndex2 > 6) {
                                canvas.selectedIndex2 = 0;
                            }
                        }
                    }
                    // fireHeld is zeroed at once, so no later check in this pass sees it. The
                    // label loop acts only on reaching the last label with none empty. The first
                    // empty label sets errorTimer to 1 and stops the loop, so nothing is saved or
                    // restored.
                    if (canvas.fireHeld == 1) {
                        canvas.fireHeld = 0;
                        if (canvas.errorTimer == 0) {
                            for (int i = 0; i < canvas.keyLabels.length; i++) {
                                if (canvas.keyLabels[i].equals("")) {
                                    System.out.println("no ok");
                                    canvas.errorTimer = 1;
                                    break;
                                } else if (i == canvas.keyLabels.length - 1
                                        && !canvas.keyLabels[i].equals("")) {
                                    // Fire with the exit dialog closed discards the edits: the
                                    // labels and all six codes come back from the snapshot taken
                                    // on entry. With the dialog open, fire only closes it.
                                    if (!canvas.exitDialogOpen) {
                                        // 放弃修改，恢复原按键设置
                                        for (int j = 0; j < canvas.savedKeyLabels.length; j++) {
                                            canvas.keyLabels[j] = canvas.savedKeyLabels[j];
                                        }
                                        canvas.keyShoot = canvas.savedKeyShoot;
                                        canvas.keyPass = canvas.savedKeyPass;
                                        canvas.keySlide = canvas.savedKeySlide;
                                        canvas.keyChange = canvas.savedKeyChange;
                                        canvas.keyEx = canvas.savedKeyEx;
                                        canvas.keyDash = canvas.savedKeyDash;
                                        canvas.awaitingKey = false;
                                        canvas.pendingAction = 3;
                                        canvas.phase = 3;
                                    } else {
                                        canvas.exitDialogOpen = false;
                                    }
                                }
                            }
                        }
                    } else if (canvas.softLeftHeld == 1) {
                        // The left soft key is the way to keep edits. The first press only opens
                        // the exit dialog. The next press, with the dialog open, plays the confirm
                        // sound and leaves without restoring the snapshot, so the new keys stay.
                        canvas.softLeftHeld = 0;
                        if (canvas.errorTimer == 0) {
                            for (int i = 0; i < canvas.keyLabels.length; i++) {
                                if (canvas.keyLabels[i].equals("")) {
                                    System.out.println("no ok");
                                    canvas.errorTimer = 1;
                                    break;
                                } else if (i == canvas.keyLabels.length - 1
                                        && !canvas.keyLabels[i].equals("")) {
                                    if (canvas.exitDialogOpen) {
                                        audio.playConfirm();
                                        canvas.exitDialogOpen = false;
                                        canvas.awaitingKey = false;
                                        canvas.pendingAction = 3;
                                        canvas.phase = 3;
                                    } else {
                                        canvas.exitDialogOpen = true;
                                    }
                                }
                            }
                        }
                    }
                    // errorTimer is set to 1 above. This line clears it only once it has grown
                    // past 5 and inputActive is 1.
                    if (canvas.errorTimer > 5 && canvas.inputActive == 1) {
                        canvas.errorTimer = 0;
                    }
                }
                // 模式选择
                else if (canvas.gameState == 12) {
                    // With a match in progress, the mode list is locked. Fire returns to the main
                    // menu, and the left soft key drops the saved match by clearing
                    // matchInProgress, after which the list responds from the next pass.
                    if (canvas.matchInProgress) {
                        if (canvas.fireHeld == 1) {
                            canvas.pendingAction = 3;
                            canvas.phase = 3;
                        } else if (canvas.softLeftHeld == 1) {
                            canvas.matchInProgress = false;
                        }
                    } else if (canvas.upHeld == 1 || canvas.leftHeld == 1) {
                        audio.playSelect();
                        canvas.selectedIndex--;
                        if (canvas.selectedIndex < 0) {
                            canvas.selectedIndex = 2;
                        }
                    } else if (canvas.downHeld == 1 || canvas.rightHeld == 1) {
                        audio.playSelect();
                        canvas.selectedIndex++;
                        if (canvas.selectedIndex > 2) {
                            canvas.selectedIndex = 0;
                        }
                    } else if (canvas.fireHeld == 1) {
                        canvas.pendingAction = 3;
                        canvas.phase = 3;
                    } else if (canvas.softLeftHeld == 1 || canvas.softRightHeld == 1) {
                        audio.playConfirm();
                        // actionCount records the chosen mode as the number of its first screen:
                        // 13 for levels, 14 for a free match, 15 for the cup. Team selection
                        // checks it to decide where fire and the soft keys lead. cupMode is set
                        // only for the two team modes; the level mode leaves it unchanged.
                        if (canvas.selectedIndex == 0) {
                            canvas.pendingAction = 13;
                            canvas.actionCount = 13;
                        } else if (canvas.selectedIndex == 1) {
                            canvas.pendingAction = 14;
                            canvas.actionCount = 14;
                            canvas.cupMode = false;
                        } else if (canvas.selectedIndex == 2) {
                            canvas.pendingAction = 15;
                            canvas.actionCount = 15;
                            canvas.cupMode = true;
                        }
                        canvas.phase = 3;
                    }
                }
                // 关卡选择
                else if (canvas.gameState == 13) {
                    if (canvas.upHeld == 1 || canvas.rightHeld == 1) {
                        // comboBonus stays within 1..unlockedLevel.
                        if (canvas.comboBonus < canvas.unlockedLevel) {
                            canvas.comboBonus++;
                        }
                    } else if (canvas.downHeld == 1 || canvas.leftHeld == 1) {
                        if (canvas.comboBonus > 1) {
                            canvas.comboBonus--;
                        }
                    } else if (canvas.fireHeld == 1) {
                        canvas.pendingAction = 12;
                        canvas.phase = 3;
                        // The map images loaded on entry are released whichever key leaves the
                        // level select.
                        canvas.releaseMapImages();
                    } else if (canvas.softLeftHeld == 1 || canvas.softRightHeld == 1) {
                        audio.playConfirm();
                        canvas.pendingAction = 16;
                        canvas.phase = 3;
                        canvas.releaseMapImages();
                    }
                }
                // 选队界面
                else if (canvas.gameState == 14) {
                    if (canvas.upHeld == 1) {
                        // The eight teams form two rows of four. Up and down move by 4, and left
                        // and right by 1, wrapping within 0 to 7. A cursor that lands on
                        // lastKeyCode2 is moved again, which in the opponent stage stops the own
                        // team from being chosen. For example, with own team 0 and the cursor on
                        // 1, left lands on 0 and moves on to 7.
                        canvas.highlightCell -= 4;
                        if (canvas.highlightCell < 0) {
                            canvas.highlightCell += 8;
                        }
                        // A vertical move onto the own team steps back by 4, so the cursor stays
                        // where it was. For example, with own team 5 and the cursor on 1, up gives
                        // 5 and then 1 again.
                        if (canvas.highlightCell == canvas.lastKeyCode2) {
                            canvas.highlightCell += canvas.lastKeyCode2 + 4 > 7 ? -4 : 4;
                        }
                    } else if (canvas.downHeld == 1) {
                        canvas.highlightCell += 4;
                        if (canvas.highlightCell > 7) {
                            canvas.highlightCell -= 8;
                        }
                        if (canvas.highlightCell == canvas.lastKeyCode2) {
                            canvas.highlightCell += canvas.lastKeyCode2 + 4 > 7 ? -4 : 4;
                        }
                    } else if (canvas.leftHeld == 1) {
                        canvas.highlightCell--;
                        if (canvas.highlightCell < 0) {
                            canvas.highlightCell = 7;
                        }
                        if (canvas.highlightCell == canvas.lastKeyCode2) {
                            canvas.highlightCell += canvas.lastKeyCode2 - 1 < 0 ? 7 : -1;
                        }
                    } else if (canvas.rightHeld == 1) {
                        canvas.highlightCell++;
                        if (canvas.highlightCell > 7) {
                            canvas.highlightCell = 0;
                        }
                        if (canvas.highlightCell == canvas.lastKeyCode2) {
                            // For example, with own team 7 and the cursor on 6, right gives 7 and
                            // then 0.
                            canvas.highlightCell += canvas.lastKeyCode2 + 1 > 7 ? -7 : 1;
                        }
                    } else if (canvas.starKeyHeld == 1) {
                        // Star restarts the choice. The opponent and its stats are cleared, and
                        // the highlighted cell becomes the own team, as in the first stage.
                        canvas.altLayerIndex = -5;
                        canvas.rightTeamName = "";
                        canvas.rightStatC = 0;
                        canvas.rightStatA = 0;
                        canvas.rightStatB = 0;
                        canvas.lastKeyCode2 = canvas.highlightCell;
                    } else if (canvas.fireHeld == 1) {
                        // Fire goes back to the screen this mode came from: the mode list (12) for
                        // a free match, or the cup calendar (15) otherwise.
                        if (canvas.actionCount == 14) {
                            canvas.pendingAction = 12;
                            canvas.phase = 3;
                        } else {
                            canvas.pendingAction = 15;
                            canvas.phase = 3;
                        }
                        canvas.releaseBodyImages();
                    } else if (canvas.softLeftHeld == 1 || canvas.softRightHeld == 1) {
                        if (canvas.actionCount == 14) {
                            // In a free match the soft keys work in two steps. The first press
                            // fixes the own team and moves the cursor to the next team, wrapping 7
                            // to 0, which also becomes the opponent; for example, own team 7 gives
                            // opponent 0. The second press goes on to the opponent list (17).
                            if (canvas.altLayerIndex == -5) {
                                canvas.altLayerIndex = canvas.lastKeyCode2 + 1;
                                if (canvas.altLayerIndex > 7) {
                                    canvas.altLayerIndex = 0;
                                }
                                canvas.highlightCell = canvas.altLayerIndex;
                            } else {
                                canvas.pendingAction = 17;
                                canvas.phase = 3;
                            }
                        } else {
                            // In cup mode only the own team is picked. Confirming opens the
                            // bracket (18) and frees the body images.
                            audio.playConfirm();
                            canvas.pendingAction = 18;
                            canvas.phase = 3;
                            canvas.releaseBodyImages();
                        }
                    }
                    // On each pass, the name on the active side follows the cursor. Before the
                    // opponent is fixed, lastKeyCode2 and leftTeamName track highlightCell;
                    // afterwards, altLayerIndex and rightTeamName do.
                    if (canvas.altLayerIndex == -5) {
                        canvas.lastKeyCode2 = canvas.highlightCell;
                        switch (canvas.lastKeyCode2) {
                            case 0:
                                canvas.leftTeamName = "\u539f\u6a21\u961f";
                                break;
                            case 1:
                                canvas.leftTeamName = "\u94c1\u4eba\u961f";
                                break;
                            case 2:
                                canvas.leftTeamName = "\u5bb6\u7535\u961f";
                                break;
                            case 3:
                                canvas.leftTeamName = "\u673a\u68b0\u4eba\u961f";
                                break;
                            case 4:
                                canvas.leftTeamName = "\u98df\u7269\u961f";
                                break;
                            case 5:
                                canvas.leftTeamName = "\u52a8\u7269\u961f";
                                break;
                            case 6:
                                canvas.leftTeamName = "\u9ed1\u6697\u4e4b\u77b3";
                                break;
                            case 7:
                                canvas.leftTeamName = "\u6b63\u4e49\u8054\u76df";
                                break;
                            default:
                                break;
                        }
                    } else {
                        canvas.altLayerIndex = canvas.highlightCell;
                        switch (canvas.altLayerIndex) {
                            case 0:
                                canvas.rightTeamName = "\u539f\u6a21\u961f";
                                break;
                            case 1:
                                canvas.rightTeamName = "\u94c1\u4eba\u961f";
                                break;
                            case 2:
                                canvas.rightTeamName = "\u5bb6\u7535\u961f";
                                break;
                            case 3:
                                canvas.rightTeamName = "\u673a\u68b0\u4eba\u961f";
                                break;
                            case 4:
                                canvas.rightTeamName = "\u98df\u7269\u961f";
                                break;
                            case 5:
                                canvas.rightTeamName = "\u52a8\u7269\u961f";
                                break;
                            case 6:
                                canvas.rightTeamName = "\u9ed1\u6697\u4e4b\u77b3";
                                break;
                            case 7:
                                canvas.rightTeamName = "\u6b63\u4e49\u8054\u76df";
                                break;
                            default:
                                break;
                        }
                    }
                }
                // 杯赛日历
                else if (canvas.gameState == 15) {
                    if (canvas.leftHeld == 1) {
                        // tabIndex wraps over the five cups, 0 to 4.
                        canvas.tabIndex--;
                        if (canvas.tabIndex < 0) {
                            canvas.tabIndex = 4;
                        }
                    } else if (canvas.rightHeld == 1) {
                        canvas.tabIndex++;
                        if (canvas.tabIndex > 4) {
                            canvas.tabIndex = 0;
                        }
                    } else if (canvas.starKeyHeld == 1) {
                        canvas.pendingAction = 23;
                        canvas.phase = 3;
                    } else if (canvas.fireHeld == 1) {
                        canvas.pendingAction = 12;
                        canvas.phase = 3;
                    } else if ((canvas.softLeftHeld == 1 || canvas.softRightHeld == 1)
                            && !canvas.statusText.equals("今日无赛事.")) {
                        // Team selection opens only when statusText differs from the fixed string
                        // tested in the condition above.
                        canvas.pendingAction = 14;
                        canvas.phase = 3;
                    }
                }
                else if (canvas.gameState == 23) {
                    if (canvas.fireHeld == 1) {
                        canvas.pendingAction = 15;
                        canvas.phase = 3;
                    }
                }
                // 赛前对话
                else if (canvas.gameState == 16) {
                    canvas.progress++;
                    // The dialogue lasts 100 passes unless inputActive becomes 1 first. progress
                    // was cleared on entry.
                    if (canvas.progress >= 100 || canvas.inputActive == 1) {
                        canvas.pendingAction = 20;
                        canvas.phase = 3;
                    }
                }
                // 对手选择
                else if (canvas.gameState == 17) {
                    if (canvas.upHeld == 1 || canvas.leftHeld == 1) {
                        audio.playSelect();
                        // initialIndex wraps over the eight teams, 0 to 7.
                        canvas.initialIndex--;
                        if (canvas.initialIndex < 0) {
                            canvas.initialIndex = 7;
                        }
                    } else if (canvas.downHeld == 1 || canvas.rightHeld == 1) {
                        audio.playSelect();
                        canvas.initialIndex++;
                        if (canvas.initialIndex > 7) {
                            canvas.initialIndex = 0;
                        }
                    } else if (canvas.fireHeld == 1) {
                        // Fire goes back to team selection, whose setup resets altLayerIndex to
                        // -5, so the own team must be chosen again.
                        canvas.pendingAction = 14;
                        canvas.phase = 3;
                    } else if (canvas.softLeftHeld == 1 || canvas.softRightHeld == 1) {
                        audio.playConfirm();
                        canvas.pendingAction = 20;
                        canvas.phase = 3;
                    }
                }
                // 对阵表
                else if (canvas.gameState == 18) {
                    canvas.progress++;
                    // The bracket is shown for 51 passes, counted from the progress cleared on
                    // entry, unless a soft key is pressed first. The cup screen (19) follows.
                    if (canvas.softRightHeld == 1 || canvas.softLeftHeld == 1 || canvas.progress > 50) {
                        canvas.pendingAction = 19;
                        canvas.phase = 3;
                    }
                }
                // 杯赛晋级
                else if (canvas.gameState == 19) {
                    if (canvas.fireHeld == 1) {
                        // Below pendingCount 3, fire only toggles the exit dialog. At 3, fire
                        // drops the record made on entry, calls endCup and returns to the
                        // calendar.
                        if (canvas.pendingCount != 3) {
                            if (!canvas.exitDialogOpen) {
                                canvas.exitDialogOpen = true;
                            } else {
                                canvas.exitDialogOpen = false;
                            }
                        } else {
                            canvas.currentRecord = null;
                            canvas.endCup();
                            canvas.pendingAction = 15;
                            canvas.phase = 3;
                        }
                    } else if ((canvas.softLeftHeld == 1 || canvas.softRightHeld == 1)
                            && canvas.pendingCount != 3) {
                        if (!canvas.exitDialogOpen) {
                            audio.playConfirm();
                            // pendingCount picks the round's opponent from the bracket. Round 0
                            // plays slot 1. Round 1 plays slot 2 if bracketResults[2] is 1,
                            // otherwise slot 3. Round 2 plays the first of slots 4 to 7 whose
                            // result is 1, and altLayerIndex keeps its old value if none is. For
                            // example, bracket 5, 7, 6, 1, 0, 3, 2, 4 with bracketResults[2] at 0
                            // gives opponent 1 in round 1.
                            switch (canvas.pendingCount) {
                                case 0:
                                    canvas.altLayerIndex = canvas.bracketTeams[1];
                                    break;
                                case 1:
                                    canvas.altLayerIndex = canvas.bracketResults[2] == 1 ? canvas.bracketTeams[2] : canvas.bracketTeams[3];
                                    break;
                                case 2:
                                    if (canvas.bracketResults[4] == 1) {
                                        canvas.altLayerIndex = canvas.bracketTeams[4];
                                        break;
                                    } else if (canvas.bracketResults[5] == 1) {
                                        canvas.altLayerIndex = canvas.bracketTeams[5];
                                        break;
                                    } else if (canvas.bracketResults[6] == 1) {
                                        canvas.altLayerIndex = canvas.bracketTeams[6];
                                        break;
                                    } else if (canvas.bracketResults[7] == 1) {
                                        canvas.altLayerIndex = canvas.bracketTeams[7];
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // The transition to 20 records returnState 19, because gameState is
                            // still 19 at that point. So fire on the formation screen comes back
                            // here.
                            canvas.initialIndex = canvas.altLayerIndex;
                            canvas.pendingAction = 20;
                            canvas.phase = 3;
                        } else {
                            // With the dialog open, a soft key confirms leaving the cup: endCup
                            // runs and team selection opens.
                            canvas.exitDialogOpen = false;
                            canvas.endCup();
                            canvas.pendingAction = 14;
                            canvas.phase = 3;
                        }
                    }
                }
                else if (canvas.gameState == 20) {
                    canvas.progress++;
                    // State 20 lasts 51 passes, counted from the progress cleared on entry, or
                    // until inputActive is 1. The formation screen (21) follows.
                    if (canvas.inputActive == 1 || canvas.progress > 50) {
                        canvas.pendingAction = 21;
                        canvas.phase = 3;
                    }
                }
                // 阵型设置
                else if (canvas.gameState == 21) {
                    if (canvas.leftHeld == 1) {
                        // Outside swap mode, left and right cycle the three layouts 0 to 2,
                        // emptying slots and rebuilding them with the matching init method. Up and
                        // down do nothing outside swap mode.
                        if (!canvas.swapMode) {
                            canvas.layout--;
                            if (canvas.layout < 0) {
                                canvas.layout = 2;
                            }
                            canvas.slots.removeAllElements();
                            switch (canvas.layout) {
                                case 0:
                                    canvas.initLayoutA();
                                    break;
                                case 1:
                                    canvas.initLayoutB();
                                    break;
                                case 2:
                                    canvas.initLayoutC();
                                    break;
                                default:
                                    break;
                            }
                        } else if (canvas.selectedRowB == -1) {
                            // In swap mode, left and right act like up and down. The first row
                            // (selectedRowA) moves while no second row is picked; otherwise the
                            // second row moves.
                            canvas.selectedRowA--;
                            if (canvas.selectedRowA < 0) {
                                canvas.selectedRowA = 5;
                            }
                        } else {
                            canvas.selectedRowB--;
                            if (canvas.selectedRowB < 0) {
                                canvas.selectedRowB = 5;
                            }
                            // The second row skips the first. For example, with selectedRowA 0 and
                            // selectedRowB 1, left gives 0 and then 5.
                            if (canvas.selectedRowB == canvas.selectedRowA) {
                                canvas.selectedRowB += canvas.selectedRowA - 1 < 0 ? 5 : -1;
                            }
                        }
                    } else if (canvas.rightHeld == 1) {
                        if (!canvas.swapMode) {
                            canvas.layout++;
                            if (canvas.layout > 2) {
                                canvas.layout = 0;
                            }
                            canvas.slots.removeAllElements();
                            switch (canvas.layout) {
                                case 0:
                                    canvas.initLayoutA();
                                    break;
                                case 1:
                                    canvas.initLayoutB();
                                    break;
                                case 2:
                                    canvas.initLayoutC();
                                    break;
                                default:
                                    break;
                            }
                        } else if (canvas.selectedRowB == -1) {
                            canvas.selectedRowA++;
                            if (canvas.selectedRowA > 5) {
                                canvas.selectedRowA = 0;
                            }
                        } else {
                            canvas.selectedRowB++;
                            if (canvas.selectedRowB > 5) {
                                canvas.selectedRowB = 0;
                            }
                            if (canvas.selectedRowB == canvas.selectedRowA) {
                                // Moving onto the first row skips past it. For example, with
                                // selectedRowA 5 and selectedRowB 4, right gives 5 and then 0.
                                canvas.selectedRowB += canvas.selectedRowA + 1 > 5 ? -5 : 1;
                            }
                        }
                    } else if (canvas.upHeld == 1) {
                        if (canvas.swapMode) {
                            if (canvas.selectedRowB == -1) {
                                canvas.selectedRowA--;
                                if (canvas.selectedRowA < 0) {
                                    canvas.selectedRowA = 5;
                                }
                            } else {
                                canvas.selectedRowB--;
                                if (canvas.selectedRowB < 0) {
                                    canvas.selectedRowB = 5;
                                }
                                if (canvas.selectedRowB == canvas.selectedRowA) {
                                    canvas.selectedRowB += canvas.selectedRowA - 1 < 0 ? 5 : -1;
                                }
                            }
                        }
                    } else if (canvas.downHeld == 1) {
                        if (canvas.swapMode) {
                            if (canvas.selectedRowB == -1) {
                                canvas.selectedRowA++;
                                if (canvas.selectedRowA > 5) {
                                    canvas.selectedRowA = 0;
                                }
                            } else {
                                canvas.selectedRowB++;
                                if (canvas.selectedRowB > 5) {
                                    canvas.selectedRowB = 0;
                                }
                                if (canvas.selectedRowB == canvas.selectedRowA) {
                                    canvas.selectedRowB += canvas.selectedRowA + 1 > 5 ? -5 : 1;
                                }
                            }
                        }
                    } else if (canvas.poundKeyHeld == 1) {
                        if (!canvas.swapMode) {
                            // Pound advances the swap in three presses. The first enters swap mode
                            // on row 0. The second picks the row after the first as the second
                            // row, wrapping 5 to 0. The third exchanges the two rows.
                            canvas.swapMode = true;
                            canvas.selectedRowA = 0;
                        } else if (canvas.selectedRowB != -1) {
                            // 交换两个位置的数据
                            canvas.currentSlot = (Slot) canvas.slots.elementAt(canvas.selectedRowA);
                            // Five fields are exchanged between the two Slot objects through the
                            // canvas temp fields; fields not copied here stay with their object.
                            // Focus then moves to the second row, and the second pick is cleared.
                            canvas.tempIndex = canvas.currentSlot.index;
                            canvas.tempY = canvas.currentSlot.y;
                            canvas.tempWidth = canvas.currentSlot.width;
                            canvas.tempHeight = canvas.currentSlot.height;
                            canvas.tempColumn = canvas.currentSlot.column;
                            canvas.otherSlot = (Slot) canvas.slots.elementAt(canvas.selectedRowB);
                            canvas.currentSlot.index = canvas.otherSlot.index;
                            canvas.currentSlot.y = canvas.otherSlot.y;
                            canvas.currentSlot.width = canvas.otherSlot.width;
                            canvas.currentSlot.height = canvas.otherSlot.height;
                            canvas.currentSlot.column = canvas.otherSlot.column;
                            canvas.otherSlot.index = canvas.tempIndex;
                            canvas.otherSlot.y = canvas.tempY;
                            canvas.otherSlot.width = canvas.tempWidth;
                            canvas.otherSlot.height = canvas.tempHeight;
                            canvas.otherSlot.column = canvas.tempColumn;
                            canvas.selectedRowA = canvas.selectedRowB;
                            canvas.selectedRowB = -1;
                            // 按序号重新排序
                            for (int i = 6; i > 1; i--) {
                                for (int j = 0; j < i - 1; j++) {
                                    canvas.currentSlot = (Slot) canvas.slots.elementAt(j);
                                    canvas.otherSlot = (Slot) canvas.slots.elementAt(j + 1);
                                    if (canvas.currentSlot.index > canvas.otherSlot.index) {
                                        canvas.slots.setElementAt(canvas.otherSlot, j);
                                        canvas.slots.setElementAt(canvas.currentSlot, j + 1);
                                    }
                                }
                            }
                            canvas.rightStatA = 0;
                            canvas.rightStatC = 0;
                            canvas.rightStatB = 0;
                        } else {
                            canvas.selectedRowB = canvas.selectedRowA + 1;
                            if (canvas.selectedRowB > 5) {
                                canvas.selectedRowB = 0;
                            }
                        }
                    } else if (canvas.starKeyHeld == 1) {
                        // Star steps back one level. It first drops the second row; a further
                        // press leaves swap mode and clears the stat fields on both sides. Outside
                        // swap mode star does nothing.
                        if (canvas.swapMode) {
                            if (canvas.selectedRowB != -1) {
                                canvas.selectedRowB = -1;
                                canvas.rightStatA = 0;
                                canvas.rightStatC = 0;
                                canvas.rightStatB = 0;
                            } else {
                                canvas.selectedRowA = -1;
                                canvas.swapMode = false;
                                canvas.leftStatA = 0;
                                canvas.leftStatB = 0;
                                canvas.leftStatC = 0;
                                canvas.rightStatA = 0;
                                canvas.rightStatC = 0;
                                canvas.rightStatB = 0;
                            }
                        }
                    } else if (canvas.fireHeld == 1) {
                        // Fire returns to the screen recorded in returnState when the formation
                        // screen was entered.
                        canvas.pendingAction = canvas.returnState;
                        canvas.phase = 3;
                    } else if (canvas.softLeftHeld == 1 || canvas.softRightHeld == 1) {
                        // Soft keys start play. Unless the formation screen came from state 22,
                        // matchInProgress is cleared first, so the setup for target 1 builds fresh
                        // teams. From 22, they go back to state 22 instead.
                        if (canvas.returnState != 22) {
                            audio.playBegin();
                            canvas.matchInProgress = false;
                            canvas.pendingAction = 1;
                        } else {
                            canvas.pendingAction = 22;
                        }
                        canvas.phase = 3;
                    }
                }
                else if (canvas.gameState == 22) {
                    if (canvas.fireHeld == 1) {
                        // Fire opens the formation screen, which comes back here because entering
                        // 22 set returnState to 22.
                        canvas.pendingAction = 21;
                        canvas.phase = 3;
                    } else if (canvas.softLeftHeld == 1 || canvas.softRightHeld == 1) {
                        // From state 22 the soft keys resume the match: startSecondHalf runs
                        // before the transition to state 1 begins.
                        audio.playBegin();
                        canvas.pendingAction = 1;
                        canvas.startSecondHalf();
                        canvas.phase = 3;
                    }
                }
                // 速度设置
                else if (canvas.gameState == 6) {
                    // The speed screen counts the same move animation as the main menu, but input
                    // is not blocked while it runs.
                    if (canvas.bottomOffset > 0) {
                        canvas.progress++;
                    }
                    if (canvas.progress > 6) {
                        canvas.progress = 0;
                        canvas.bottomOffset = 0;
                    }
                    if (canvas.leftHeld == 1) {
                        // The pre-decrement changes blockSize before the clamp, which keeps it
                        // within 0 to 7. For example, 0 becomes -1 and is lifted back to 0.
                        canvas.blockSize = Math.max(--canvas.blockSize, 0);
                        canvas.bottomOffset = 1;
                    } else if (canvas.rightHeld == 1) {
                        canvas.blockSize = Math.min(++canvas.blockSize, 7);
                        canvas.bottomOffset = 2;
                    } else if (canvas.fireHeld == 1) {
                        canvas.pendingAction = 3;
                        canvas.phase = 3;
                    } else if (canvas.softLeftHeld == 1 || canvas.softRightHeld == 1) {
                        canvas.pendingAction = 3;
                        canvas.phase = 3;
                        // Only the soft keys write menuLevel; fire leaves the old speed in place.
                        canvas.menuLevel = canvas.blockSize;
                    }
                }
                else if (canvas.gameState == 7) {
                    if (canvas.bottomOffset > 0) {
                        canvas.progress++;
                    }
                    if (canvas.progress > 6) {
                        canvas.progress = 0;
                        canvas.bottomOffset = 0;
                    }
                    if (canvas.leftHeld == 1) {
                        // The match length stays within 1..maxMatchLength. Confirming starts the match
                        // directly with it.
                        canvas.blockSize = Math.max(--canvas.blockSize, 1);
                        canvas.bottomOffset = 1;
                    } else if (canvas.rightHeld == 1) {
                        canvas.blockSize = Math.min(++canvas.blockSize, canvas.maxMatchLength);
                        canvas.bottomOffset = 2;
                    } else if (canvas.fireHeld == 1) {
                        canvas.pendingAction = 3;
                        canvas.phase = 3;
                    } else if (canvas.softLeftHeld == 1 || canvas.softRightHeld == 1) {
                        canvas.pendingAction = 1;
                        canvas.phase = 3;
                        // matchLength takes the confirmed copy. Fire leaves it unchanged.
                        canvas.matchLength = canvas.blockSize;
                        canvas.reset();
                        // A quick match is a free match, whichever mode was opened before.
                        canvas.actionCount = 14;
                        canvas.cupMode = false;
                    }
                }
                // 游戏中
                else if (canvas.gameState == 1) {
                    // Fire pauses the match: audio is stopped and the confirm sound plays. The
                    // frozen check at the top of later passes then waits for fire again.
                    if (canvas.fireHeld == 1 && !canvas.frozen) {
                        audio.stopAll();
                        audio.playConfirm();
                        canvas.frozen = true;
                    }
                    // 比赛结束
                    else if (canvas.matchOver) {
                        // After the match ends, progress counts down once per pass. Reaching 0, or
                        // pressing fire or a soft key, leaves for the main menu; a value already
                        // at 0 leaves on the first pass.
                        canvas.progress--;
                        if (canvas.progress <= 0
                                || canvas.fireHeld == 1
                                || canvas.softLeftHeld == 1
                                || canvas.softRightHeld == 1) {
                            canvas.pendingAction = 3;
                            canvas.progress = 0;
                            canvas.phase = 3;
                            canvas.leaveMatch();
                            canvas.matchInProgress = false;
                            // Only the last entry of highScores is compared, so the table is
                            // expected to keep its lowest score last.
                            // GameCanvas.start hands the game's form to highScoreForm.
                            if (canvas.finalScore > canvas.highScores[canvas.highScores.length - 1]) {
                                canvas.nameEntryPending = true;
                                highScoreForm.setScore(canvas.finalScore);
                                // The form's commands go on with the second half of the
                                // transition, so the next screen is set up before it opens.
                                canvas.phase = 2;
                                stepTransition();
                                // resetForm runs after stepTransition, so the form is prepared
                                // only once the main menu's setup has run and gameState is 3.
                                highScoreForm.resetForm();
                            }
                        }
                    }
                    // 正常游戏逻辑
                    else if (!canvas.goalPause) {
                        // The left soft key leaves a running match without ending it. The mode is
                        // saved in activeFlag and matchInProgress stays true, so fire on the main
                        // menu can resume the match.
                        if (canvas.softLeftHeld == 1) {
                            canvas.activeFlag = canvas.actionCount;
                            audio.stopAll();
                            canvas.pendingAction = 3;
                            canvas.progress = 0;
                            canvas.phase = 3;
                            canvas.leaveMatch();
                        } else {
                            // The background music restarts only when, after refreshStates, all
                            // four playStates entries are 0 and tick is not 3600.
                            audio.refreshStates();
                            if (audio.playStates[0] == 0
                                    && audio.playStates[1] == 0
                                    && audio.playStates[2] == 0
                                    && audio.playStates[3] == 0
                                    && canvas.tick != 3600) {
                                audio.playBgm();
                            }
                            // cooldown drops by one per pass and is kept from going below 0,
                            // including when it was already negative.
                            if (canvas.cooldown > 0) {
                                canvas.cooldown--;
                            }
                            if (canvas.cooldown < 0) {
                                canvas.cooldown = 0;
                            }
                            // Only pieces marked controlled take player input. The loop assumes
                            // six left pieces.
                            for (int j = 0; j < 6; j++) {
                                canvas.current = (Piece) canvas.leftPieces.elementAt(j);
                                if (canvas.current.controlled) {
                                    // lastAction keeps last tick's action code before this tick
                                    // overwrites ballOwner.
                                    canvas.current.lastAction = canvas.ballOwner;
                                    // Each axis keeps its last direction while any key on that
                                    // axis is down, and releasing both keys of an axis clears it.
                                    // With no direction key down at all, moveDir is 0.
                                    if (canvas.leftPressed == 0
                                            && canvas.leftHeld == 0
                                            && canvas.rightPressed == 0
                                            && canvas.rightHeld == 0) {
                                        canvas.horizontalDir = 0;
                                    }
                                    if (canvas.upPressed == 0
                                            && canvas.upHeld == 0
                                            && canvas.downPressed == 0
                                            && canvas.downHeld == 0) {
                                        canvas.verticalDir = 0;
                                    }
                                    if (canvas.leftPressed == 0
                                            && canvas.leftHeld == 0
                                            && canvas.rightPressed == 0
                                            && canvas.rightHeld == 0
                                            && canvas.upPressed == 0
                                            && canvas.upHeld == 0
                                            && canvas.downPressed == 0
                                            && canvas.downHeld == 0) {
                                        canvas.moveDir = 0;
                                        if (canvas.current.downTicks == 0
                                                && !canvas.current.grounded) {
                                            // ballOwner holds an action code. When the hundreds
                                            // digit of facing is 1 the base code is used; any
                                            // other digit adds 10. Base codes: 0 no direction
                                            // held, 1 move, 2 dash, 3 pass, 4 shoot, 5 slide. 20
                                            // and 21 are the ex move, and 8, 9, 18 and 19 the
                                            // throw-in.
                                            if ((canvas.current.facing / 100) == 1) {
                                                canvas.ballOwner = 0;
                                            } else {
                                                canvas.ballOwner = 10;
                                            }
                                        }
                                    }
                                    // 没有任何按键时清除输入标记
                                    if (canvas.upHeld == 0
                                            && canvas.upPressed == 0
                                            && canvas.downHeld == 0
                                            && canvas.downPressed == 0
                                            && canvas.leftHeld == 0
                                            && canvas.leftPressed == 0
                                            && canvas.rightHeld == 0
                                            && canvas.rightPressed == 0
                                            && canvas.softLeftHeld == 0
                                            && canvas.softRightHeld == 0
                                            && canvas.extraKeyHeld == 0
                                            && canvas.fireHeld == 0
                                            && canvas.spareKeyOneHeld == 0
                                            && canvas.spareKeyOnePressed == 0
                                            && canvas.spareKeyTwoHeld == 0
                                            && canvas.spareKeyTwoPressed == 0
                                            && canvas.spareKeyThreeHeld == 0
                                            && canvas.spareKeyThreePressed == 0
                                            && canvas.spareKeyFourHeld == 0
                                            && canvas.spareKeyFourPressed == 0
                                            && canvas.spareKeyFiveHeld == 0
                                            && canvas.spareKeyFivePressed == 0
                                            && canvas.spareKeySixHeld == 0
                                            && canvas.spareKeySixPressed == 0
                                            && canvas.spareKeySevenHeld == 0
                                            && canvas.spareKeySevenPressed == 0
                                            && canvas.spareKeyEightHeld == 0
                                            && canvas.spareKeyEightPressed == 0
                                            && canvas.spareKeyNineHeld == 0
                                            && canvas.spareKeyNinePressed == 0
                                            && canvas.shootTimer == 0
                                            && canvas.passTimer == 0
                                            && canvas.slideTimer == 0
                                            && canvas.exTimer == 0
                                            && canvas.changeTimer == 0
                                            && canvas.dashPressed == 0
                                            && canvas.dashTimer == 0) {
                                        // inputActive is cleared only when no key flag and no
                                        // action timer is set. Otherwise it keeps its value from
                                        // the key handling.
                                        canvas.inputActive = 0;
                                    }
                                    if (canvas.inputActive == 0) {
                                        if (canvas.current.downTicks == 0
                                                && !canvas.current.grounded) {
                                            if ((canvas.current.facing / 100) == 1) {
                                                canvas.ballOwner = 0;
                                            } else {
                                                canvas.ballOwner = 10;
                                            }
                                        }
                                        if (canvas.ballOwner == 0
                                                || canvas.ballOwner == 10) {
                                            // Stamina recovers by one per tick and is capped at
                                            // maxStamina. Once it passes maxStamina / 5, the
                                            // exhausted state is cleared. Example: with maxStamina
                                            // 100, dashing works again when stamina reaches 21.
                                            canvas.current.stamina++;
                                            if (canvas.current.stamina > canvas.current.maxStamina / 5) {
                                                canvas.current.exhausted = false;
                                                canvas.current.pose = 0;
                                            }
                                            if (canvas.current.stamina > canvas.current.maxStamina) {
                                                canvas.current.stamina = canvas.current.maxStamina;
                                            }
                                        }
                                    } else {
                                        // Direction input builds moveDir from both axes: 1 up, 2
                                        // down, 3 left, 4 right, 5 up-left, 6 up-right, 7
                                        // down-left, 8 down-right. The up and down blocks read
                                        // horizontalDir as left by earlier passes, and the left
                                        // and right blocks then overwrite moveDir using the
                                        // vertical axis just set. For example, up and left held
                                        // with horizontalDir 0 give moveDir 1 from the up block,
                                        // then 5 from the left block.
                                        if (!canvas.takingSetPiece) {
                                            if (canvas.upHeld == 1 || canvas.upPressed == 1) {
                                                canvas.verticalDir = 1;
                                                if (canvas.horizontalDir == 3) {
                                                    canvas.moveDir = 5;
                                                }
                                                if (canvas.horizontalDir == 4) {
                                                    canvas.moveDir = 6;
                                                }
                                                if (canvas.horizontalDir == 0) {
                                                    canvas.moveDir = 1;
                                                }
                                            }
                                            if (canvas.downHeld == 1 || canvas.downPressed == 1) {
                                                canvas.verticalDir = 2;
                                                if (canvas.horizontalDir == 3) {
                                                    canvas.moveDir = 7;
                                                }
                                                if (canvas.horizontalDir == 4) {
                                                    canvas.moveDir = 8;
                                                }
                                                if (canvas.horizontalDir == 0) {
                                                    canvas.moveDir = 2;
                                                }
                                            }
                                            // With left and right both down, the right block runs
                                            // last and wins, so horizontalDir ends at 4.
                                            if (canvas.leftHeld == 1 || canvas.leftPressed == 1) {
                                                canvas.horizontalDir = 3;
                                                if (canvas.verticalDir == 1) {
                                                    canvas.moveDir = 5;
                                                }
                                                if (canvas.verticalDir == 2) {
                                                    canvas.moveDir = 7;
                                                }
                                                if (canvas.verticalDir == 0) {
                                                    canvas.moveDir = 3;
                                                }
                                            }
                                            if (canvas.rightHeld == 1 || canvas.rightPressed == 1) {
                                                canvas.horizontalDir = 4;
                                                if (canvas.verticalDir == 1) {
                                                    canvas.moveDir = 6;
                                                }
                                                if (canvas.verticalDir == 2) {
                                                    canvas.moveDir = 8;
                                                }
                                                if (canvas.verticalDir == 0) {
                                                    canvas.moveDir = 4;
                                                }
                                            }
                                            // Input moves the piece only while downTicks is 0 and
                                            // grounded is false.
                                            if (canvas.current.downTicks == 0
                                                    && !canvas.current.grounded) {
                                                if (canvas.current.action == 6
                                                        || canvas.current.action == 16) {
                                                    System.out.println("must be falled");
                                                }
                                                // Vertical steps change y by 3. Horizontal
                                                // steps change x by 5 and set the facing in
                                                // its hundreds digit, keeping its last
                                                // two digits. For example, 237 pressed left becomes
                                                // 137 and pressed right stays 237.
                                                if (canvas.moveDir == 1
                                                        && canvas.current.downTicks == 0) { // 上
                                                    // Purely vertical moves keep facing and take code 1
                                                    // or 11 from its hundreds digit. Horizontal and
                                                    // diagonal moves set facing first, then use 1 for
                                                    // left and 11 for right.
                                                    if ((canvas.current.facing / 100) == 1) {
                                                        canvas.ballOwner = 1;
                                                    } else {
                                                        canvas.ballOwner = 11;
                                                    }
                                                    canvas.current.y -= 3;
                                                }
                                                if (canvas.moveDir == 2
                                                        && canvas.current.downTicks == 0) { // 下
                                                    if ((canvas.current.facing / 100) == 1) {
                                                        canvas.ballOwner = 1;
                                                    } else {
                                                        canvas.ballOwner = 11;
                                                    }
                                                    canvas.current.y += 3;
                                                }
                                                if (canvas.moveDir == 3
                                                        && canvas.current.downTicks == 0) { // 左
                                                    canvas.current.facing = (canvas.current.facing % 100) + 100;
                                                    canvas.ballOwner = 1;
                                                    canvas.current.x -= 5;
                                                }
                                                if (canvas.moveDir == 4
                                                        && canvas.current.downTicks == 0) { // 右
                                                    canvas.current.facing = (canvas.current.facing % 100) + 200;
                                                    canvas.ballOwner = 11;
                                                    canvas.current.x += 5;
                                                }
                                                if (canvas.moveDir == 5
                                                        && canvas.current.downTicks == 0) { // 左上
                                                    canvas.current.facing = (canvas.current.facing % 100) + 100;
                                                    canvas.ballOwner = 1;
                                                    canvas.current.x -= 5;
                                                    canvas.current.y -= 3;
                                                }
                                                if (canvas.moveDir == 7
                                                        && canvas.current.downTicks == 0) { // 左下
                                                    canvas.current.facing = (canvas.current.facing % 100) + 100;
                                                    canvas.ballOwner = 1;
                                                    canvas.current.x -= 5;
                                                    canvas.current.y += 3;
                                                }
                                                if (canvas.moveDir == 6
                                                        && canvas.current.downTicks == 0) { // 右上
                                                    canvas.current.facing = (canvas.current.facing % 100) + 200;
                                                    canvas.ballOwner = 11;
                                                    canvas.current.x += 5;
                                                    canvas.current.y -= 3;
                                                }
                                                if (canvas.moveDir == 8
                                                        && canvas.current.downTicks == 0) { // 右下
                                                    canvas.current.facing = (canvas.current.facing % 100) + 200;
                                                    canvas.ballOwner = 11;
                                                    canvas.current.x += 5;
                                                    canvas.current.y += 3;
                                                }
                                                // A dash needs stamina above 0 and no
                                                // exhausted state. It adds 1 to
                                                // y or 2 to x on top of the normal step
                                                // and costs 2 stamina per tick. Reaching 0 sets
                                                // exhausted and pose 1, which blocks further dashes.
                                                if ((canvas.dashTimer == 1 || canvas.dashPressed == 1)
                                                        && (canvas.current.stamina > 0 && !canvas.current.exhausted)) { // 冲刺
                                                    // Dash applies only when one of the eight directions
                                                    // is set. Holding dash without a direction neither
                                                    // moves the piece nor costs stamina.
                                                    if (canvas.moveDir == 1
                                                            || canvas.moveDir == 2
                                                            || canvas.moveDir == 3
                                                            || canvas.moveDir == 4
                                                            || canvas.moveDir == 7
                                                            || canvas.moveDir == 8
                                                            || canvas.moveDir == 5
                                                            || canvas.moveDir == 6) {
                                                        if ((canvas.current.facing / 100) == 1) {
                                                            canvas.ballOwner = 2;
                                                        } else {
                                                            canvas.ballOwner = 12;
                                                        }
                                                        switch (canvas.moveDir) {
                                                            case 1:
                                                                canvas.current.y--;
                                                                break;
                                                            case 2:
                                                                canvas.current.y++;
                                                                break;
                                                            case 3:
                                                                canvas.current.x -= 2;
                                                                break;
                                                            case 4:
                                                                canvas.current.x += 2;
                                                                break;
                                                            case 5:
                                                                canvas.current.x -= 2;
                                                                canvas.current.y--;
                                                                break;
                                                            case 6:
                                                                canvas.current.x += 2;
                                                                canvas.current.y--;
                                                                break;
                                                            case 7:
                                                                canvas.current.x -= 2;
                                                                canvas.current.y++;
                                                                break;
                                                            case 8:
                                                                canvas.current.x += 2;
                                                                canvas.current.y++;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        // With stamina 2, one dash brings it to exactly 0
                                                        // without setting exhausted, and further dashes stop
                                                        // because stamina must be above 0. With stamina 1,
                                                        // it drops to -1, is clamped to 0 and sets
                                                        // exhausted. A dash sets code 2 or 12, so the
                                                        // walking regeneration below does not apply on that
                                                        // pass.
                                                        canvas.current.stamina -= 2;
                                                        if (canvas.current.stamina < 0) {
                                                            canvas.current.stamina = 0;
                                                            canvas.current.exhausted = true;
                                                            canvas.current.pose = 1;
                                                        }
                                                    }
                                                }
                                                // Only one button action is taken per tick, in the
                                                // order shoot, pass, slide, ex, change. A shot from
                                                // an ace piece sets pose 5.
                                                if (canvas.shootTimer == 1) { // 射门
                                                    if ((canvas.current.facing / 100) == 1) {
                                                        canvas.ballOwner = 4;
                                                    } else {
                                                        canvas.ballOwner = 14;
                                                    }
                                                    if (canvas.current.ace) {
                                                        canvas.current.pose = 5;
                                                    }
                                                } else if (canvas.passTimer == 1) { // 传球
                                                    if ((canvas.current.facing / 100) == 1) {
                                                        canvas.ballOwner = 3;
                                                    } else {
                                                        canvas.ballOwner = 13;
                                                    }
                                                } else if (canvas.slideTimer == 1) { // 铲球
                                                    // Ace pieces get no slide code, but pose 4 is
                                                    // still set.
                                                    if (!canvas.current.ace) {
                                                        if ((canvas.current.facing / 100) == 1) {
                                                            canvas.ballOwner = 5;
                                                        } else {
                                                            canvas.ballOwner = 15;
                                                        }
                                                    }
                                                    canvas.current.pose = 4;
                                                } else if (canvas.exTimer == 1) {
                                                    // The ex move needs comboGauge exactly 90 and an
                                                    // ace piece.
                                                    if (canvas.comboGauge == 90 && canvas.current.ace) {
                                                        if ((canvas.current.facing / 100) == 1) {
                                                            canvas.ballOwner = 20;
                                                        } else {
                                                            canvas.ballOwner = 21;
                                                        }
                                                    }
                                                } else if (canvas.changeTimer == 1 && !canvas.current.ace) { // 切换球员
                                                    // markNearest gets the ball position as y, then x. A
                                                    // change leaves ballOwner at this pass's movement
                                                    // code.
                                                    canvas.markNearest(canvas.ballSpot.y, canvas.ballSpot.x);
                                                }
                                            }
                                        }
                                        if (canvas.takingSetPiece) {
                                            // Set pieces are handled here. maxFrames gives
                                            // the kind (52 corner, 50 throw-in, 51 goal kick, 53
                                            // free kick, and 54), and only pass or shoot is
                                            // accepted.
                                            if ((canvas.setPieceCode % 100) / 10 == 1) {
                                                if (canvas.maxFrames == 52) { // 角球
                                                    if (canvas.passTimer == 1) {
                                                        if ((canvas.current.facing / 100) == 1) {
                                                            canvas.ballOwner = 3;
                                                        } else {
                                                            canvas.ballOwner = 13;
                                                        }
                                                    }
                                                } else if (canvas.maxFrames == 50) { // 界外球
                                                    if (canvas.passTimer == 1) {
                                                        // The throw-in code depends on the hundreds digit of
                                                        // setPieceCode and on whether x is at most 360.
                                                        // When the digit is 1 it gives 18 or 8; otherwise 9
                                                        // or 19.
                                                        if ((canvas.setPieceCode / 100) == 1) {
                                                            // For example, hundreds digit 1 at x 300 gives 18
                                                            // and at x 400 gives 8; digit 2 at x 300 gives 9.
                                                            if (canvas.current.x <= 360) {
                                                                canvas.ballOwner = 18;
                                                            } else {
                                                                canvas.ballOwner = 8;
                                                            }
                                                        } else if (canvas.current.x <= 360) {
                                                            canvas.ballOwner = 9;
                                                        } else {
                                                            canvas.ballOwner = 19;
                                                        }
                                                    }
                                                } else if (canvas.maxFrames == 51) { // 球门球
                                                    if (canvas.passTimer == 1) {
                                                        if ((canvas.current.facing / 100) == 1) {
                                                            canvas.ballOwner = 3;
                                                        } else {
                                                            canvas.ballOwner = 13;
                                                        }
                                                    }
                                                } else if (canvas.maxFrames == 53) { // 任意球
                                                    if (canvas.passTimer == 1) {
                                                        if ((canvas.current.facing / 100) == 1) {
                                                            canvas.ballOwner = 3;
                                                        } else {
                                                            canvas.ballOwner = 13;
                                                        }
                                                    } else if (canvas.shootTimer == 1) {
                                                        if ((canvas.current.facing / 100) == 1) {
                                                            canvas.ballOwner = 4;
                                                        } else {
                                                            canvas.ballOwner = 14;
                                                        }
                                                    }
                                                } else if (canvas.maxFrames == 54) {
                                                    if (canvas.passTimer == 1) {
                                                        if ((canvas.current.facing / 100) == 1) {
                                                            canvas.ballOwner = 3;
                                                        } else {
                                                            canvas.ballOwner = 13;
                                                        }
                                                    } else if (canvas.shootTimer == 1) {
                                                        if ((canvas.current.facing / 100) == 1) {
                                                            canvas.ballOwner = 4;
                                                        } else {
                                                            canvas.ballOwner = 14;
                                                        }
                                                    }
                                                }
                                            }
                                            // Separately, when tick is 0, pass and shoot are
                                            // accepted whatever setPieceCode holds, overwriting
                                            // any code set just above. This branch is only reached
                                            // with phase 0 at the start of the pass.
                                            if (canvas.tick == 0
                                                    && canvas.phase == 0) {
                                                if (canvas.passTimer == 1) {
                                                    if ((canvas.current.facing / 100) == 1) {
                                                        canvas.ballOwner = 3;
                                                    } else {
                                                        canvas.ballOwner = 13;
                                                    }
                                                } else if (canvas.shootTimer == 1) {
                                                    if ((canvas.current.facing / 100) == 1) {
                                                        canvas.ballOwner = 4;
                                                    } else {
                                                        canvas.ballOwner = 14;
                                                    }
                                                }
                                            }
                                        }
                                        // Walking restores one stamina per pass, with the same
                                        // threshold and cap as the idle case. Only codes 1 and 11
                                        // count, so dashes and button actions do not regenerate
                                        // stamina.
                                        if (canvas.ballOwner == 1
                                                || canvas.ballOwner == 11) {
                                            canvas.current.stamina++;
                                            if (canvas.current.stamina > canvas.current.maxStamina / 5) {
                                                canvas.current.exhausted = false;
                                                canvas.current.pose = 0;
                                            }
                                            if (canvas.current.stamina > canvas.current.maxStamina) {
                                                canvas.current.stamina = canvas.current.maxStamina;
                                            }
                                        }
                                    }
                                    // The pass's code becomes the piece's action, and grounded is
                                    // cleared, so a grounded flag set elsewhere blocks input for
                                    // one pass of this loop. ballOwner is a single canvas field
                                    // used for all six pieces, so a second controlled piece's
                                    // lastAction receives the first piece's code.
                                    canvas.current.action = canvas.ballOwner;
                                    canvas.current.grounded = false;
                                }
                            }
                        }
                    }
                }
            }

            // 重置输入状态
            canvas.resetInputState();

            // Each pass that does not exit ends with a repaint request followed by
            // serviceRepaints, which waits for the pending paint. Drawing therefore reflects the
            // update that just ran before the next pass sleeps.
            canvas.repaint();
            canvas.serviceRepaints();

            if (canvas.debugLog) {
                System.out.println("runFinish");
            }
        }
    }
}
