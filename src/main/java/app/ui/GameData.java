/*
 * Holds the whole state of a hex-grid color-flood game in static fields and runs it. A round fills
 * a board with random colors. A move floods one side's connected region with a chosen color and
 * then absorbs every connected cell of that color back into the region. loadLevel, nextLevel and
 * nextRound set the mode, palette, board size and move budget, build the board and draw it into a
 * 128×128 offscreen image; each move method then changes the grid and redraws it. Moves pass state
 * only through fillValue, lastValue, lastMove and secondLast, so each move must leave lastValue
 * holding the owner value of the side that moves next. paint, the result screens and the curtain
 * transition all draw from these same fields.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.template.Mid;

/**
 * Only the constructor, paint, getTimerText and getElapsedMillis are instance members, and
 * elapsedSec is the one instance field; everything else is static and shared by every caller.
 */
public final class GameData {

    /**
     * Board cells indexed [row][col]: values 1..colorCount are colors, playerA (0) and playerB (9)
     * mark owned cells, and 8 marks the mode-2 target cell.
     */
    private static int[][] grid;
    /**
     * Value fillRegion writes into each cell it visits; moves set it first to the chosen color and
     * then to the owner value (0 or 9) for the absorbing pass.
     */
    public static int fillValue;
    /**
     * Value fillRegion spreads over. Before a move it must equal the owner value of the moving
     * side, 0 for player A or 9 for player B, and each move method ends by setting it for the side
     * that moves next.
     */
    public static int lastValue;
    /**
     * Player A's last color. playerMove ignores a repeat of it, and placeMove, computerMove and
     * the computer strategies refuse it as a candidate.
     */
    public static int lastMove;
    /**
     * Last color of player B or of the computer; placeMove, computerMove and the strategies refuse
     * it as well, and the strategies and simulateRounds overwrite it on every trial.
     */
    public static int secondLast;
    /**
     * Player A's corner, row 0 and the last column. Every player-A fill starts here, so after a
     * move this cell holds player A's owner value.
     */
    public static int startCol;
    public static int startRow;
    /**
     * Player B's corner on the last row: column 0 outside mode 2, and in mode 2 the last column
     * for difficulty 0, one column further in for difficulty 1 and two for difficulty 2.
     */
    public static int endCol;
    public static int endRow;
    /**
     * False while a move is being applied; set back to true after the board is redrawn.
     */
    public static boolean ready;
    /**
     * Set together with grid, so rows == grid.length and cols == grid[0].length after each init.
     */
    public static int rows;
    public static int cols;
    /**
     * Owner values written into cells, 0 and 9 from the static block. The same values identify the
     * sides in currentPlayer, selection and checkWinCell.
     */
    public static int playerA;
    public static int playerB;
    /**
     * Side to move against the computer. computerMove sets it to playerB and chooseNextMove,
     * planMove and planMoveFlood set it back to playerA. In mode 2, fillRegion records reached
     * cells only while it equals playerB.
     */
    public static int selection;
    /* === Score / state variables === */
    public static int playerCount;
    /**
     * enemyCount and playerCount are recounted by updateCounts after computer and two-player
     * moves. isFilled also overwrites enemyCount, and chooseNextMove uses it as the size a color
     * must beat.
     */
    public static int enemyCount;
    /**
     * Moves left. playerMove and placeMove decrement it (placeMove for both sides from one
     * budget), and the round ends only when it reaches exactly zero.
     */
    public static int movesLeft;
    /**
     * Outcome of the last finished round, read by paint and drawResult; both init methods reset it
     * to false.
     */
    public static boolean won;
    /**
     * Row of modeTable for loadLevel(byte) and nextLevel, and row of levelTable for nextRound. For
     * example, after resetProgress and three nextRound calls it is 3.
     */
    public static int level;
    /**
     * Running score. playerMove and placeMove add one point per gained cell; computerMove adds the
     * gained cells times scoreTable[color].
     */
    public static int cumulativeScore;
    /**
     * Game variant. 1 sets six colors, a time limit and a move budget taken from a greedy
     * simulation. 2 adds the target cell in the middle of the first column. Only 0 ends a fully
     * owned board by comparing the two sides' counts.
     */
    public static int mode;
    public static int fourColors;
    public static int fiveColors;
    public static int sixColors;
    /**
     * Colors on a board built by initBoardWithVariant: cells take 1..colorCount and the image
     * arrays get colorCount + 1 entries, so a color indexes them directly.
     */
    public static int colorCount;
    /* === Level-game variables === */
    private static int difficulty;
    /**
     * Sum of the roundScore values added through addRoundScore; recordBest compares it with the
     * stored best for the level group.
     */
    private static int cumulativeRound;
    /**
     * Score of the last won round, computed while drawResult paints; addRoundScore adds whatever
     * value drawResult last stored, so drawResult must run first.
     */
    private static int roundScore;
    public static int[] levelScores; /* 5 entries */
    /**
     * Seconds allowed in mode 1: 80, 60 or 50 by difficulty. drawResult later overwrites it with
     * the seconds that were left.
     */
    private static int timeLimit;
    /**
     * Remaining seconds as text. paint refreshes it from getTimerText only in phase 2, so it stays
     * frozen in other phases.
     */
    private static String timeText;
    public static boolean paused;
    /**
     * True once a move has been made this round; drawBeginAnim stops showing the start animation
     * then. Every load resets it.
     */
    public static boolean moved;

    /* === Computer-move planning === */
    public static int[][] hexPositions;
    /**
     * tileImage marks player A cells and crossImage marks player B cells. hexImages and
     * selectorImages are indexed by color, and index 0 also gives drawBoard and paint the cell and
     * slot sizes.
     */
    private static Image tileImage;
    private static Image crossImage;
    private static Image[] hexImages;
    private static Image[] selectorImages;
    private static Image selectorColorImage;
    /**
     * Animations shared by all rounds. The init methods create them only when null;
     * releaseResources drops interfaceAnim and avatarAnim, so those are rebuilt after a release.
     */
    public static Animation interfaceAnim;
    public static Animation hexAnim;
    public static Animation avatarAnim;
    /**
     * -1 is the resting value of the arrow animations. While a frame field holds another value,
     * paint plays that animation from its time field and stores back the value draw returns.
     */
    public static int leftAnimFrame = -1;
    public static int leftAnimTime = -1;
    public static int rightAnimFrame = -1;
    public static int rightAnimTime = -1;
    public static int bottomAnimTime = -1;
    private static Image scoreIcon;
    private static Image profileIcon;
    private static Image virusIcon;
    private static Image heartIcon;
    private static Image curtainImage;

    /* === Round animation === */
    public static int animState;
    /**
     * Offscreen 128×128 buffer the board is drawn into. Every load recreates it, and paint copies
     * it to the screen before drawing anything else.
     */
    public static Image boardImage;
    public static Graphics boardGfx;
    /**
     * At -1, paint draws the selected slot at rest; any other value plays the slot-change
     * animation.
     */
    public static int hexAnimFrame = -1;
    public static int spareAnimFrame = -1;
    public static Image heartFlag;
    public static Animation beginAnim;
    public static Animation startAnim;

    /* === Static initializer === */
    static {
        // Defaults for a fresh game: the board is ready, player A owns value 0 and player B owns
        // 9, and all counts and best scores start at zero.
        GameData.ready = true;
        GameData.playerA = 0;
        GameData.playerB = 9;
        GameData.playerCount = 0;
        GameData.enemyCount = 0;
        GameData.movesLeft = 0;
        // Static blocks and field initializers run in textual order. This block runs before
        // levelTable is built further down, so fourColors, fiveColors and sixColors already hold
        // 4, 5 and 6 when the table copies them. Moving the table above this block would fill its
        // color counts with zeros.
        GameData.fourColors = 4;
        GameData.fiveColors = 5;
        GameData.sixColors = 6;
        GameData.levelScores = new int[]{0, 0, 0, 0, 0};
        animState = 0;
        GameData.paused = false;
        GameData.moved = false;
        // currentPlayer and currentIdx are declared below this block without initializers, so the
        // values set here are kept.
        GameData.currentPlayer = GameData.playerA;
        GameData.currentIdx = 0;
    }
    /**
     * Side to move in the two-player game; placeMove toggles it between playerA and playerB after
     * each accepted move.
     */
    public static int currentPlayer;
    /**
     * Candidate color whose hexPositions entry fillRegion updates in mode 2; planMove and
     * simulateRounds set it before each trial.
     */
    public static int currentIdx;
    private static Image[] uiImages;
    private static Image pauseIcon;
    /**
     * Set by drawCover once every piece has been placed or, when emptying, removed.
     */
    public static boolean coverDone;
    /**
     * Cell position for drawBeginAnim's animation; in mode 2, resetHighlight replaces it after
     * each draw.
     */
    public static int highlightRow;
    public static int highlightCol;
    /**
     * slideOffsetA counts down to slide player A's avatar in from the left; slideOffsetB counts up
     * to slide player B's avatar in from the right.
     */
    public static int slideOffsetA;
    public static int slideOffsetB;
    public static Image[] popupImages;
    /**
     * Height of the turn-change panel: grows 7 pixels per paint in animState 0, is fixed at 57 in
     * state 1, and is cleared in state 3.
     */
    public static int panelHeight;
    /**
     * Index into popupImages of the avatar shown: 1 when player A moves next, 0 when player B
     * does.
     */
    public static int selectedAnim;
    /**
     * Number of curtain pieces currently covering the screen.
     */
    public static int fillCount;
    /**
     * Whole seconds elapsed, stored by getTimerText and read back by getElapsedMillis.
     */
    private int elapsedSec;
    /**
     * One flag per curtain piece, indexed [column][row], true where a piece covers the screen.
     */
    public static boolean[][] coverGrid;
    public static int fillPass;
    /**
     * Toggled on every step of drawCover; only steps where it is true place or remove a piece.
     * initCover does not reset it.
     */
    public static boolean coverPhase = true;
    /* Score multiplier per color */
    private static final int[] scoreTable = {0, 5, 10, 3, 6, 2, 7};
    /* === Data tables === */
    /* Level order: {colorCount, sizeMode, bonus moves} */
    private static final int[][] levelTable = new int[][]{{fourColors, 1, 3}, {fiveColors, 1, 1}, {sixColors, 1, 1}, {fourColors, 0, 0},
            {fiveColors, 0, 0}, {sixColors, 0, 0}, {sixColors, 0, 0}, {sixColors, 0, 0}, {sixColors, 0, 0}, {sixColors, 0, -1}, {sixColors, 0, -1}};
    /* Per level: {mode, difficulty} */
    private static final int[][] modeTable = new int[][]{{0, 0}, {2, 0}, {2, 0}, {0, 0}, {2, 0}, {1, 0}, {0, 1}, {1, 1},
            {0, 1}, {1, 1}, {2, 1}, {1, 1}, {2, 1}, {0, 1}, {1, 2}, {0, 2}, {2, 2}, {1, 2}, {2, 2}, {0, 2}};

    public GameData() {
        // initCover and drawCover size and place their pieces from this image, so an instance must
        // exist before either runs.
        curtainImage = Resources.loadImage("cortinilla.png");
    }

    /* Start a game in the given mode. */
    public static void loadLevel(int gameMode) {
        // Starts a single game by mode. Unlike loadLevel(byte), it keeps the current difficulty
        // and level.
        mode = gameMode;
        sizeMode = 0;
        paused = false;
        moved = false;
        // Mode 1 uses six colors on the 14×11 board, with a budget of the greedy move count plus
        // 5, 2 or 2 by difficulty; for example, 20 greedy moves on difficulty 0 give 25. Other
        // modes build with initBoard and leave movesLeft as it was.
        if (gameMode == 1) {
            colorCount = sixColors;
            // simulateRounds sizes its candidates from hexImages.length and plays on the new grid,
            // so the board and images must be built before the budget is computed.
            GameData.initBoardWithVariant(14, 11);
            if (difficulty == 0) {
                GameData.timeLimit = 80;
                movesLeft = simulateRounds() + 5;

            } else if (difficulty == 1) {
                GameData.timeLimit = 60;
                movesLeft = simulateRounds() + 2;
            } else {
                GameData.timeLimit = 50;
                movesLeft = simulateRounds() + 2;
            }
            timeText = Integer.toString(GameData.timeLimit);
        } else {
            GameData.initBoard(14, 11);
        }
        // Color 0 is never chosen, so clearing both last colors lets either side play any color on
        // its first move.
        GameData.lastMove = 0;
        GameData.secondLast = 0;
        if (mode == 2) {
            GameData.grid[GameData.grid.length / 2][0] = 8;
        }

        // The buffer is created after the grid so drawBoard can paint the new board at once.
        GameData.boardImage = Image.createImage(128, 128);
        GameData.boardGfx = GameData.boardImage.getGraphics();
        GameData.drawBoard();

        selection = GameData.playerCount;
    }

    /* Start a level at index. Reads modeTable for mode/difficulty. */
    public static void loadLevel(byte levelIndex) {
        // Each index starts a group of four modeTable rows. For example, index 2 gives level 8,
        // whose row {0, 1} sets mode 0 and difficulty 1.
        level = levelIndex * 4;
        mode = modeTable[level][0];
        difficulty = modeTable[level][1];

        paused = false;
        moved = false;

        sizeMode = 0;
        cumulativeRound = 0;
        prepareRound();

        boardImage = Image.createImage(128, 128);
        boardGfx = boardImage.getGraphics();
        drawBoard();

        selection = playerCount;
    }

    /* Advance to next level. */
    public static void nextLevel() {
        // Moves to the next modeTable row. level must stay below the table's 20 rows, and
        // recordBest files the score under level / 4.
        level++;
        mode = modeTable[level][0];
        difficulty = modeTable[level][1];
        sizeMode = 0;

        paused = false;
        moved = false;
        prepareRound();

        boardImage = Image.createImage(128, 128);
        boardGfx = boardImage.getGraphics();
        drawBoard();

        selection = playerCount;
    }

    /*
     * Start next round during advanced mode.
     * Past the end of the level table, removes 2 moves per full pass through it.
     */
    public static void nextRound() {
        paused = false;
        moved = false;
        // levelTable has 11 rows; past the last one, that last row is repeated for colors, board
        // size and bonus moves.
        if (level < levelTable.length) {
            colorCount = levelTable[level][0];
            sizeMode = levelTable[level][1];
            // movesLeft is added to, not reset, so moves left over from the previous round carry
            // into this one.
            movesLeft += levelTable[level][2];
        } else {
            colorCount = levelTable[levelTable.length - 1][0];
            sizeMode = levelTable[levelTable.length - 1][1];
            movesLeft += levelTable[levelTable.length - 1][2];
        }

        int rows, cols;
        // sizeMode 0 builds a 14×11 board; 1 builds an 8×7 board that drawBoard draws with the Big
        // hexagon images.
        if (sizeMode == 0) {
            rows = 14;
            cols = 11;
        } else {
            rows = 8;
            cols = 7;
        }
        // Must run before simulateRounds, which needs the new grid and the new image count.
        initBoardWithVariant(rows, cols);

        // The greedy move count comes on top of the bonus. For example, row 0 with a greedy count
        // of 9 adds 3 + 9 = 12 moves.
        movesLeft += simulateRounds();

        if (level >= levelTable.length) {
            // Each full pass beyond the table costs 2 more moves: level 11 subtracts 2, and level
            // 22 subtracts 4.
            movesLeft -= 2 * (level / levelTable.length);
        }

        lastMove = 0;
        secondLast = 0;
        boardImage = Image.createImage(128, 128);
        boardGfx = boardImage.getGraphics();
        drawBoard();

        // Incremented last so that this round read levelTable at the old level.
        level++;
    }

    /* Reset level progress. */
    public static void resetProgress() {
        // Clears the level and the move budget, so the next nextRound reads levelTable from row 0
        // with no carried moves.
        level = 0;
        cumulativeScore = 0;
        movesLeft = 0;
    }

    /* Reset round scores. */
    public static void resetCounters() {
        // Leaves level and movesLeft untouched; only the scores, player A's last color and the two
        // counts are cleared.
        cumulativeScore = 0;
        lastMove = 0;
        playerCount = 0;
        enemyCount = 0;
    }

    /* === Prepare a single round based on current mode/difficulty === */
    private static void prepareRound() {
        // Same setup as loadLevel(int), except that difficulty 2 adds only 1 move to the greedy
        // count.
        if (mode == 1) {
            colorCount = sixColors;
            GameData.initBoardWithVariant(14, 11);
            if (difficulty == 0) {
                timeLimit = 80;
                movesLeft = simulateRounds() + 5;
            } else if (difficulty == 1) {
                timeLimit = 60;
                movesLeft = simulateRounds() + 2;
            } else {
                timeLimit = 50;
                movesLeft = simulateRounds() + 1;
            }
            timeText = Integer.toString(timeLimit);
        } else {

            GameData.initBoard(14, 11);
        }
        GameData.lastMove = 0;
        GameData.secondLast = 0;
        if (mode == 2) {
            GameData.grid[GameData.grid.length / 2][0] = 8;

        }

    }

    /* === Accessors === */
    public static int getMode() {
        return mode;
    }

    public static int getDifficulty() {
        return difficulty;
    }

    public static int getLevel() {
        return level;
    }

    /* ===================================================================
     * BOARD INITIALIZATION — single 6-color variant
     * ===================================================================
     */

    /*
     * Initialize a board with specified dimensions and a 6-color palette.
     * Sets up player positions (0 = player, 9 = enemy), the target marker
     * for mode 2, loads images, and initializes animations.
     */
    private static void initBoard(int newRows, int newCols) {
        // Always a six-color board: cells get 1..6 and hexImages holds seven entries, whatever
        // colorCount says.
        rows = newRows;
        cols = newCols;
        grid = new int[rows][cols];

        GameCanvas.loading = true;
        GameCanvas.progressMax = 5;

        /* Fill random grid */
        GameCanvas.progress = 0;
        Mid.canvas.refresh();
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                grid[i][j] = RandomUtil.randomInRange(1, 6);
            }
        }
        Mid.canvas.refresh();

        /* Place player A's start cell */
        startRow = 0;
        // Player A starts at row 0 in the last column, the same corner initBoardWithVariant uses.
        startCol = cols - 1;
        grid[startRow][startCol] = playerA;

        /* Place player B's start cell */

        if (mode == 2) {
            // The mode-2 start depends on difficulty: higher difficulty moves player B further in
            // from the last column.
            endRow = rows - 1;
            endCol = difficulty == 0 ? cols - 1 : difficulty == 1 ? cols - 2 : cols - 3;
        } else {
            endRow = rows - 1;
            endCol = 0;
        }
        Mid.canvas.refresh();
        // Both corners are written after the random fill, so the fill cannot overwrite them.
        grid[endRow][endCol] = playerB;

        boolean needHexLoad = false;

        // Images are loaded only when missing, when releaseResources has emptied them (slot 0
        // null), or when there are too few for six colors.
        if (hexImages == null) {
            hexImages = new Image[7];
            selectorImages = new Image[hexImages.length];
            needHexLoad = true;
        } else if (hexImages[0] == null || hexImages.length < 7) {
            // A shorter array left by a smaller palette is replaced by a seven-entry one before
            // loading.
            if (hexImages.length < 7) {
                hexImages = new Image[7];
                selectorImages = new Image[hexImages.length];

            }
            needHexLoad = true;

        }
        /* Load all hexagon images and selector images */
        if (needHexLoad) {
            tileImage = Resources.loadImage("SmallTik.png");
            crossImage = Resources.loadImage("SmallCruz.png");
            for (int i = 0; i < hexImages.length; i++) {
                hexImages[i] = Resources.loadImage("HexagonoSmall" + i + ".png");
                selectorImages[i] = Resources.loadImage("Selector" + i + ".png");
            }
        }

        Mid.canvas.refresh();
        /* Mode 2: target marker in the middle of the first column */
        if (mode == 2) {
            // The target marker 8 goes in the middle row of column 0; for example, 14 rows put it
            // at [7][0].
            grid[grid.length / 2][0] = 8;

        }

        /* UI hex selector highlight */
        Mid.canvas.refresh();
        selectorColorImage = Resources.loadImage("SelectorColor.png");

        /* Pause menu icon */
        pauseIcon = Resources.loadImage("iconoPausaMenu.png");

        /* Animated UI components (guarded against duplicate loads) */
        if (interfaceAnim == null) {
            // Each animation is read once and kept across rounds until released.
            interfaceAnim = new Animation(Resources.getInstance().loadBytes("interface.ajo"), 0);
        }
        if (hexAnim == null) {
            hexAnim = new Animation(Resources.getInstance().loadBytes("animHexagono.ajo"), 0);
        }
        if (heartFlag == null) {
            heartFlag = Resources.loadImage("HeartFlag.png");
        }
        if (avatarAnim == null) {
            avatarAnim = new Animation(Resources.getInstance().loadBytes("avatarAnimation.ajo"), 0);
        }
        Mid.canvas.refresh();
        if (startAnim == null) {
            startAnim = new Animation(Resources.getInstance().loadBytes("animacionComienzoPartidaBig.ajo"), 0);
        }
        Mid.canvas.refresh();

        if (beginAnim == null) {
            beginAnim = new Animation(Resources.getInstance().loadBytes("animacionComienzoPartidaSmall.ajo"), 0);
        }
        Mid.canvas.refresh();

        /* Scoreboard & side panel icons */
        scoreIcon = Resources.loadImage("iconoScore.png");
        profileIcon = Resources.loadImage("perfilPlayer.png");
        virusIcon = Resources.loadImage("perfilVirus.png");

        // A new board always starts as not won.
        won = false;
        Mid.canvas.refresh();
        GameCanvas.loading = false;

    }

    /**
     * 0 selects the 14×11 board and Small images; 1 selects the 8×7 board and Big images. Only
     * nextRound sets it from levelTable, and the load methods reset it to 0.
     */
    private static int sizeMode;

    /*
     * Initialize a board with a palette of colorCount colors.
     * Reuses already loaded hex images where possible.
     */
    private static void initBoardWithVariant(int newRows, int newCols) {
        // Unlike initBoard, this places only player A's start cell and no target marker, and cells
        // take colors 1..colorCount.
        rows = newRows;
        cols = newCols;
        grid = new int[rows][cols];

        GameCanvas.loading = true;
        GameCanvas.progressMax = 4;

        /* Fill random grid using current colorCount palette */
        GameCanvas.progress = 0;
        Mid.canvas.refresh();
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                grid[i][j] = RandomUtil.randomInRange(1, colorCount);
            }
        }

        startRow = 0;
        startCol = cols - 1;
        grid[startRow][startCol] = playerA;

        Image[] saveHex = null;
        Image[] saveSel = null;

        // The tick image depends on board size; the cross image is the same for both.
        if (sizeMode == 0) {
            tileImage = Resources.loadImage("SmallTik.png");
            crossImage = Resources.loadImage("SmallCruz.png");
        } else {
            tileImage = Resources.loadImage("BigTik.png");
            crossImage = Resources.loadImage("SmallCruz.png");
        }

        // The old arrays are kept for reuse unless their length equals colorCount - 1. When
        // nothing is kept, saveHex stays null and every image is loaded fresh.
        if (hexImages != null && hexImages.length != colorCount - 1) {
            saveHex = hexImages;
            saveSel = selectorImages;
        }

        /* Load hex and selector images for the current palette */
        hexImages = new Image[colorCount + 1];
        selectorImages = new Image[colorCount + 1];
        Mid.canvas.refresh();
        // All images are loaded fresh when nothing was kept, when the kept ones were released
        // (slot 0 null), or when the new palette is smaller than the kept one.
        if (saveHex == null) {
            for (int i = 0; i < hexImages.length; i++) {
                if (sizeMode == 0) {
                    hexImages[i] = Resources.loadImage("HexagonoSmall" + Integer.toString(i) + ".png");
                } else {
                    hexImages[i] = Resources.loadImage("HexagonoBig" + Integer.toString(i) + ".png");

                }
                selectorImages[i] = Resources.loadImage("Selector" + Integer.toString(i) + ".png");
            }
        } else if (saveHex[0] == null) {
            for (int i = 0; i < hexImages.length; i++) {
                if (sizeMode == 0) {
                    hexImages[i] = Resources.loadImage("HexagonoSmall" + Integer.toString(i) + ".png");
                } else {
                    hexImages[i] = Resources.loadImage("HexagonoBig" + Integer.toString(i) + ".png");

                }
                selectorImages[i] = Resources.loadImage("Selector" + Integer.toString(i) + ".png");
            }
        } else if (hexImages.length < saveHex.length) {
            for (int i = 0; i < hexImages.length; i++) {
                if (sizeMode == 0) {
                    hexImages[i] = Resources.loadImage("HexagonoSmall" + Integer.toString(i) + ".png");
                } else {
                    hexImages[i] = Resources.loadImage("HexagonoBig" + Integer.toString(i) + ".png");

                }
                selectorImages[i] = Resources.loadImage("Selector" + Integer.toString(i) + ".png");
            }
        } else {
            // Otherwise the kept images are copied and only the extra colors are loaded. For
            // example, going from five to six colors copies indices 0..5 and loads only index 6.
            for (int i = 0; i < saveHex.length; i++) {
                hexImages[i] = saveHex[i];
                selectorImages[i] = saveSel[i];
            }
            if (hexImages.length > saveHex.length) {
                for (int i = saveHex.length; i < hexImages.length; i++) {
                    if (sizeMode == 0) {
                        hexImages[i] = Resources.loadImage("HexagonoSmall" + Integer.toString(i) + ".png");
                    } else {
                        hexImages[i] = Resources.loadImage("HexagonoBig" + Integer.toString(i) + ".png");

                    }
                    selectorImages[i] = Resources.loadImage("Selector" + Integer.toString(i) + ".png");
                }
            }

        }
        Mid.canvas.refresh();

        /* Pause icon and selector base */
        if (pauseIcon == null) {
            pauseIcon = Resources.loadImage("iconoPausaMenu.png");
            selectorColorImage = Resources.loadImage("SelectorColor.png");
        }

        /* Animated UI components (guarded against duplicate reload) */
        if (interfaceAnim == null) {
            interfaceAnim = new Animation(Resources.getInstance().loadBytes("interface.ajo"), 0);
            hexAnim = new Animation(Resources.getInstance().loadBytes("animHexagono.ajo"), 0);
            avatarAnim = new Animation(Resources.getInstance().loadBytes("avatarAnimation.ajo"), 0);
        }

        /* Begin-game animation, select based on board size */
        if (sizeMode == 1) {
            beginAnim = new Animation(Resources.getInstance().loadBytes("animacionComienzoPartidaBig.ajo"), 0);
        } else {
            beginAnim = new Animation(Resources.getInstance().loadBytes("animacionComienzoPartidaSmall.ajo"), 0);
        }
        Mid.canvas.refresh();
        /* Load side-panel and scoreboard icons */
        if (profileIcon == null) {
            profileIcon = Resources.loadImage("perfilPlayer.png");
        }
        if (scoreIcon == null) {
            scoreIcon = Resources.loadImage("iconoScore.png");
        }
        if (heartIcon == null) {
            heartIcon = Resources.loadImage("corazoncorazon.png");
        }

        Mid.canvas.refresh();
        Mid.canvas.refresh();
        GameCanvas.loading = false;
        won = false;

    }

    /* ===================================================================
     * RESOURCE CLEANUP
     * ===================================================================
     */

    /*
     * Release the board, game images and animation resources to free heap memory.
     */
    public static void releaseResources() {
        // Afterwards grid and boardGfx are null, so a load method must rebuild the board before
        // drawBoard or any move runs.
        grid = null;
        GameCanvas.winImage = null;
        // Leaving slot 0 null is what makes both init methods reload the hexagon and selector
        // images next time.
        if (hexImages != null) {
            for (int i = 0; i < hexImages.length; i++) {
                hexImages[i] = null;
                selectorImages[i] = null;
                tileImage = null;
                crossImage = null;
                heartFlag = null;
            }
        }

        Animation.release();
        boardGfx = null;
        boardImage = null;
        interfaceAnim = null;
        uiImages = null;
        avatarAnim = null;
        GameCanvas.gameOverImage = null;
        popupImages = null;
    }

    /* ===================================================================
     * GAMEPLAY — MOVE EXECUTION
     * ===================================================================
     */

    /*
     * Execute the player's move with the chosen color.
     * If the color differs from the last move, floods the player's territory,
     * uses up a move, checks the round end and scores the gained cells.
     */
    public static void playerMove(int hexPart) {
        // before counts player A's cells so the gain can be scored after the move.
        int before = 0;
        ready = false;
        /* Count player territory before */
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                if (grid[i][j] == playerA) {
                    before++;
                }
            }
        }

        /* Recolor the player's region with the new color, then absorb
         * the connected cells of that color back into the player's region.
         */
        if (hexPart != lastMove) {

            // Two-pass flood. The first fill turns player A's region (lastValue 0) into the chosen
            // color; the second turns every cell of that color connected to the corner back into
            // 0, so neighbours that already had the color join. For example, choosing 3 next to
            // two cells of color 3 grows the region by those two cells and by any 3s connected to
            // them.
            fillValue = hexPart;
            fillRegion(startRow, startCol);
            lastValue = fillValue;
            fillValue = 0;
            fillRegion(startRow, startCol);
            fillValue = lastValue;
            // Stored so the same color is ignored next time. The corner now holds 0, so lastValue
            // is ready for player A's next fill.
            lastMove = lastValue;
            lastValue = grid[startRow][startCol];
            movesLeft--;
            // Running out of moves ends the round as lost, with elapsedTime 2000; the full-board
            // check below can still turn it into a win.
            if (movesLeft == 0) {

                GameCanvas.phase = 3;
                GameCanvas.elapsedTime = 2000;
                won = false;
            }
            int after = 0;
            /* Count player territory after flood-fill from player, win check */
            for (int i = 0; i < grid.length; i++) {
                for (int j = 0; j < grid[0].length; j++) {
                    if (grid[i][j] == playerA) {
                        after++;
                    }
                }
            }
            // Owning every cell wins, with elapsedTime 0. This check comes after the moves check,
            // so a last move that fills the board counts as a win.
            if (after == rows * cols) {
                GameCanvas.phase = 3;
                GameCanvas.elapsedTime = 0;
                won = true;

            }
            // One point per cell gained, so after is compared with before.
            if (after - before > 0) {
                cumulativeScore += after - before;

            }
        }

        // The board is redrawn and moved is set even when the color was ignored.
        drawBoard();

        ready = true;
        moved = true;
    }

    /* Apply a move for the side whose turn it is, update counters
     * and pass the turn to the other side. */
    public static void placeMove(int hexPart) {

        // before counts only the side about to move.
        int before = 0;
        ready = false;
        /* Count current player's territory */
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                if (grid[i][j] == currentPlayer) {
                    before++;
                }
            }
        }

        // Both sides' last colors are refused. A refused color leaves the board, the turn and the
        // moves unchanged, and only ready is set again.
        if (hexPart != lastMove && hexPart != secondLast) {
            int opponent;
            // Player A fills from its corner with owner value 0 and player B from its corner with
            // 9; the color is stored in lastMove or secondLast respectively.
            if (currentPlayer == playerA) {
                fillValue = hexPart;
                fillRegion(startRow, startCol);
                lastValue = fillValue;
                fillValue = 0;
                fillRegion(startRow, startCol);
                fillValue = lastValue;
                lastMove = lastValue;
                lastValue = grid[startRow][startCol];
                opponent = 9;

            } else {
                fillValue = hexPart;
                fillRegion(endRow, endCol);
                lastValue = fillValue;
                fillValue = 9;
                fillRegion(endRow, endCol);
                fillValue = lastValue;
                secondLast = lastValue;
                lastValue = grid[endRow][endCol];
                opponent = 0;

            }
            // Leaves lastValue at the next mover's owner value, which the next call's first fill
            // must match.
            lastValue = opponent;

            // Both sides spend from the same movesLeft.
            movesLeft--;

            if (movesLeft == 0) {

                GameCanvas.phase = 3;
                GameCanvas.elapsedTime = 2000;
                won = false;
            }

            int after = 0;
            /* Count current player's territory and update win state */
            for (int i = 0; i < grid.length; i++) {
                for (int j = 0; j < grid[0].length; j++) {
                    if (grid[i][j] == currentPlayer) {
                        after++;
                    }
                }
            }
            if (after == rows * cols) {
                GameCanvas.phase = 3;
                GameCanvas.elapsedTime = 0;

                won = true;
            }
            if (after - before > 0) {
                cumulativeScore += after - before;
            }
            drawBoard();

            // The turn passes only after a valid color; phase 8 then shows the turn-change panel
            // with the avatar of the side now to move.
            currentPlayer = currentPlayer == playerA ? playerB : playerA;

            GameCanvas.phase = 8;
            selectedAnim = currentPlayer == playerA ? 1 : 0;

            // Recounts both sides; in mode 0 a board fully split between them ends the round.
            updateCounts();
            GameCanvas.elapsedTime = 0;
        }
        ready = true;
    }

    /*
     * Execute the player's move in a game against the computer.
     * Floods the player's territory with the chosen color (in mode 2 also
     * checks the target cell), hands the turn to player B and scores the
     * gained cells with the color's multiplier.
     */
    public static void computerMove(int position) {
        // Counts player A's cells before the move for the multiplied score.
        int before = 0;
        ready = false;
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                if (grid[i][j] == playerA) {
                    before++;
                }
            }
        }

        // A repeat of either last color plays nothing. The two counts are taken with no change
        // between them, so nothing is scored, and selection is not handed to the computer.
        if (position == secondLast || position == lastMove) {
            int after = 0;
            for (int i = 0; i < grid.length; i++) {
                for (int j = 0; j < grid[0].length; j++) {
                    if (grid[i][j] == playerA) {
                        after++;
                    }
                }
            }
            if (after - before > 0) {
                cumulativeScore += (after - before) * scoreTable[lastMove];
            }

            drawBoard();

            ready = true;
            moved = true;
            return;
        }

        fillValue = position;
        // In mode 2 the target cell takes the chosen color first, so the absorbing pass can take
        // it if it touches player A's region; checkWinCell then tests it.
        if (mode == 2) {
            grid[grid.length / 2][0] = fillValue;

        }
        fillRegion(startRow, startCol);
        lastValue = fillValue;
        fillValue = 0;
        fillRegion(startRow, startCol);
        fillValue = lastValue;
        lastMove = lastValue;

        // Leaves lastValue at 9 so the computer strategy called next starts from player B's cells.
        lastValue = 9;

        if (mode == 2) {
            checkWinCell(playerA);
            updateCounts();

        }

        // Hands the turn to the computer. In mode 2 this also makes fillRegion record reached
        // cells in hexPositions.
        selection = playerB;
        int after = 0;

        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                if (grid[i][j] == playerA) {
                    after++;
                }
            }
        }

        if (after - before > 0) {

            // Each gained cell scores its color's scoreTable entry; for example, 4 cells gained
            // with color 2 add 4 × 10 = 40. scoreTable has seven entries, so the color must be at
            // most 6.
            cumulativeScore += (after - before) * (scoreTable[lastMove]);
        }

        drawBoard();
        ready = true;
        moved = true;
    }

    /* === Opponent strategies === */

    /*
     * Computer move: tries random unused colors until one grows the enemy
     * territory beyond its previous size, or no color is left.
     */
    public static void chooseNextMove() {
        boolean choiceFound = false;
        // One flag per color index; index 0 and both sides' last colors start as used.
        boolean[] alreadyUsed = new boolean[hexImages.length];
        alreadyUsed[0] = true;
        for (int i = 1; i < alreadyUsed.length; i++) {
            alreadyUsed[i] = false;
        }
        alreadyUsed[lastMove] = true;
        alreadyUsed[secondLast] = true;

        int triesCount = 0;

        while (!choiceFound) {

            // After a played computerMove, fillValue still equals lastMove, which is already used,
            // so at least one random draw happens.
            while (fillValue == playerB || alreadyUsed[fillValue]) {

                // Random draws only cover 1..5. From the 20th draw on the highest unused index is
                // taken instead, which is the only way a sixth color can be reached here.
                fillValue = RandomUtil.randomInRange(1, 5);

                triesCount++;
                // triesCount is not reset between tries, so once 20 draws have been made in total,
                // every later pass ends with this scan.
                if (triesCount >= 20) {
                    /* Fallback: find any unused part */
                    for (int i = 1; i < alreadyUsed.length; i++) {
                        if (!alreadyUsed[i]) {
                            fillValue = i;
                        }
                    }
                }

            }
            // In mode 2 the target cell takes the tried color so that player B's fill can absorb
            // it.
            if (mode == 2) {
                grid[grid.length / 2][0] = fillValue;

            }

            // Marked as used before the fill, so a color that does not help is never tried twice.
            alreadyUsed[fillValue] = true;

            /* Flood-fill enemy territory from enemy start corner */
            fillRegion(endRow, endCol);

            // A color that grows nothing turns player B's region back to 9 and leaves every other
            // cell as it was, so no restore is needed between tries.
            lastValue = fillValue;
            fillValue = 9;
            fillRegion(endRow, endCol);
            secondLast = lastValue;
            lastValue = 9;
            if (mode == 2) {
                checkWinCell(playerB);
            }
            int after = 0;
            /* Verify improvement over previous enemy territory size */
            for (int i = 0; i < grid.length; i++) {
                for (int j = 0; j < grid[0].length; j++) {
                    if (grid[i][j] == playerB) {
                        after++;
                    }
                }
            }
            // A try is accepted when player B ends with more cells than enemyCount; for example,
            // 15 cells against 12 counted before.
            choiceFound = after > enemyCount;

            // Without growth, the loop stops only when no unused color is left; the last tried
            // color then stays played.
            if (!choiceFound) {
                choiceFound = true;
                for (int i = 1; i < alreadyUsed.length; i++) {
                    if (!alreadyUsed[i]) {
                        choiceFound = false;
                    }
                }
            }

        }
        // lastValue returns to 0 so player A's next fill matches its own cells.
        fillValue = lastValue;

        lastValue = 0;
        drawBoard();
        selection = playerA;
        updateCounts();
    }

    /*
     * Computer move: tries every allowed color on the board, restoring it after
     * each try, and plays the one that gains most cells (in mode 2 the one whose
     * fill reached the smallest row + column).
     */
    public static void planMove() {
        /* Save grid before simulations */
        int[][] savedGrid = new int[rows][cols];
        // Every trial runs on the real grid and is undone from this copy.
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                savedGrid[i][j] = grid[i][j];
            }
        }

        // results[c] holds player B's cell count after trying color c; refused colors stay at 0.
        int[] results = new int[hexImages.length];

        /* Mode 2: every candidate starts at the enemy's start cell */
        if (mode == 2) {
            // Each candidate's reach starts at the enemy corner; fillRegion moves it toward
            // smaller rows and columns.
            hexPositions = new int[results.length][2];
            for (int i = 1; i < results.length; i++) {

                hexPositions[i][0] = endRow;
                hexPositions[i][1] = endCol;

            }
        }

        // secondLast is overwritten by every trial, so the color to refuse is copied before the
        // loop.
        int excludedColor = secondLast;
        for (int i = 1; i < results.length; i++) {
            fillValue = i;
            if (mode == 2) {
                // Tells fillRegion which hexPositions entry the trial updates.
                currentIdx = i;
            }
            if (fillValue != lastMove && fillValue != excludedColor) {
                if (mode == 2) {
                    grid[grid.length / 2][0] = fillValue;

                }
                /* Flood-fill enemy territory from enemy start corner */

                fillRegion(endRow, endCol);
                lastValue = fillValue;
                fillValue = 9;
                fillRegion(endRow, endCol);
                secondLast = lastValue;
                lastValue = 9;
                if (mode == 2) {
                    checkWinCell(playerB);
                }
                int enemyScore = 0;
                for (int j = 0; j < grid.length; j++) {
                    for (int k = 0; k < grid[0].length; k++) {
                        if (grid[j][k] == playerB) {
                            enemyScore++;
                        }
                    }
                }
                // secondLast equals i at this point, so the count is stored under the tried color.
                results[secondLast] = enemyScore;

            }

            /* Restore grid before testing next candidate */
            for (int j = 0; j < grid.length; j++) {
                for (int k = 0; k < grid[0].length; k++) {
                    grid[j][k] = savedGrid[j][k];
                }
            }

        }

        int bestIndex = 0;
        int highestVal = 0;
        if (mode == 2) {
            // The 99 start values are above any row or column, so the first candidate checked is
            // taken. Later candidates replace it only with a smaller row + column sum; for
            // example, a reach of (12, 8) beats (13, 10).
            int bestRow = 99;
            int bestCol = 99;
            /* Mode 2: prefer the color whose fill reached the smallest row + column */
            for (int i = 1; i < hexPositions.length; i++) {

                if (hexPositions[i][0] - grid.length / 2 < bestRow || hexPositions[i][1] < bestCol) {
                    if (bestCol < 0) {
                        bestCol *= -1;
                    }
                    if (hexPositions[i][0] + hexPositions[i][1] < bestRow + bestCol) {
                        bestRow = hexPositions[i][0];
                        bestCol = hexPositions[i][1];
                        bestIndex = i;
                        highestVal = 1;
                    }
                }
            }
        } else {

            /* Normal variant: pick part that gains most tiles */
            for (int i = 0; i < results.length; i++) {
                // The strict comparison keeps the lowest color on ties; if every count is 0, no
                // move is played.
                if (results[i] > highestVal) {
                    bestIndex = i;
                    highestVal = results[i];
                }
            }
        }

        // The choice is played for real with the same two fills; lastValue is still 9 here, so the
        // first fill matches player B's cells.
        if (highestVal != 0) {
            /* Execute the chosen part */
            if (mode == 2) {
                grid[grid.length / 2][0] = bestIndex;

            }
            fillValue = bestIndex;
            fillRegion(endRow, endCol);
            lastValue = bestIndex;
            fillValue = 9;
            fillRegion(endRow, endCol);
            fillValue = lastValue;
            // Recorded as player B's last color, so computerMove refuses it for player A on the
            // next turn.
            secondLast = bestIndex;
            lastValue = 0;
            if (mode == 2) {
                checkWinCell(playerB);
            }

        }
        fillValue = lastValue;

        // Whether or not a move was played, lastValue returns to 0 and the turn to player A.
        lastValue = 0;
        drawBoard();
        selection = playerA;
        updateCounts();
    }

    /*
     * Computer move that tries every allowed color for both the enemy and the
     * player and weighs the combined gains when choosing.
     */
    public static void planMoveFlood() {
        // The enemy's cells (value playerB) before any trial. They are compared with enemyGains
        // below to detect a color that would not grow the enemy.
        int enemyCells = 0;
        /* Save current grid and count enemy cells */
        int[][] savedGrid = new int[rows][cols];
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                savedGrid[i][j] = grid[i][j];
                if (grid[i][j] == playerB) {
                    enemyCells++;
                }
            }
        }

        // Indexed by color: player B's cell total after trying that color for player B, and player
        // A's total after trying it for player A.
        int[] enemyGains = new int[hexImages.length];
        int[] playerGains = new int[hexImages.length];

        // Copied before the trials overwrite secondLast; both phases refuse the same two colors.
        int excludedColor = secondLast;

        /* Phase 1: Simulate each part's consequence for the enemy */
        for (int i = 1; i < enemyGains.length; i++) {
            fillValue = i;
            if (fillValue != lastMove && fillValue != excludedColor) {
                if (mode == 2) {
                    grid[grid.length / 2][0] = fillValue;

                }
                /* Flood-fill enemy territory */
                fillRegion(endRow, endCol);
                lastValue = fillValue;
                fillValue = 9;
                fillRegion(endRow, endCol);
                secondLast = lastValue;
                lastValue = 9;
                if (mode == 2) {
                    checkWinCell(playerB);
                }
                int enemyScore = 0;
                for (int j = 0; j < grid.length; j++) {
                    for (int k = 0; k < grid[0].length; k++) {
                        if (grid[j][k] == playerB) {
                            enemyScore++;
                        }
                    }
                }
                enemyGains[secondLast] = enemyScore;

            }

            /* Restore grid before next candidate */
            for (int j = 0; j < grid.length; j++) {
                for (int k = 0; k < grid[0].length; k++) {
                    grid[j][k] = savedGrid[j][k];
                }
            }

        }

        /* Phase 2: Simulate each part's consequence for the player */
        // Phase 1 left lastValue at 9; the player's first fill must repaint player A's own cells.
        lastValue = 0;
        for (int i = 1; i < playerGains.length; i++) {
            fillValue = i;
            // Player A is tried with the same refused colors as player B, and each trial leaves
            // lastValue at 0 for the next one.
            if (fillValue != lastMove && fillValue != excludedColor) {
                if (mode == 2) {
                    grid[grid.length / 2][0] = fillValue;

                }
                /* Flood-fill player territory */
                fillRegion(startRow, startCol);
                lastValue = fillValue;
                fillValue = 0;
                fillRegion(startRow, startCol);
                secondLast = lastValue;
                lastValue = 0;
                if (mode == 2) {
                    checkWinCell(playerB);
                }
                int pScore = 0;
                for (int j = 0; j < grid.length; j++) {
                    for (int k = 0; k < grid[0].length; k++) {
                        if (grid[j][k] == playerA) {
                            pScore++;
                        }
                    }
                }
                playerGains[secondLast] = pScore;

            }

            /* Restore grid before next candidate */
            for (int j = 0; j < grid.length; j++) {
                for (int k = 0; k < grid[0].length; k++) {
                    grid[j][k] = savedGrid[j][k];
                }
            }

        }

        /* Phase 3: Consolidate results, find the best two candidates */
        int[] topIndices = new int[]{0, 0};
        // Keeps the two colors with the highest combined totals. A tie does not displace an
        // earlier color, and a new leader pushes the old one into second place.
        int[] topCombined = new int[]{0, 0};

        for (int i = 0; i < enemyGains.length; i++) {
            if (enemyGains[i] + playerGains[i] > topCombined[0]) {
                topIndices[1] = topIndices[0];
                topCombined[1] = topCombined[0];
                topIndices[0] = i;
                topCombined[0] = enemyGains[i] + playerGains[i];
            } else if (enemyGains[i] + playerGains[i] > topCombined[1]) {
                topIndices[1] = i;
                topCombined[1] = enemyGains[i] + playerGains[i];
            }
        }

        int bestIndex;
        int bestCombined;

        // A lead above 3 keeps the leader. Otherwise the runner-up is taken when the leader's
        // player total is below the runner-up's enemy total and the runner-up gives player A a
        // nonzero total. For example, combined totals of 60 and 58, a leader player total of 25
        // and a runner-up enemy total of 30 pick the runner-up.
        if (topCombined[0] - topCombined[1] > 3) {
            bestIndex = topIndices[0];
            bestCombined = topCombined[0];
        } else if (playerGains[topIndices[0]] < enemyGains[topIndices[1]] && playerGains[topIndices[1]] != 0) {
            /* Take the second candidate */
            bestIndex = topIndices[1];
            bestCombined = topCombined[1];
        } else {
            bestIndex = topIndices[0];
            bestCombined = topCombined[0];
        }

        if (bestCombined < enemyGains[bestIndex]) {
            /* Fall back to the biggest enemy gain */
            bestCombined = 0;
            for (int i = 0; i < enemyGains.length; i++) {
                if (enemyGains[i] > bestCombined) {
                    bestIndex = i;
                    bestCombined = enemyGains[i];
                }
            }
        }

        // For example, with 12 enemy cells before and a chosen enemy total of 12, player B would
        // not grow, so the color with the largest enemy total is taken instead.
        if (enemyGains[bestIndex] == enemyCells) {
            /* Chosen color would not grow the enemy: pick biggest gainer */
            bestCombined = 0;
            for (int i = 0; i < enemyGains.length; i++) {
                if (enemyGains[i] > bestCombined) {
                    bestIndex = i;
                    bestCombined = enemyGains[i];
                }
            }
        }

        // Nothing is played when every color gave a total of 0.
        if (bestCombined != 0) {
            /* Play the chosen color for the enemy */
            if (mode == 2) {
                grid[grid.length / 2][0] = bestIndex;

            }
            fillValue = bestIndex;

            // Set explicitly because the player-A trials left lastValue at 0, and this fill must
            // match player B's cells.
            lastValue = 9;
            fillRegion(endRow, endCol);
            lastValue = bestIndex;
            fillValue = 9;
            fillRegion(endRow, endCol);
            fillValue = lastValue;
            secondLast = bestIndex;
            lastValue = 0;
            if (mode == 2) {
                checkWinCell(playerB);
            }

        }
        fillValue = lastValue;

        lastValue = 0;
        drawBoard();
        selection = playerA;
        updateCounts();
    }

    /*
     * Count how many greedy moves from the player's start cell it takes to
     * cover the whole board, then restore the board.
     * Returns the number of simulated moves.
     */
    private static int simulateRounds() {
        // Counts moves, not cells: each pass of the loop plays one greedy color on a scratch copy
        // of the board.
        int roundsCount = 0;

        /* Snapshot of current grid */
        int[][] savedGrid = new int[rows][cols];
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                savedGrid[i][j] = grid[i][j];
            }
        }
        // Runs until every cell equals playerB's 9, because the simulation paints the growing
        // region with 9 instead of player A's 0.
        while (!isFilled()) {
            roundsCount++;
            /* Snapshot grid before each simulated round */
            {
                int[][] replayGrid = new int[rows][cols];
                for (int i = 0; i < grid.length; i++) {
                    for (int j = 0; j < grid[0].length; j++) {
                        replayGrid[i][j] = grid[i][j];
                    }
                }
                int[] enemyResult = new int[hexImages.length];
                // Only the color chosen in the previous simulated move is refused; lastMove plays
                // no part here.
                int excludedColor = secondLast;

                /* Evaluate each candidate part */
                for (int i = 1; i < enemyResult.length; i++) {
                    fillValue = i;
                    if (mode == 2) {
                        currentIdx = i;
                    }
                    if (fillValue != excludedColor) {
                        if (mode == 2) {
                            grid[grid.length / 2][0] = fillValue;

                        }
                        /* Fill from the player's start cell with marker 9 */

                        fillRegion(startRow, startCol);
                        lastValue = fillValue;
                        fillValue = 9;
                        fillRegion(startRow, startCol);
                        secondLast = lastValue;

                        lastValue = 9;
                        int totalCount = 0;
                        /* Count filled cells */
                        for (int j = 0; j < grid.length; j++) {
                            for (int k = 0; k < grid[0].length; k++) {
                                if (grid[j][k] == playerB) {
                                    totalCount++;
                                }
                            }
                        }
                        // Counts cells at 9, which is the size of the region after this trial.
                        enemyResult[secondLast] = totalCount;

                    }

                    /* Restore grid before next candidate */
                    for (int j = 0; j < grid.length; j++) {
                        for (int k = 0; k < grid[0].length; k++) {
                            grid[j][k] = replayGrid[j][k];
                        }
                    }

                }

                /* Pick best move from evaluation results */
                int pick = 0;
                int bestDiffValue = 0;
                if (mode == 2) {
                    int bestRow = 99;
                    int bestCol = 99;
                    /* Mode 2: prefer the color whose fill reached the smallest row + column */
                    for (int i = 1; i < hexPositions.length; i++) {
                        if (hexPositions[i][0] - grid.length / 2 < bestRow
                                || hexPositions[i][1] < bestCol) {
                            if (bestCol < 0) {
                                bestCol *= -1;
                            }
                            if (hexPositions[i][0] + hexPositions[i][1] < bestRow + bestCol) {
                                bestRow = hexPositions[i][0];
                                bestCol = hexPositions[i][1];
                                pick = i;
                                bestDiffValue = 1;
                            }
                        }
                    }
                } else {
                    /* Normal variant: pick part maximizing territory gain */
                    for (int i = 0; i < enemyResult.length; i++) {
                        // Picks the trial that leaves the largest region, keeping the lowest color
                        // on ties.
                        if (enemyResult[i] > bestDiffValue) {
                            pick = i;
                            bestDiffValue = enemyResult[i];
                        }
                    }
                }

                if (bestDiffValue != 0) {
                    /* Play the chosen part on the grid */
                    if (mode == 2) {
                        grid[grid.length / 2][0] = pick;
                    }
                    fillValue = pick;
                    fillRegion(startRow, startCol);
                    lastValue = pick;
                    fillValue = 9;
                    fillRegion(startRow, startCol);
                    fillValue = lastValue;

                    secondLast = pick;
                    lastValue = 9;
                }
                fillValue = lastValue;
                lastValue = 9;
            }

        }
        // The real board is restored, so the move count is the only result; secondLast, lastValue,
        // fillValue and enemyCount keep the values from the simulation.
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                grid[i][j] = savedGrid[i][j];
            }
        }
        return roundsCount;

    }

    /* === Win check helpers === */

    /*
     * Check if the given player has reached the mode-2 target cell and end the
     * round if so; otherwise put the target marker back.
     */
    private static void checkWinCell(int currentPlayer) {
        // The parameter shadows the static currentPlayer. The cell holds an owner value only if
        // the last fill absorbed it; for example, after player B's fill reaches it, it holds 9 and
        // player B wins.
        if (grid[grid.length / 2][0] == currentPlayer) {
            GameCanvas.phase = 3;
            GameCanvas.elapsedTime = 0;
            if (currentPlayer == playerA) {
                won = true;
            } else {
                won = false;
            }
        } else {

            // If the cell was not reached, the color written there before the fill is replaced by
            // the marker 8 again.
            grid[grid.length / 2][0] = 8;
        }
    }

    /* Recount territory for both players and check win/loss in mode 0. */
    private static void updateCounts() {
        enemyCount = 0;
        playerCount = 0;
        for (int x = 0; x < grid.length; x++) {
            for (int y = 0; y < grid[0].length; y++) {
                if (grid[x][y] == playerA) {
                    playerCount++;
                } else if (grid[x][y] == playerB) {

                    enemyCount++;
                }
            }

        }
        boolean playerWon;

        // Only mode 0 ends here, once the two sides together own every cell. A tie counts as a
        // loss; for example, 77 to 77 on the 154-cell board.
        if (playerCount + enemyCount == cols * rows && mode == 0) {

            if (playerCount > enemyCount) {
                playerWon = true;
                GameCanvas.phase = 3;
                GameCanvas.elapsedTime = 1500;
            } else {
                playerWon = false;
                GameCanvas.phase = 3;
                GameCanvas.elapsedTime = 1500;
            }
            won = playerWon;
        }
    }

    /* Check whether player B's value covers the whole board. */
    private static boolean isFilled() {
        // Overwrites enemyCount as a side effect; the board counts as filled only when the count
        // equals rows × cols exactly.
        enemyCount = 0;
        for (int x = 0; x < grid.length; x++) {
            for (int y = 0; y < grid[0].length; y++) {
                if (grid[x][y] == playerB) {

                    enemyCount++;
                }
            }

        }
        if (enemyCount == cols * rows) {
            return true;
        } else {
            return false;
        }
    }

    /* ===================================================================
     * FLOOD-FILL & SPATIAL QUERIES
     * ===================================================================
     */

    /*
     * Recursively flood-fill all connected tiles holding lastValue
     * starting from (row, col). Converts them all to fillValue.
     * Handles hexagonal grid adjacency offsets (odd/even row shifts).
     */
    private static void fillRegion(int row, int col) {

        // c is read from lastValue on every call, and lastValue does not change during the
        // recursion, so every level matches the same value. fillValue must differ from lastValue:
        // otherwise rewritten cells would still match c and be visited again without end.
        // Recursion can go as deep as the region is large, up to 154 calls on the 14×11 board.
        int c = lastValue;
        // The start cell is written whatever it held; only neighbours are checked against c.
        grid[row][col] = fillValue;
        // In mode 2, during the computer's turn, the entry for currentIdx moves only to a visited
        // cell whose row and column are both no larger than the stored ones.
        if (mode == 2 && selection == playerB) {

            if (row <= hexPositions[currentIdx][0]
                    && col <= hexPositions[currentIdx][1]) {
                /* Remember the closest cell reached by this candidate */
                hexPositions[currentIdx][0] = row;
                hexPositions[currentIdx][1] = col;

            }
        }

        // The four straight neighbours are checked for every cell; the bounds checks keep indices
        // within 0..rows-1 and 0..cols-1.
        if (row - 1 >= 0 && row - 1 < rows && col >= 0 && col < cols) {
            if (grid[row - 1][col] == c) {
                fillRegion(row - 1, col);
            }
        }

        if (row + 1 >= 0 && row + 1 < rows && col >= 0 && col < cols) {

            if (grid[row + 1][col] == c) {
                fillRegion(row + 1, col);
            }
        }

        if (row >= 0 && row < rows && col - 1 >= 0 && col - 1 < cols) {

            if (grid[row][col - 1] == c) {
                fillRegion(row, col - 1);
            }
        }

        if (row >= 0 && row < rows && col + 1 >= 0 && col + 1 < cols) {
            if (grid[row][col + 1] == c) {
                fillRegion(row, col + 1);
            }
        }

        // Diagonal neighbours depend on row parity to match the staggered layout: odd rows also
        // reach col + 1 in the rows above and below, even rows reach col - 1. For example, (3, 4)
        // reaches (2, 5) and (4, 5), while (2, 4) reaches (1, 3) and (3, 3), giving six neighbours
        // in all.
        if (row - 1 >= 0 && row - 1 < rows && col + 1 >= 0 && col + 1 < cols) {
            if (grid[row - 1][col + 1] == c && row % 2 != 0) {
                fillRegion(row - 1, col + 1);
            }
        }

        if (row + 1 >= 0 && row + 1 < rows && col + 1 >= 0 && col + 1 < cols) {
            if (grid[row + 1][col + 1] == c && row % 2 != 0) {
                fillRegion(row + 1, col + 1);
            }
        }

        if (row - 1 >= 0 && row - 1 < rows && col - 1 >= 0 && col - 1 < cols) {
            if (grid[row - 1][col - 1] == c && row % 2 == 0) {
                fillRegion(row - 1, col - 1);
            }

        }
        if (row + 1 >= 0 && row + 1 < rows && col - 1 >= 0 && col - 1 < cols) {
            if (grid[row + 1][col - 1] == c && row % 2 == 0) {
                fillRegion(row + 1, col - 1);
            }
        }

    }

    /*
     * Return the number of selectable colors (hex images without index 0).
     */
    public static int getHexCount() {

        // Equals colorCount after initBoardWithVariant and 6 after initBoard; paint uses it to
        // wrap slot numbers.
        return hexImages.length - 1;
    }

    /* Return the opponent's last chosen color. */
    public static int getSecondLast() {
        return secondLast;
    }

    /* Return the player's last chosen color. */
    public static int getLastMove() {
        return lastMove;
    }

    /* ===================================================================
     * RENDERING — BOARD DRAWING
     * Draws the frame and the hexagonal grid into the offscreen buffer.
     * Player cells show the tick image, enemy cells the cross image and
     * the mode-2 target the heart flag.
     * ===================================================================
     */

    /*
     * Render the full board into the offscreen buffer.
     */
    public static void drawBoard() {

        boardGfx.setColor(0, 0, 255);
        boardGfx.fillRect(0, 0, 128, 128);

        // uiImages is taken from interfaceAnim's frames here and reused by drawTitleBackground and
        // paint, so drawBoard must run before them.
        uiImages = interfaceAnim.frames;

        /* Base background tiles */
        boardGfx.drawImage(uiImages[0], 0, 0, 20);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so each coordinate is an image's top-left
        // corner.
        boardGfx.drawImage(uiImages[1], 0, uiImages[0].getHeight(), 20);
        boardGfx.drawImage(uiImages[2], 128 - uiImages[2].getWidth(), uiImages[0].getHeight(), 20);
        boardGfx.drawImage(uiImages[3], uiImages[2].getWidth(), uiImages[0].getHeight(), 20);
        boardGfx.drawImage(uiImages[4], 0, 128 - uiImages[4].getHeight(), 20);

        // Columns overlap by a quarter of the hexagon width; for example, a 16-pixel-wide image
        // gives a 12-pixel column step.
        int hexPartWidth = hexImages[0].getWidth() - (hexImages[0].getWidth() / 4);

        /* Grid cell layout calculations */
        int hexPartHeight = hexImages[0].getHeight();

        int hexHalfHeight = hexPartHeight / 2;
        // On the 8×7 board the grid starts a further quarter column step to the right.
        int xStart = sizeMode == 0 ? uiImages[1].getWidth() : uiImages[1].getWidth() + hexPartWidth / 4;
        int yStart = uiImages[0].getHeight() + (hexPartHeight / 3);
        int ldx, ldy;

        /* Render all hex cells; odd-numbered columns (ci%2!=0) are
        shifted down by half a cell. */
        for (int ci = 0; ci < grid.length; ci++) {
            // The first index ci is drawn along x and the second, cj, along y, so grid rows appear
            // as screen columns.
            for (int cj = 0; cj < grid[0].length; cj++) {
                int cell = grid[ci][cj];
                if (ci % 2 == 0) {
                    if (ci != 0) {
                        /* Even column, not edge: draw directly (no vertical offset) */
                        if (cell == playerA) {
                            // Owned cells draw the tick or cross shifted into the cell, here by a
                            // third of the tick's size. Colored cells draw hexImages[cell], so a
                            // cell value must be below hexImages.length.
                            ldx = ci * hexPartWidth + xStart + (tileImage.getWidth() / 3);
                            ldy = cj * hexPartHeight + yStart + (tileImage.getHeight() / 3);
                            boardGfx.drawImage(tileImage, ldx, ldy, 20);
                        } else if (cell == playerB) {
                            ldx = ci * hexPartWidth + xStart + (crossImage.getWidth() / 2);
                            ldy = cj * hexPartHeight + yStart + (crossImage.getHeight() / 3);
                            boardGfx.drawImage(crossImage, ldx, ldy, 20);
                        } else if (cell == 8) {
                            // On even ci the target flag is raised by half its height above the
                            // cell's row line.
                            ldx = ci * hexPartWidth + xStart;
                            ldy = cj * hexPartHeight + yStart - (heartFlag.getHeight() / 2);
                            boardGfx.drawImage(heartFlag, ldx, ldy, 20);
                        } else {
                            boardGfx.drawImage(hexImages[cell], ci * hexPartWidth + xStart, cj * hexPartHeight + yStart, 20);
                        }
                    } else {
                        /* First column */
                        if (cell == playerA) {
                            ldx = ci * hexPartWidth + xStart + (tileImage.getWidth() / 3);
                            ldy = cj * hexPartHeight + yStart + (tileImage.getHeight() / 3);
                            boardGfx.drawImage(tileImage, ldx, ldy, 20);
                        } else if (cell == playerB) {
                            ldx = ci * hexPartWidth + xStart + (crossImage.getWidth() / 2);
                            ldy = cj * hexPartHeight + yStart + (crossImage.getHeight() / 3);
                            boardGfx.drawImage(crossImage, ldx, ldy, 20);
                        } else if (cell == 8) {
                            ldx = ci * hexPartWidth + xStart + (tileImage.getWidth() / 3);
                            ldy = cj * hexPartHeight + yStart - (heartFlag.getHeight() / 2);
                            boardGfx.drawImage(heartFlag, ldx, ldy, 20);
                        } else {
                            boardGfx.drawImage(hexImages[cell], ci * hexPartWidth + xStart, cj * hexPartHeight + yStart, 20);
                        }
                    }
                } else {
                    /* Odd column (ci%2 != 0): draw with hexHalfHeight vertical offset */
                    if (ci != 0) {
                        if (cell == playerA) {
                            ldx = ci * hexPartWidth + xStart + (tileImage.getWidth() / 3);
                            ldy = cj * hexPartHeight + hexHalfHeight + yStart + (tileImage.getHeight() / 3);
                            boardGfx.drawImage(tileImage, ldx, ldy, 20);
                        } else if (cell == playerB) {
                            ldx = ci * hexPartWidth + xStart + (crossImage.getWidth() / 2);
                            ldy = cj * hexPartHeight + hexHalfHeight + yStart + (crossImage.getHeight() / 3);
                            boardGfx.drawImage(crossImage, ldx, ldy, 20);
                        } else if (cell == 8) {
                            ldx = ci * hexPartWidth + xStart;
                            // On odd ci the flag is drawn half its height below the row line,
                            // without adding hexHalfHeight.
                            ldy = cj * hexPartHeight + yStart + (heartFlag.getHeight() / 2);
                            boardGfx.drawImage(heartFlag, ldx, ldy, 20);
                        } else {
                            boardGfx.drawImage(hexImages[cell], ci * hexPartWidth + xStart, cj * hexPartHeight + hexHalfHeight + yStart, 20);
                        }
                    } else {
                        /* Odd first column: draw with halfHeight offset */
                        if (cell == playerA) {
                            ldx = ci * hexPartWidth + xStart + (tileImage.getWidth() / 3);
                            ldy = cj * hexPartHeight + hexHalfHeight + yStart + (tileImage.getHeight() / 3);
                            boardGfx.drawImage(tileImage, ldx, ldy, 20);
                        }
                        if (cell == playerB) {
                            ldx = ci * hexPartWidth + xStart + (crossImage.getWidth() / 2);
                            ldy = cj * hexPartHeight + hexHalfHeight + yStart + (crossImage.getHeight() / 3);
                            boardGfx.drawImage(crossImage, ldx, ldy, 20);
                        } else {
                            boardGfx.drawImage(hexImages[cell], ci * hexPartWidth + xStart, cj * hexPartHeight + hexHalfHeight + yStart, 20);
                        }
                    }
                }
            }
        }

    }

    /* ===================================================================
     * RENDERING — UI OVERLAYS
     * Draws backgrounds, timer, selector palette, info bar, and round-end popup.
     * ===================================================================
     */

    /* Draw the board frame with a banner strip into the offscreen buffer. */
    public static void drawTitleBackground() {
        // Repaints the frame from uiImages, which drawBoard must have set, then a banner band from
        // y 42 to 87 with black edges.
        boardGfx.setColor(0, 0, 255);
        boardGfx.fillRect(0, 0, 128, 128);
        boardGfx.drawImage(uiImages[0], 0, 0, 20);
        boardGfx.drawImage(uiImages[1], 0, uiImages[0].getHeight(), 20);
        boardGfx.drawImage(uiImages[2], 128 - uiImages[2].getWidth(), uiImages[0].getHeight(), 20);
        boardGfx.drawImage(uiImages[3], uiImages[2].getWidth(), uiImages[0].getHeight(), 20);
        boardGfx.drawImage(uiImages[4], 0, 128 - uiImages[4].getHeight(), 20);
        boardGfx.setColor(180, 71, 96);
        boardGfx.fillRect(0, 42, 128, 45);
        boardGfx.setColor(0, 0, 0);
        boardGfx.fillRoundRect(0, 42, 128, 2, 5, 5);
        boardGfx.fillRoundRect(0, 87, 128, 2, 5, 5);
    }

    /*
     * Paint the full in-game screen: board, color selector, HUD counters,
     * level banner, round-end messages and the turn-change panel.
     */
    public final void paint(Graphics graphics) {
        BitmapFont font = GameCanvas.font;
        // The offscreen board is copied first, and everything else is drawn over it.
        graphics.drawImage(boardImage, 0, 0, 20);

        // In phase 7 only the board and the banners below are drawn.
        if (GameCanvas.phase != 7) {
            drawBeginAnim(graphics);

            if (mode == 2) {
                resetHighlight();

            }

            // Palette slots are one selector width apart and centered on x 64. For example, seven
            // images 12 pixels wide give headerX = 64 - 8 × 12 / 2 = 16, so slot i sits at x 16 +
            // 12i.
            int imgOffset = (selectorColorImage.getWidth() - selectorImages[0].getWidth()) / 2;
            int separator = selectorImages[0].getWidth();
            int headerX = 64 - ((selectorImages.length + 1) * separator) / 2;
            int bottomY = uiImages[0].getHeight() / 2;
            // The pause icon is placed so that it sits in the bottom-right corner.
            graphics.drawImage(pauseIcon, 128 - pauseIcon.getWidth(), 128 - pauseIcon.getHeight(), 20);
            /* Draw selector palette for color selection */
            for (int i = 1; i < selectorImages.length; i++) {

                graphics.drawImage(selectorImages[i], i * separator + headerX, bottomY, 20);

            }

            // The selected slot gets the highlight, centered by imgOffset, with its own image
            // drawn again on top.
            int selector = GameCanvas.selectedSlot;
            graphics.drawImage(selectorColorImage, (selector * separator) - imgOffset + headerX, bottomY + 1, 20);
            graphics.drawImage(selectorImages[selector], selector * separator + headerX, bottomY, 20);

            /* Draw the selector arrow animations */

            if (leftAnimFrame == -1) {
                // The arrows sit two frame widths on either side of x 64; at rest (-1) they are
                // drawn at time 0 and their clocks are reset.
                interfaceAnim.draw(graphics, 1, 0, 64 + uiImages[6].getWidth() * 2, (uiImages[6].getHeight() - (uiImages[6].getHeight() / 2)), (byte) 0, false);
                leftAnimTime = 0;
            } else {
                leftAnimFrame = interfaceAnim.draw(graphics, 1, leftAnimTime, 64 + uiImages[6].getWidth() * 2, (uiImages[6].getHeight() - (uiImages[6].getHeight() / 2)), (byte) 0, false);
            }
            if (rightAnimFrame == -1) {

                interfaceAnim.draw(graphics, 2, 0, 64 - uiImages[6].getWidth() * 2, (uiImages[6].getHeight() - (uiImages[6].getHeight() / 2)), (byte) 0, false);
                rightAnimTime = 0;
            } else {
                rightAnimFrame = interfaceAnim.draw(graphics, 2, rightAnimTime, 64 - uiImages[6].getWidth() * 2, (uiImages[6].getHeight() - (uiImages[6].getHeight() / 2)), (byte) 0, false);
            }

            // The HUD depends on state. State 5 shows moves left and the score; a type-1 game
            // shows moves and the countdown; otherwise both sides' cell counts, plus startAnim
            // beside the side to move in state 6.
            if (GameCanvas.state == 5) {
                graphics.drawImage(profileIcon, profileIcon.getWidth() / 2, profileIcon.getHeight() / 4, 20);

                font.drawString(graphics, Integer.toString(movesLeft), profileIcon.getWidth() * 2 - (profileIcon.getWidth() / 4), (profileIcon.getHeight() / 2) + profileIcon.getHeight() / 4, 6);
                graphics.drawImage(scoreIcon, 89, scoreIcon.getHeight() / 2, 20);
                font.drawString(graphics, Integer.toString(cumulativeScore), 128 - scoreIcon.getWidth() * 3 + 5, profileIcon.getHeight() - profileIcon.getHeight() / 4, 6);
            } else if (GameCanvas.gameType == 1 && GameCanvas.phase != 7) {
                graphics.drawImage(profileIcon, profileIcon.getWidth() / 2, profileIcon.getHeight() / 4, 20);

                GameCanvas.font.drawString(graphics, Integer.toString(movesLeft), profileIcon.getWidth() + (profileIcon.getWidth() / 2), (virusIcon.getHeight() / 2) + (virusIcon.getHeight() / 4), 6);
                graphics.drawImage(heartIcon, 64 + heartIcon.getWidth() * 2, heartIcon.getHeight() / 2, 3);

                // Only phase 2 advances the countdown, and getTimerText can end the round from
                // here.
                if (GameCanvas.phase == 2) {
                    timeText = getTimerText();

                }
                GameCanvas.font.drawString(graphics, timeText, 64 + heartIcon.getWidth() * 2 + (heartIcon.getWidth() / 2) + 4, (virusIcon.getHeight() / 2) + (virusIcon.getHeight() / 4), 6);
            } else {
                graphics.drawImage(profileIcon, profileIcon.getWidth() / 2, profileIcon.getHeight() / 4, 20);

                GameCanvas.font.drawString(graphics, Integer.toString(playerCount), profileIcon.getWidth() + (profileIcon.getWidth() / 2), (virusIcon.getHeight() / 2) + (virusIcon.getHeight() / 4), 6);
                graphics.drawImage(virusIcon, 128 - virusIcon.getWidth() / 2, virusIcon.getHeight() / 4, 24);

                GameCanvas.font.drawString(graphics, Integer.toString(enemyCount), 128 - (virusIcon.getWidth() + (virusIcon.getWidth() / 2)), (virusIcon.getHeight() / 2) + (virusIcon.getHeight() / 4), 10);

                if (GameCanvas.state == 6) {

                    if (currentPlayer == playerA) {
                        startAnim.draw(graphics, 0, GameCanvas.elapsedTime, profileIcon.getWidth() - (profileIcon.getWidth() / 13), (profileIcon.getHeight() / 2) + profileIcon.getHeight() / 5, (byte) 0, true);
                    } else {

                        startAnim.draw(graphics, 0, GameCanvas.elapsedTime, 128 - profileIcon.getWidth(), (profileIcon.getHeight() / 2) + profileIcon.getHeight() / 5, (byte) 0, true);
                    }
                }
            }

            // At -1 the selected slot is drawn at rest and its clock is reset.
            if (hexAnimFrame == -1) {
                hexAnim.draw(graphics, GameCanvas.selectedSlot, 0, 64, hexAnim.frames[0].getHeight() / 2, (byte) 0, true);
                bottomAnimTime = 0;
            } else {
                /* During the first frames of the switch animation, show the
                 * neighbouring slot (wrapping around). */
                if (hexAnimFrame < 3) {
                    // For example, with six colors, slot 6 moving right becomes 7 and wraps to 1,
                    // and slot 1 moving left becomes 0 and wraps to 6.
                    int slot = GameCanvas.selectedSlot;
                    if (leftAnimFrame != -1) {
                        slot--;

                    } else {
                        slot++;
                    }
                    if (slot < 1) {
                        slot = getHexCount();

                    } else if (slot > getHexCount()) {
                        slot = 1;
                    }
                    hexAnimFrame = hexAnim.draw(graphics, slot, bottomAnimTime, 64, hexAnim.frames[0].getHeight() / 2, (byte) 0, false);
                } else {
                    hexAnimFrame = hexAnim.draw(graphics, GameCanvas.selectedSlot, bottomAnimTime, 64, hexAnim.frames[0].getHeight() / 2, (byte) 0, false);
                }
            }
        }
        /* Level banner */
        if ((GameCanvas.phase == 4 || GameCanvas.phase == 1) && GameCanvas.state == 5) {

            // Phase 4 or 1 in state 5 shows the level number on a black band. The branches below
            // show the win or loss text in phase 3, picked by state 6 and won, and a loss text in
            // phase 5.
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 48, 128, 32);
            graphics.setColor(149, 63, 80);
            graphics.fillRoundRect(0, 48, 128, 2, 5, 5);
            graphics.fillRoundRect(0, 80, 128, 2, 5, 5);
            GameCanvas.font.drawString(graphics, GameCanvas.strings[30] + " " + level, 64, 64, 3);
        } else if (GameCanvas.phase == 3) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 48, 128, 32);
            graphics.setColor(149, 63, 80);
            graphics.fillRoundRect(0, 48, 128, 2, 5, 5);
            graphics.fillRoundRect(0, 80, 128, 2, 5, 5);
            if (GameCanvas.state == 6) {
                if (won) {
                    GameCanvas.font.drawText(graphics, GameCanvas.strings[110].toCharArray(), 0, 42, 128, 50, 3);
                } else {
                    GameCanvas.font.drawText(graphics, GameCanvas.strings[111].toCharArray(), 0, 42, 128, 50, 3);
                }
            } else {
                if (won) {
                    GameCanvas.font.drawText(graphics, GameCanvas.strings[66].toCharArray(), 0, 42, 128, 50, 3);
                } else {
                    GameCanvas.font.drawText(graphics, GameCanvas.strings[67].toCharArray(), 0, 42, 128, 50, 3);
                }
            }
        } else if (GameCanvas.phase == 5) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 48, 128, 32);
            GameCanvas.font.drawString(graphics, GameCanvas.strings[67], 64, 64, 3);
        }

        /* Turn-change panel */
        if (GameCanvas.phase == 8) {
            drawRoundEnd(graphics);

        }

    }

    /* Draw the round-start animation near the player's start cell. */
    private static void drawBeginAnim(Graphics graphics) {
        int hexPartWidth = hexImages[0].getWidth() - (hexImages[0].getWidth() / 4);

        int hexPartHeight = hexImages[0].getHeight();

        int yStart = uiImages[0].getHeight() + hexPartHeight - (hexPartHeight / 4) + hexPartHeight;
        // On the 14×11 board the last term is hexPartWidth / hexPartWidth, which is 1 for any
        // nonzero width.
        int xStart = sizeMode == 1 ? uiImages[1].getWidth() + hexPartWidth - (hexPartWidth / 6)
                : uiImages[1].getWidth() + (hexPartWidth / 2) + hexPartWidth / hexPartWidth;
        // The animation is anchored at screen column 0 and row cols - 2; for example, row 9 on an
        // 11-column board.
        highlightCol = 0;

        highlightRow = grid[0].length - 2;
        // Drawn only in state 4 or 5, and only until the first move sets moved.
        if ((GameCanvas.state == 4 || GameCanvas.state == 5) && !moved) {
            beginAnim.draw(graphics, 0, GameCanvas.elapsedTime, (highlightCol * hexPartWidth) + xStart, (highlightRow * hexPartHeight) + yStart, (byte) 0, true);
        }
    }

    /*
     * Set the highlight position used in mode 2.
     */
    private static void resetHighlight() {
        // paint calls this after drawBeginAnim in mode 2, replacing the position just set with row
        // -1 and the middle index of the grid's first dimension.
        highlightRow = -1;
        highlightCol = grid.length / 2;

    }

    /* Paint the turn-change panel with the avatar slide-in sequence. */
    private static void drawRoundEnd(Graphics graphics) {
        // Avatar frames are taken from avatarAnim once and kept until releaseResources clears
        // them.
        if (popupImages == null) {
            popupImages = avatarAnim.frames;
        }
        switch (animState) {
            case 0:

                // On the first paint of the sequence, player A's avatar starts fully off-screen to
                // the left, and player B's slide starts at the right edge.
                if (GameCanvas.elapsedTime == 0) {
                    if (currentPlayer == playerA) {
                        slideOffsetA = popupImages[selectedAnim].getWidth() * 2 + 10;
                    } else {
                        slideOffsetB = 0;

                    }
                }
                // The panel grows 7 pixels on each paint until the timer passes 500 ms.
                panelHeight += 7;
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 128 - panelHeight, 128, panelHeight);
                graphics.setColor(149, 63, 80);
                graphics.fillRoundRect(0, 128 - panelHeight, 128, 2, 5, 5);
                graphics.fillRoundRect(0, 126, 128, 2, 5, 5);
                int iconLeft;
                // For example, with a 30-pixel avatar, slideOffsetA starts at 70 and gives x =
                // -40. It then drops by a sixth of popupImages[1]'s width each paint, and x stops
                // at -10.
                iconLeft = popupImages[selectedAnim].getWidth() - slideOffsetA;
                if (iconLeft > -10) {
                    iconLeft = -10;
                }

                // Player B's slide is capped at the avatar's width, so the image stops fully shown
                // at the right edge.
                if (slideOffsetB > popupImages[selectedAnim].getWidth()) {
                    slideOffsetB = popupImages[selectedAnim].getWidth();

                }
                /* Draw the sliding avatar */

                if (currentPlayer == playerA) {

                    graphics.drawImage(popupImages[selectedAnim], iconLeft, 128 - popupImages[selectedAnim].getHeight() - 29, 20);

                } else {
                    graphics.drawImage(popupImages[selectedAnim], 128 - slideOffsetB, 128 - popupImages[selectedAnim].getHeight() - 20, 20);

                }
                slideOffsetA -= popupImages[1].getWidth() / 6;
                slideOffsetB += popupImages[selectedAnim].getWidth() / 6;

                // After 500 ms the panel is fixed at 57 pixels, the state moves to 1 and the timer
                // is reset.
                if (GameCanvas.elapsedTime > 500) {
                    panelHeight = 57;
                    animState = 1;
                    GameCanvas.elapsedTime = 0;
                    slideOffsetB = 0;
                }

                break;
            case 1:
                // State 1 redraws the finished panel on every paint until animState becomes 3.
                if (currentPlayer == playerA) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 128 - panelHeight, 128, panelHeight);
                    graphics.setColor(149, 63, 80);
                    graphics.fillRoundRect(0, 128 - panelHeight, 128, 2, 5, 5);
                    graphics.fillRoundRect(0, 126, 128, 2, 5, 5);
                    iconLeft = -popupImages[selectedAnim].getWidth() / 4;

                    graphics.drawImage(popupImages[selectedAnim], iconLeft, 128 - popupImages[selectedAnim].getHeight() - 29, 20);

                } else {

                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 128 - panelHeight, 128, panelHeight);
                    graphics.setColor(149, 63, 80);
                    graphics.fillRoundRect(0, 128 - panelHeight, 128, 2, 5, 5);
                    graphics.fillRoundRect(0, 126, 128, 2, 5, 5);
                    graphics.drawImage(popupImages[selectedAnim], 128 - popupImages[selectedAnim].getWidth() + 10, 128 - popupImages[selectedAnim].getHeight() - 20, 20);

                }
                break;
            case 3:
                // Returns to phase 2 and clears the panel so the next turn change starts again
                // from state 0.
                GameCanvas.phase = 2;
                animState = 0;
                panelHeight = 0;
                break;
            default:
                break;
        }

    }

    /*
     * Draw the stored background image with the soft keys.
     */
    public static void drawIntro(Graphics graphics) {
        graphics.drawImage(GameCanvas.gameOverImage, 0, 0, 20);
        GameCanvas.paintSoftKeys(graphics, 1);

    }

    /* Draw result/summary screen: shows stats after game/level ends. */
    public static void drawResult(Graphics graphics) {
        BitmapFont f = GameCanvas.font;

        // State 5 shows either the moves left or the total score; other states show the score
        // breakdown only after a won round.
        if (GameCanvas.state == 5) {
            if (won) {
                GameCanvas.font.drawText(graphics, GameCanvas.strings[72].toCharArray(), 0, 25, 128, 70, 3);
                GameCanvas.font.drawString(graphics, Integer.toString(movesLeft), 64, 84, 3);
            } else {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 96, 128, 16);
                GameCanvas.font.drawString(graphics, GameCanvas.strings[78] + " " + Integer.toString(cumulativeScore) + " " + GameCanvas.strings[71], 64, 103, 3);
            }
        } else if (won) {
            GameCanvas.font.drawText(graphics, GameCanvas.strings[73].toCharArray(), 0, 0, 128, 20, 3);

            if (mode == 0) {
                // For example, 80 cells on level 2 score 80 × 10 + 3 × 10 = 830.
                roundScore = playerCount * 10 + (level + 1) * 10;
                f.drawString(graphics, GameCanvas.strings[74], 0, 42, 6);
                f.drawString(graphics, Integer.toString(playerCount) + " X " + Integer.toString(10), 128, 42, 10);
                f.drawString(graphics, GameCanvas.strings[77], 0, 64, 6);
                f.drawString(graphics, Integer.toString(level + 1) + " X " + Integer.toString(10), 128, 64, 10);
                GameCanvas.font.drawChars(graphics, "-----------------".toCharArray(), 12, 76, 6);
                f.drawString(graphics, GameCanvas.strings[78], 0, 96, 6);

                f.drawString(graphics, Integer.toString(roundScore) + " " + GameCanvas.strings[71], 128, 96, 10);
            } else if (mode == 1) {
                // timeText holds the remaining seconds, so timeLimit becomes that remainder. For
                // example, 15 seconds and 4 moves left give 150 + 40 = 190.
                timeLimit = Integer.parseInt(timeText);
                roundScore = timeLimit * 10 + movesLeft * 10;
                f.drawString(graphics, GameCanvas.strings[75], 0, 42, 6);
                f.drawString(graphics, Integer.toString(movesLeft) + " X " + Integer.toString(10), 128, 42, 10);
                f.drawString(graphics, GameCanvas.strings[76], 0, 64, 6);
                f.drawString(graphics, Integer.toString(timeLimit) + " X " + Integer.toString(10), 128, 64, 10);
                GameCanvas.font.drawChars(graphics, "-----------------".toCharArray(), 12, 76, 6);
                f.drawString(graphics, GameCanvas.strings[78], 0, 96, 6);
                f.drawString(graphics, Integer.toString(roundScore) + " " + GameCanvas.strings[71], 128, 96, 10);
            } else if (mode == 2) {
                // Same formula as mode 0: owned cells and the level number, each times 10.
                roundScore = playerCount * 10 + (level + 1) * 10;
                f.drawString(graphics, GameCanvas.strings[74], 0, 42, 6);
                f.drawString(graphics, Integer.toString(playerCount) + " X " + Integer.toString(10), 128, 42, 10);
                f.drawString(graphics, GameCanvas.strings[77], 0, 64, 6);
                f.drawString(graphics, Integer.toString(level + 1) + " X " + Integer.toString(10), 128, 64, 10);
                GameCanvas.font.drawChars(graphics, "-----------------".toCharArray(), 12, 76, 6);
                f.drawString(graphics, GameCanvas.strings[78], 0, 96, 6);

                f.drawString(graphics, Integer.toString(roundScore) + " " + GameCanvas.strings[71], 128, 96, 10);
            }
            GameCanvas.font.drawString(graphics, GameCanvas.strings[79], 64, 120, 3);
        }
    }

    /* Accumulate level score into cumulative total. */
    public static void addRoundScore() {
        // cumulativeRound is reset only by loadLevel(byte), so it sums every round since the level
        // group started.
        cumulativeRound += roundScore;
    }

    /* Update and report whether a new best score was achieved. */
    public static boolean recordBest() {
        // levelScores holds one best score per group of four modeTable entries. level / 4 must stay
        // within 0..4, e.g. level 9 uses slot 2.
        if (levelScores[(level / 4)] < cumulativeRound) {
            levelScores[(level / 4)] = cumulativeRound;
            return true;
        }
        return false;
    }

    /* Draw the total score over the stored background image. */
    public static void drawScoreScreen(Graphics graphics) {
        // Draws over GameCanvas.winImage, which releaseResources clears.
        graphics.drawImage(GameCanvas.winImage, 0, 0, 20);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0 + 6, 128, 16);
        GameCanvas.font.drawString(graphics, GameCanvas.strings[78] + " " + Integer.toString(cumulativeRound) + " " + GameCanvas.strings[71], 64, 8 + 6, 3);
        GameCanvas.paintSoftKeys(graphics, 1);
    }

    /* Get formatted timer text based on current elapsed time.
     * Returns the number of seconds remaining; ends the round when none are left. */
    private String getTimerText() {
        // elapsedTime is in milliseconds. For example, 45300 ms is 45 s, which leaves 15 of a
        // 60-second limit.
        elapsedSec = (int) (GameCanvas.elapsedTime / 1000);

        int timeLeft;

        // At or past zero the round ends as lost, and 0 is shown instead of a negative count.
        if ((timeLeft = timeLimit - elapsedSec) <= 0) {
            GameCanvas.phase = 3;
            GameCanvas.elapsedTime = 2000;
            won = false;
            timeLeft = 0;
        }
        return Integer.toString(timeLeft);
    }

    /* Return the elapsed whole seconds of the timer in milliseconds. */
    public final int getElapsedMillis() {
        // Rounded down to whole seconds; for example, 45300 ms elapsed reads back as 45000.
        return elapsedSec * 1000;
    }

    /* Initialize the curtain cover animation state.
     * If fillDirection is true, the cover starts empty and fills up;
     * otherwise it starts full and empties. */
    public static void initCover(boolean fillDirection) {
        // Sized 4 columns and 2 rows beyond what fits in 128 pixels; for example, a 16×16 piece
        // gives 12 × 10 = 120 pieces.
        coverGrid = new boolean[128 / curtainImage.getWidth() + 4][128 / curtainImage.getHeight() + 2];

        for (int i = 0; i < coverGrid.length; i++) {
            for (int j = 0; j < coverGrid[0].length; j++) {
                coverGrid[i][j] = !fillDirection;
            }
        }
        // Filling starts from zero pieces and emptying from all of them; fillPass is reset only
        // when filling.
        if (fillDirection) {
            fillPass = 0;
            fillCount = 0;
        } else {
            fillCount = coverGrid[0].length * coverGrid.length;
        }
        coverDone = false;

    }

    /* Check if the curtain animation (opening or closing) has completed. */
    public static boolean isCoverDone() {
        return coverDone;
    }

    /* Paint the curtain cover animation.
     * If fillDirection is true, curtain pieces appear at random free positions.
     * If false, curtain pieces disappear to reveal the background. */
    public static void drawCover(Graphics graphics, boolean fillDirection) {
        graphics.setClip(0, 0, 128, 128);

        int placed;
        int pieceX;
        int pieceY;

        // coverPhase flips on each of the four steps, so exactly two steps act per call and its
        // parity carries over to the next call.
        for (int k = 0; k < 4; k++) { /* four steps per frame */
            // Pieces overlap by a quarter of their width, like the board's hexagons.
            int hexPartWidth = curtainImage.getWidth() - (curtainImage.getWidth() / 4);

            int hexPartHeight = curtainImage.getHeight();

            if (fillDirection) {
                placed = 0;
                if (coverPhase) {
                    // Random cells are drawn until a free one is found; the full-count check ends
                    // the loop once nothing is free.
                    while (placed == 0) {
                        pieceY = RandomUtil.randomInRange(0, coverGrid[0].length - 1);
                        pieceX = RandomUtil.randomInRange(0, coverGrid.length - 1);
                        if (!coverGrid[pieceX][pieceY]) {/* check if it was already painted the block with this coordinates */
                            fillCount++;
                            coverGrid[pieceX][pieceY] = true;
                            placed = 1;
                            // Only the new piece is drawn on each step, and odd columns are offset
                            // half a piece down.
                            if (pieceX % 2 == 0) {
                                graphics.drawImage(curtainImage, pieceX * hexPartWidth - (curtainImage.getWidth() / 2), pieceY * hexPartHeight - curtainImage.getHeight() / 2, 20);
                            } else {
                                pieceY *= hexPartHeight;
                                int ji = hexPartHeight / 2;

                                graphics.drawImage(curtainImage, pieceX * hexPartWidth - (curtainImage.getWidth() / 2), pieceY + ji - curtainImage.getHeight() / 2, 20);

                            }
                        }
                        if (fillCount >= coverGrid[0].length * coverGrid.length) {
                            coverDone = true;
                            placed = 1;
                        }
                    }
                }
                fillPass++;
                coverPhase = !coverPhase;
            } else {
                // Emptying redraws every covered piece on each step, so a removed piece is no
                // longer drawn from the next step on.
                for (int i = 0; i < coverGrid.length; i++) {
                    for (int j = 0; j < coverGrid[0].length; j++) {

                        if (i % 2 == 0) {
                            if (coverGrid[i][j]) {
                                graphics.drawImage(curtainImage, i * hexPartWidth - (curtainImage.getWidth() / 2), j * hexPartHeight - curtainImage.getHeight() / 2, 20);
                            }
                        } else {
                            if (coverGrid[i][j]) {
                                final int halfH = hexPartHeight / 2;

                                graphics.drawImage(curtainImage, i * hexPartWidth - (curtainImage.getWidth() / 2), j * hexPartHeight + halfH - curtainImage.getHeight() / 2, 20);
                            }
                        }
                    }
                }

                if (coverPhase) {
                    placed = 0;
                    // Each acting step removes one random covered piece; once fillCount reaches 0
                    // the loop ends and the cover is done.
                    while (placed == 0) {
                        pieceY = RandomUtil.randomInRange(0, coverGrid[0].length - 1);
                        pieceX = RandomUtil.randomInRange(0, coverGrid.length - 1);
                        if (coverGrid[pieceX][pieceY]) {
                            fillCount--;
                            coverGrid[pieceX][pieceY] = false;
                            placed = 1;
                        }
                        if (fillCount <= 0) {
                            coverDone = true;
                            placed = 1;
                        }
                    }

                }
                fillPass++;
                coverPhase = !coverPhase;
            }
        }
    }
}
