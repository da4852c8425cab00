/*
 * Runs a side-scrolling action game on a fixed 176 by 208 pixel MIDP canvas. run() repeats
 * updateInput, updateScreen, repaint and serviceRepaints, then sleeps so that each pass lasts
 * frameDelayMs. paint() and updateScreen() both switch on screenId and, on the game screen, on
 * sceneId. setScreen changes these ids and does the loading each screen needs. During play,
 * updateGameLogic reads the stage tables in Painter through cursors that advance as the camera's
 * right edge reaches each entry, and fills fixed pools whose slots are free while their status is
 * -1. Nearly all state is static and shared by these methods, so a stage must be set up through
 * resetLevel and resetTables before its first frame.
 */
package ACT_1;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    /**
     * Top-level screen being shown. updateInput, updateScreen and paint switch on it using the
     * literal numbers listed below. run() keeps looping only while it is 0 or more, so
     * setScreen(-1, ...) ends the application.
     */
    static int screenId = -1;
    static final int screenSoundPrompt = 0;
    static final int screenStartup = 1;
    static final int screenSplash = 2;
    static final int screenTitle = 3;
    static final int screenMenu = 4;
    static final int screenLoading = 5;
    static final int screenGame = 6;
    static final int screenBlank = 7;
    static final int screenTransition = 8;
    static final int screenPaused = 9;
    /**
     * Sub-screen of the menu screen (screenId 4). -1 is the menu list itself; the other values
     * equal the menuChoice that opened them and match the menu constants below.
     */
    static int subScreenId = -1;
    static final int menuStart = 0;
    static final int menuSound = 3;
    static final int menuHelp = 1;
    static final int menuAbout = 5;
    static final int menuRestart = 2;
    /**
     * Page of the help screens: 0 is the list of entries, 1 the scrolling text in helpLinesA, 2
     * the text in helpLines. setMenuState moves between them.
     */
    static int helpPage = 0;
    static final int helpPageMenu = 0;
    static final int helpPageControls = 1;
    static final int helpPageAbout = 2;
    static final int helpPageFirst = 1;
    /**
     * Scene within the game screen (screenId 6), one of the game constants below; 0 is live play.
     */
    static int sceneId = -1;
    static final int gamePlaying = 0;
    static final int gamePauseMenu = 1;
    static final int gameExitPrompt = 2;
    static final int gameStory = 3;
    static final int gameBossDefeated = 4;
    static final int gameStageClear = 5;
    static final int gameOver = 6;
    static final int gameFlash = 7;
    static final int gameStageEnd = 8;
    static final int gameEnding = 10;
    static final int gameLoadingStage = 11;
    /**
     * Pause menu option shown while sceneId is 1; -1 means the pause list itself. setScreen copies
     * its item argument here, and the pause constants below are its values.
     */
    static int helpSubState = -1;
    static final int pauseResume = 0;
    static final int pauseSound = 3;
    static final int pauseHelp = 1;
    static final int pauseQuit = 2;
    static int previousScreen = -1;
    /**
     * Cursor position saved when a menu item is confirmed. The closing animation can finish before
     * the choice is acted on, and the cursor can be put back on return.
     */
    static int menuChoice;
    /**
     * Entity pools. initSpawners fills every slot at startup and resetTables frees them for each
     * stage. A slot whose status is -1 is free, and findFreeSlot hands out the lowest one. Pool
     * sizes cap how many of each kind can exist at once.
     */
    static Painter data = new Painter();
    static Fighter player = new Fighter();
    static Enemy2[] monsters = new Enemy2[20];
    static Booklet[] effects = new Booklet[8];
    static Booklet[] effects2 = new Booklet[8];
    static Booklet[] effects3 = new Booklet[15];
    static Booklet[] effects4 = new Booklet[10];
    /**
     * Item pickups and breakable containers, placed by spawnItems and collected through hitItems.
     */
    static Enemy[] projectiles = new Enemy[8];
    /**
     * Exit objects placed by spawnExits and tested each frame by checkExits.
     */
    static Enemy[] projectiles2 = new Enemy[3];
    /**
     * Stage objects placed by spawnFromTable, such as sensors, bridges and spikes, set up by type
     * code.
     */
    static LevelScreen[] bosses = new LevelScreen[20];
    static Actor[] sprites = new Actor[10];
    static Actor[] sprites2 = new Actor[10];
    /**
     * Enemy generator rows, 10 rows of 5 ints. [0] is -1 for a free row and 0 for an active one,
     * [1] is the mode copied from enemy table value 7, [2] a counter, [3] the enemy table entry,
     * and [4] the monster slot last filled.
     */
    static int[][] spawnTable = new int[10][5];
    /**
     * Screen size in pixels. The methods below use the literals 176 and 208 directly, so changing
     * these constants alone resizes nothing.
     */
    static final int screenWidth = 176;
    static final int screenHeight = 208;
    /**
     * Tile size; the tile maths below also uses the literal 32.
     */
    static final int tileWidth = 32;
    static final int tileHeight = 32;
    /**
     * Font.getFont with face 64 (FACE_PROPORTIONAL), style 0 (STYLE_PLAIN) and size 8
     * (SIZE_SMALL); fontMedium uses size 0 (SIZE_MEDIUM).
     */
    static final Font fontSmall = Font.getFont(64, 0, 8);
    static final Font fontMedium = Font.getFont(64, 0, 0);
    /**
     * 1 when stage config value 6 is 1. It switches the tile map between two layouts: row-by-row
     * storage, where mapInfo[20 + mapIndex] is the row width, and column-by-column storage, where
     * it is the column height.
     */
    static byte daySegment;
    /**
     * Logical key from keyPressed, or -1 for none. 0 to 9 are digits, 10 and 11 the soft keys, 12
     * and 13 pound and star. 2, 4, 6 and 8 also serve as up, left, right and down, and 5 as fire.
     */
    static int pressedKey;
    /**
     * Stage whose Painter tables are in use; resetLevel copies currentLevel into it. Most table
     * lookups use mapIndex * 18 as the offset of this stage's 18-value row in stageConfig.
     */
    static int mapIndex;
    static int menuCursor;
    static int lastTickCount;
    /**
     * World position of the screen's top-left corner. columnOffsetScreenX and screenY subtract
     * these to get screen coordinates.
     */
    static int cameraX;
    static int cameraY;
    /**
     * Vertical base that groundRelY subtracts when drawing the stepper overlay.
     */
    static int cameraBaseY;
    /**
     * Width of the stage in pixels from Painter.stageWidths; the camera is kept within 0 to
     * worldWidth - 176.
     */
    static int worldWidth;
    /**
     * Camera position at the last drawMap; drawBackdrop fills only the strip uncovered since then.
     */
    static int prevCameraX;
    static int prevCameraY;
    /**
     * Scene to enter once the loading screen finishes, 4 for the menu or 6 for the game.
     * finishLoading sets it back to -1.
     */
    static int pendingScene;
    static Graphics graphicsB;
    /**
     * General frame counter shared by many screens and scenes. Screen changes that rely on it
     * reset it, and some screens advance it in both update and paint.
     */
    static int animTick;
    static byte sceneSegment;
    static int scriptIndex;
    /**
     * Five per-stage flags, cleared by resetLevel.
     */
    static byte[] flagBytes = new byte[5];
    /**
     * While set, play input is ignored and paintGame draws the opening wipe, whose last frame
     * clears it. Menus also use it while a confirmed choice animates out.
     */
    static boolean transitionActive;
    /**
     * While set, paintGame draws the stepper overlay; drawStepper clears it once the overlay has
     * closed.
     */
    static boolean overlayActive;
    /**
     * Set when a menu item is confirmed; the menu's update or draw code then plays the closing
     * animation and acts on menuChoice. The transition screen reuses it to mark its closing half.
     */
    static boolean confirmB;
    /**
     * Set when the arena is clear and the camera may move on; paintGame then draws the blinking
     * arrow.
     */
    static boolean cameraLock;
    static boolean cameraFlagB;
    /**
     * Frame index for animated tiles in drawGlyph; it counts up and wraps to 0 at 100.
     */
    static byte scrollDir;
    /**
     * Counts drawGlyph calls so that scrollDir advances once per ten calls.
     */
    static byte tickByte;
    /**
     * Level to load next or being played; it indexes stage names, tips and tables. updateInput,
     * checkExits and updateFade change it to pick the next level.
     */
    static int currentLevel;
    /**
     * Together with waveTimer, the input of calcTimeBonus. resetLevel and checkPlayerDeath set the
     * pair to 1 and 60.
     */
    static byte wave;
    static byte waveTimer;
    /**
     * Number of occupied monster slots, recounted each frame in updateGameLogic. At 0 the arena
     * opens and exits that need a cleared arena can appear.
     */
    static byte aliveCount;
    static byte gotoCounter;
    /**
     * Phase counter of the story, stage-clear and ending sequences; each sequence sets it back to
     * 0 when done.
     */
    static byte scrollPhase;
    /**
     * Monster slot holding the boss, set by spawnEnemy and spawnEnemyAt and read by the boss
     * defeat and health bar code.
     */
    static byte bossSlot = -1;
    /**
     * Set when a boss spawns; it enables checkBossDefeated and the boss health bar.
     */
    static boolean spawnFlag;
    /**
     * How initLevelScene places the player: 0 for a fresh start, 1 for entry through an exit using
     * sceneArr, 2 for the next level keeping the player's stats.
     */
    static byte sceneByte;
    /**
     * Secondary counter used alongside animTick by the sequences and transitions.
     */
    static int animSub;
    /**
     * Top y of scrolling text; 208 starts it just below the screen.
     */
    static int textY = 208;
    static int fadeCounter;
    /**
     * Horizontal limits the camera may show. updateCamera moves them to form the arena, and canHit
     * uses them to keep points inside it.
     */
    static int cameraMinX;
    static int cameraMaxX;
    /**
     * Ground line in pixels, reset to 176 by resetLevel.
     */
    static int groundYLevel = 176;
    /**
     * Five values copied from exit table entry values 6 to 10: player x plus 50, camera x, enemy
     * cursor, exit cursor and story index. initLevelScene restores them when sceneByte is 1.
     */
    static int[] sceneArr = new int[5];
    /**
     * Per-stage tallies: [0] hits taken and [1] damage taken (both from hitPlayer), [2] banked
     * time bonus, [3] compared by pickReward. initLevelScene clears them when sceneByte is 2.
     */
    static int[] stats = new int[4];
    static String[] textLines;
    static String titleText;
    /**
     * Screen saved by hideNotify; leaveHelp restores it. -1 means the game is not suspended.
     */
    static int pausedScreen = -1;
    /**
     * Alternates between 0 and 1 on each paint of the pause screen to blink its prompt.
     */
    static int blinkFrame;
    static int sceneCount;
    /**
     * When set, pound during play returns to the menu instead of loading level 2; that branch
     * clears it.
     */
    static boolean sceneFlag;
    static int powerupDelay;
    static boolean endFlag;
    static int stepCount = 0;
    static boolean arrivedFlag;
    /**
     * Index of the next entry to place in each stage table. resetLevel zeroes them, and the spawn
     * methods advance them as the camera reaches each entry. enemyCursor and exitCursor can also
     * be restored from sceneArr.
     */
    static int itemCursor;
    static byte decorCursor;
    /**
     * y value of the latest bridge entry read by spawnFromTable.
     */
    static int pendingValue = 0;
    static byte objectCursor;
    static byte exitCursor;
    static byte enemyCursor = 0;
    /**
     * Mode codes runGenerator passes to spawnEnemy, in the order a generator row fires them.
     */
    static final int spawnOnce = 0;
    static final int spawnChainFirst = 1;
    static final int spawnChainNext = 2;
    static final int spawnWaveFirst = 3;
    static final int spawnWaveNext = 4;
    /**
     * Offset into the exit table of the exit last examined by checkExits.
     */
    static int exitOffset = 0;
    static boolean flagX;
    /**
     * Reset to 0 when the transition screen ends.
     */
    static byte transitionStep;
    /**
     * Count of story triggers already passed; storyTexts[storyIndex - 1] is the script being
     * shown.
     */
    static byte storyIndex = 0;
    static final int[] stageXs = {20, 50, 80, 110, 140};
    static final int[] stageYs = {20, 60, 20, 60, 20};
    static int menuPick = 0;
    static int menuIndexB = 0;
    static int hpBar;
    static int menuBaseY = 0;
    static int bgOffset = 0;
    static int hitCounter;
    static int groundY = 176;
    static int bonusBase = 0;
    /**
     * x of the highlight column for each of the three main menu entries.
     */
    static int[] positionOffsets = {56, 78, 104};
    /**
     * Offsets added to the ground strip's x and y. drawMapBackdrop steps shakeIndex forward each
     * frame and holds it on the last entry, which is 0. Setting shakeIndex to 0 therefore plays
     * one 12-frame shake.
     */
    static final byte[] shakeTable = {3, 0, -3, 0, 2, 0, -2, 0, 1, 0, -1, 0};
    /**
     * Starts on the last entry, so nothing shakes until code rewinds it.
     */
    static int shakeIndex = 11;
    /**
     * Visible tile range from computeTileRange; start values are inclusive and end values
     * exclusive.
     */
    static int drawCol;
    static int drawEndCol;
    static int drawStartRow;
    static int drawEndRow;
    /**
     * Toggles between 0 and 1 on each update while sceneId is 7.
     */
    byte charFrame = 0;
    /**
     * Draw list buffers. One entry holds the entity slot, a kind code that drawList switches on,
     * and the y value used as the sort key; there is room for the player and every pooled entity.
     */
    static int[] slotValues = new int[110];
    static int[] valueKinds = new int[110];
    static int[] valuePriorities = new int[110];
    /**
     * Entries filled by buildDrawList. The sort counts it down to 0, so drawCount keeps the total.
     */
    static int slotCount;
    static int drawCount;
    /**
     * Counts 0 to 44 in drawBase on lightning stages; frames 20, 22 and 40 flash white.
     */
    static int flashCounter;
    /**
     * y of the highlight bar for each pause menu row.
     */
    int[] menuYs = {108, 126, 144};
    /**
     * Top y of the start-screen text, scrolled up by updateStageFade; 208 starts it below the
     * screen.
     */
    static int panelY = 208;
    /**
     * Cycles through palette in drawDialog. drawLoading reuses it as a dot count from 0 to 6.
     */
    static int paletteIndex = 0;
    static int[] palette = {16771584, 16722861, 3604224};
    static int menuBaseX = -20;
    static int menuWidth = 12;
    /**
     * Typewriter state of drawTypewriter. typeTick counts calls, and typedChars grows by one every
     * second call, capped at the text length.
     */
    static int typeTick = 0;
    static int typedChars = 0;
    static int textOffset = 0;
    /**
     * Index into Painter.stageTips for each level number. The scene-11 intro waits in proportion
     * to the chosen tip's length.
     */
    static int[] stageTipIndex = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Current story line split into display lines by drawStoryText.
     */
    static String[] wrappedLines;
    static int textX = 0;
    /**
     * y chosen for each speaker by drawStoryText.
     */
    static int textBaseY = 0;
    /**
     * Portrait x chosen for each speaker by drawStoryText: 0, 24 or 48.
     */
    static int portraitX = 0;
    static int textRow = 0;
    /**
     * Typing cursor of the story text. textPos characters of wrappedLines[textLine] are shown, on
     * page textPage of three lines.
     */
    static int textPos = 0;
    static int textLine = 0;
    static int textPage = 0;
    /**
     * Six frames of eight square positions relative to the player, used by drawStepper;
     * stepPatternY gives the matching y offsets. Frames 0 to 4 lead up to frame 5, which is the
     * settled layout.
     */
    static int[][] stepPatternX = {{-13, -13, -13, -10, -10, -6, -6, -6}, {-18, -18, -18, -10, -10, -1, -1, -1},
            {-28, -28, -28, -10, -10, 9, 9, 9}, {-32, -32, -32, -10, -10, 12, 12, 12},
            {-37, -37, -37, -10, -10, 17, 17, 17}, {-10, 25, 25, 25, -10, -45, -45, -45}};
    static int[][] stepPatternY = {{-25, -25, -22, -25, -22, -25, -25, -22}, {-30, -25, -16, -30, -16, -30, -25, -16},
            {-40, -25, -6, -40, -6, -40, -25, -6}, {-45, -23, -1, -45, -1, -45, -23, -1},
            {-57, -20, 12, -57, 12, -57, -20, 12}, {-67, -67, -27, 16, 16, 16, -27, -67}};
    /**
     * drawStepper state. stepBase is the current frame of the pattern, stepTicks counts frames
     * since opening, and stepDone starts the closing run back to frame 0.
     */
    static int stepBase = 0;
    static int stepTicks = 0;
    static boolean stepDone;
    /**
     * Values matched against stored buffer entries by drawStepperRow.
     */
    static byte[] helpKeyCodes = {3, 4, 2, 7, 6};
    /**
     * Buff label state for drawBuffLabel. buffTimerB is the visible width of the bar, and
     * applyStatus resets it to 0.
     */
    static String buffText;
    static int buffTimer = 0;
    static int buffTimerB = 0;
    static int buffIndex = -1;
    String bookName;
    /**
     * Pickup popup for book items: position in world coordinates, frames shown so far, and color.
     * drawPanel hides it after 10 frames.
     */
    static int popupTicks = 0;
    static int popupX = 0;
    static int popupY = 0;
    static int bookColor = 0;
    static boolean popupActive;
    static byte mode = 0;
    static byte recordFlag = 0;
    static int trailCounter = 0;
    static int spawnCounter;
    /**
     * Lines of text block 8, shown on help page 2.
     */
    String[] helpLines;
    /**
     * Help page slide state. helpPageFlip is which of two pages shows, helpSlideX is the slide
     * offset, and helpFlipState is 1 or 2 for the slide direction and 0 at rest.
     */
    int helpPageFlip = 0;
    int helpSlideX = 0;
    int helpFlipState = 0;
    /**
     * Icon cut-outs for the two help pages, six shorts each: source x, source y, width, height,
     * destination x and destination y, cut from Painter.iconImage. Row 0 holds five entries and
     * row 1 four.
     */
    static final short[][] menuItemLayout = {{32, 0, 25, 14, 27, 42, 32, 14, 25, 14, 26, 72, 32, 28, 25, 14, 29, 104, 57, 26, 30, 5,
            22, 137, 32, 42, 31, 7, 24, 165},
            {57, 0, 14, 9, 26, 63, 0, 26, 16, 15, 26, 91, 1, 45, 15, 10, 30, 124, 78, 27, 11, 15, 33, 149}};
    /**
     * Lines of text block 3 and their scroll offset, for help page 1.
     */
    String[] helpLinesA;
    int helpScrollY;
    /**
     * Counts help-screen paints; blinkOn reads and wraps it.
     */
    static byte blinkCounter;
    /**
     * Active item buff. applyStatus sets one and clears the other two, and a lost life clears all
     * three.
     */
    static boolean speedBuff;
    static boolean attackBuff;
    static boolean defenseBuff;
    /**
     * Uses of the weapon being picked up. hitItems copies it from the item before applyStatus arms
     * the player.
     */
    static int flashCount = 0;
    /**
     * Status of the last book item picked up; drawPanel picks the name and color from it.
     */
    static int fightCount;
    /**
     * Minimum length of one run() pass in milliseconds. A boss kill raises it to 200 for a slowed
     * finish, and updateBossDeath sets it back to 70.
     */
    static int frameDelayMs = 70;
    /**
     * run() skips a pass only when both flags are false. keyPressed sets repaintRequested and each
     * pass clears it; runFlagA starts true.
     */
    boolean runFlagA = true;
    boolean repaintRequested = true;

    GameCanvas() {
        // Full-screen mode lets the canvas use the whole display for the 176 by 208 layout.
        setFullScreenMode(true);
        setScreen(1, 0, -1, 0);
        mapIndex = 1;
        currentLevel = 1;
    }

    /**
     * Called by the platform when the canvas is hidden. The first call saves the current screen
     * and shows the pause screen. The pausedScreen check stops a second hide from saving the pause
     * screen itself.
     */
    public void hideNotify() {
        if (pausedScreen == -1) {
            pausedScreen = screenId;
            setScreen(9, -1, -1, 1);
        }
    }

    /**
     * Leaves the pause screen. It restores the saved screen, clears the key so the key that
     * resumed does not also act, and replays music when sound is on.
     */
    static final void leaveHelp() {
        screenId = pausedScreen;
        pausedScreen = -1;
        pressedKey = -1;
        if (Painter.soundOn) {
            Painter.playSound(3);
        }
    }

    /**
     * Turns a raw key code into one logical code in pressedKey. Codes 48 to 57 are the Canvas
     * KEY_NUM0 to KEY_NUM9 values and keep their digit, and 35 and 42 are pound and star. The
     * negative and small positive codes add more keys for the same directions, fire and soft keys.
     * For example, code 52 (the 4 key) and code -3 both give 4, which is read as left.
     */
    public void keyPressed(int i) {
        // Lets run() pass again if it is waiting while runFlagA is false.
        repaintRequested = true;
        switch (i) {
            case -22:
            case -7:
            case 22:
                pressedKey = 10;
                break;
            case -21:
            case 21:
                pressedKey = 11;
                break;
            case -20:
            case 20:
            case 53:
                pressedKey = 5;
                break;
            case -13:
            case -5:
            case -4:
            case 5:
            case 54:
                pressedKey = 6;
                break;
            case -12:
            case -3:
            case -2:
            case 2:
            case 52:
                pressedKey = 4;
                break;
            case -11:
            case -6:
            case 6:
            case 56:
                pressedKey = 8;
                break;
            case -10:
            case -1:
            case 1:
            case 50:
                pressedKey = 2;
                break;
            case 35:
                pressedKey = 12;
                break;
            case 42:
                pressedKey = 13;
                break;
            case 48:
                pressedKey = 0;
                break;
            case 49:
                pressedKey = 1;
                break;
            case 51:
                pressedKey = 3;
                break;
            case 55:
                pressedKey = 7;
                break;
            case 57:
                pressedKey = 9;
                break;
            default:
                pressedKey = -1;
                break;
        }
    }

    /**
     * Any release clears the key. updateInput also calls this to use up a key after one frame.
     */
    public void keyReleased(int keyCode) {
        pressedKey = -1;
    }

    /**
     * Source x in pixels of a tile numbered from 1, in a sheet that is tile columns wide. With 8
     * columns, tile 10 gives (10 % 8 - 1) * 32 = 32. Tile 8 has remainder 0 and gives the last
     * column, 7 * 32 = 224.
     */
    static final int columnOffsetLow(int value, int tile) {
        if (Math.abs(value) % tile == 0) {
            return (tile - 1) * 32;
        }
        return (Math.abs(value) % tile - 1) * 32;
    }

    /**
     * Source y in pixels, using the same tile numbering as columnOffsetLow. With 8 columns, tile
     * 10 gives 10 / 8 * 32 = 32. Tile 8 stays on row 0, because an exact multiple is moved back
     * one row.
     */
    static final int columnOffsetHigh(int value, int tile) {
        if (Math.abs(value) % tile != 0) {
            return Math.abs(value) / tile * 32;
        }
        return (Math.abs(value) / tile - 1) * 32;
    }

    // moves the cursor forward, wrapping to first after last
    static final void cursorNext(int first, int last) {
        menuCursor = menuCursor < last ? menuCursor + 1 : first;
    }

    // moves the cursor back, wrapping to wrapTo below min
    static final void cursorPrev(int wrapTo, int min) {
        menuCursor = menuCursor > min ? menuCursor - 1 : wrapTo;
    }

    /**
     * True when at least one monster slot is occupied, that is, has a status other than -1.
     */
    boolean hasActiveMonster() {
        int i = 0;
        for (int j = 0; j < monsters.length; j++) {
            if (monsters[j].status != -1) {
                i++;
            }
        }
        if (i == 0) {
            return false;
        }
        return true;
    }

    /**
     * Moves the camera toward the player by step pixels per frame. On stages where config value 17
     * is -1 it first updates the arena: cameraMinX trails at most 100 px behind the camera.
     * cameraMaxX opens to the world width when no monster is alive and no sequence runs, and
     * closes to the current view's right edge when enemies return.
     */
    static final void updateCamera(int i) {
        if (Painter.stageConfig[mapIndex * 18 + 17] == -1) {
            if (cameraX - cameraMinX > 100) {
                cameraMinX = cameraX - 100;
            }
            if (cameraMinX < 0) {
                cameraMinX = 0;
            }
            // Open arena: the camera may follow the player to the end, and the arrow shows.
            if (aliveCount == 0 && !LevelScreen.inSequence) {
                cameraMaxX = worldWidth;
                cameraLock = true;
            } else if (cameraMaxX == worldWidth) {
                cameraMaxX = cameraX + 176;
                cameraLock = false;
            } else {
                cameraLock = false;
            }
            // On maps 2, 3 and 12 the arrow is hidden once the view is within 264 px of the
            // world's end.
            if ((mapIndex == 2 || mapIndex == 3 || mapIndex == 12) && cameraX >= worldWidth - 264) {
                cameraLock = false;
            }
        }
        switch (currentLevel) {
            default:
                int j;
                // The target keeps the player 120 px from the screen's left edge when direction is
                // 0 and 56 px otherwise; it is then clamped to the arena.
                if (player.direction == 0) {
                    j = player.x - 120;
                } else {
                    j = player.x - 56;
                }
                if (j < cameraMinX) {
                    j = cameraMinX;
                } else if (j > cameraMaxX - 176) {
                    j = cameraMaxX - 176;
                }
                // Farther than 9 px away, the camera moves by step; closer, it snaps. From cameraX
                // 0 toward target 45 with step 10 it goes 10, 20, 30, 40, then snaps to 45.
                if (Math.abs(cameraX - j) > 9) {
                    if (cameraX > j) {
                        cameraX -= i;
                    } else {
                        cameraX += i;
                    }
                } else {
                    cameraX = j;
                }
                // Clamps to the world last, which also covers stages without an arena.
                if (cameraX <= 0) {
                    cameraX = 0;
                } else if (cameraX >= worldWidth - 176) {
                    cameraX = worldWidth - 176;
                }
                return;
        }
    }

    /**
     * Handles this frame's key for the active screen and scene. At the end it clears the key so
     * menus act once per press. The key is kept on the game screen during play, or while the
     * player's status is 1, because a held key must stay in effect there.
     */
    final void updateInput() {
        switch (screenId) {
            // Confirming here sets screenId to -1, which ends run() and the application. The right
            // soft key goes back to the menu.
            case 0:
                switch (pressedKey) {
                    case 5:
                    case 10:
                        setScreen(-1, -1, -1, 19);
                        Painter.startSound(11);
                        break;
                    case 11:
                        setScreen(4, -1, -1, 20);
                        break;
                }
                break;
            // Either soft key leaves the splash for the title.
            case 2:
                switch (pressedKey) {
                    case 10:
                        setScreen(3, -1, -1, 2);
                        break;
                    case 11:
                        setScreen(3, -1, -1, 3);
                        break;
                }
                break;
            case 4:
                // Any key, or being inside a sub-screen, clears sceneCount.
                if ((pressedKey != -1 || subScreenId != -1) && sceneCount != 0) {
                    sceneCount = 0;
                }
                // The main menu lays its entries out side by side, so left and right (4 and 6)
                // move the cursor across entries 0 to 2, wrapping around.
                if (subScreenId == -1) {
                    switch (pressedKey) {
                        case 4:
                            cursorPrev(2, 0);
                            animTick = 0;
                            break;
                        case 5:
                        case 10:
                            // Starting from the menu always begins at level 1 with a fresh 8-byte
                            // buffer (initItemBuffer).
                            currentLevel = 1;
                            initItemBuffer();
                            Fighter.drainAmount = 80;
                            // updateMainMenu sees confirmB on the next frame and opens the
                            // sub-screen for the saved menuChoice.
                            menuChoice = menuCursor;
                            confirmB = true;
                            transitionActive = true;
                            break;
                        case 6:
                            cursorNext(0, 2);
                            animTick = 0;
                            break;
                    }
                }
                switch (subScreenId) {
                    // Start screen: fire or the right soft key skips to the level intro, and down
                    // adds 3 px of scroll on top of updateStageFade's 4.
                    case 0:
                        switch (pressedKey) {
                            case 5:
                            case 11:
                                panelY = 208;
                                setScreen(6, 11, -1, 4);
                                break;
                            case 8:
                                panelY -= 3;
                                break;
                        }
                        break;
                    case 1:
                        // Help opened from the main menu.
                        longInput(pressedKey);
                        break;
                    case 2:
                        // The exit entry opens screen 0.
                        setScreen(0, -1, -1, 11);
                        break;
                    case 3:
                        // Sound settings: fire turns music on or off according to Painter.soundOn.
                        // The right soft key returns to the menu list with the cursor back on the
                        // entry that opened this screen.
                        switch (pressedKey) {
                            case 5:
                            case 10:
                                if (Painter.soundOn) {
                                    Painter.switchSound(true, 8);
                                    break;
                                }
                                Painter.playSound(5);
                                break;
                            case 11:
                                setScreen(4, -1, -1, 5);
                                textY = 208;
                                fadeCounter = 0;
                                menuCursor = menuChoice;
                                break;
                        }
                        break;
                    case 5:
                        // Credits: the right soft key returns to the menu list.
                        if (pressedKey == 11) {
                            setScreen(4, -1, -1, 10);
                            textY = 208;
                            fadeCounter = 0;
                            menuCursor = menuChoice;
                        }
                        break;
                }
                break;
            case 6:
                switch (sceneId) {
                    case 0:
                        // Input is ignored during a wipe.
                        if (!transitionActive) {
                            // Stages with config value 15 set use loadNextFrame for input, and
                            // pound ends the stage. When sceneFlag is set it goes back to the menu
                            // through the loading screen; otherwise it goes on to level 2 through
                            // the closing wipe.
                            if (Painter.stageConfig[mapIndex * 18 + 15] != -1) {
                                player.loadNextFrame(pressedKey);
                                if (pressedKey == 12) {
                                    sceneByte = 0;
                                    transitionActive = true;
                                    animTick = 0;
                                    animSub = 0;
                                    fadeCounter = 0;
                                    if (sceneFlag) {
                                        sceneFlag = false;
                                        player.status = 0;
                                        pendingScene = 4;
                                        titleText = Painter.texts[35];
                                        setScreen(5, 1, -1, 12);
                                    } else {
                                        currentLevel = 2;
                                        setScreen(6, 8, -1, 13);
                                    }
                                }
                            } else {
                                // Normal stages: the player reads the key, and the left soft key
                                // opens the pause menu.
                                player.handleInput(pressedKey);
                                if (pressedKey == 10) {
                                    setScreen(6, 1, -1, 14);
                                    animTick = 0;
                                    pressedKey = -1; // used up, or the held key also picks the menu's item
                                }
                            }
                        }
                        break;
                    case 1:
                        // Pause list: up and down move over entries 0 to 2 with wrap-around. Fire
                        // saves the choice and starts the closing animation in drawPauseMenu,
                        // which then opens the chosen option.
                        if (helpSubState == -1) {
                            switch (pressedKey) {
                                case 2:
                                    cursorPrev(2, 0);
                                    break;
                                case 5:
                                case 10:
                                    menuChoice = menuCursor;
                                    confirmB = true;
                                    transitionActive = true;
                                    break;
                                case 8:
                                    cursorNext(0, 2);
                                    break;
                            }
                        }
                        // Help reached from the pause menu, handled by page.
                        switch (helpSubState) {
                            case 1:
                                switch (helpPage) {
                                    case 0:
                                        handleMainMenuInput(pressedKey);
                                        break;
                                    case 1:
                                        handleScrollInput(pressedKey);
                                        break;
                                    case 2:
                                        handleHelpInput(pressedKey);
                                        break;
                                }
                                break;
                            case 3:
                                // Pause sound option: fire turns music on or off, and the right
                                // soft key returns to the pause list with its cursor restored.
                                switch (pressedKey) {
                                    case 5:
                                    case 10:
                                        if (Painter.soundOn) {
                                            Painter.switchSound(true, 9);
                                            break;
                                        }
                                        Painter.playSound(6);
                                        break;
                                    case 11:
                                        setScreen(6, 1, -1, 15);
                                        menuCursor = menuChoice;
                                        break;
                                }
                                break;
                        }
                        break;
                    case 2:
                        // Exit prompt: fire banks the time bonus and starts the closing wipe
                        // toward the loading screen. The right soft key declines and goes back to
                        // play.
                        switch (pressedKey) {
                            case 5:
                            case 10:
                                setScreen(6, 8, -1, 18);
                                transitionActive = true;
                                stats[2] += calcTimeBonus();
                                break;
                            case 11:
                                setScreen(6, 0, -1, 17);
                                currentLevel = mapIndex; // checkExits already set the exit's target
                                break;
                        }
                        break;
                    case 3:
                        // While a story line is still typing, a key press completes it at once. A
                        // press on a completed line moves menuCursor to the next story line, which
                        // updateStory compares with the script's length.
                        if (scrollPhase == 1 && pressedKey != -1) {
                            if (textPos < wrappedLines[textLine].length()) {
                                textLine = wrappedLines.length - 1;
                                textPos = wrappedLines[textLine].length();
                            } else {
                                textLine = 0;
                                textPos = 0;
                                menuCursor++;
                            }
                        }
                        break;
                    case 6:
                        // Game over: entry 1 goes back to the menu through the loading screen.
                        // Entry 0 replays the current level from its intro with full health and 2
                        // lives.
                        switch (pressedKey) {
                            case 2:
                                cursorPrev(1, 0);
                                break;
                            case 5:
                            case 10:
                                if (menuCursor == 1) {
                                    mapIndex = 1;
                                    pendingScene = 4;
                                    setScreen(5, 5, -1, 39);
                                    break;
                                }
                                setScreen(6, 11, -1, 4);
                                currentLevel = currentLevel;
                                player.life = player.getMaxHealth();
                                player.lives = 2;
                                break;
                            case 8:
                                cursorNext(0, 1);
                                break;
                        }
                        break;
                }
                break;
            case 9:
                // Any key resumes from the pause screen.
                if (pressedKey != -1) {
                    leaveHelp();
                }
                break;
        }
        // Keys stay held while the player's status is 1 or while playing, because movement reads
        // pressedKey every frame.
        if ((player.status == 1 || sceneId == 0) && screenId == 6) {
            return;
        }
        keyReleased(pressedKey);
    }

    /**
     * Routes help input for help opened from the main menu, by page.
     */
    private void longInput(int key) {
        switch (helpPage) {
            case 0:
                handleTitleInput(pressedKey);
                break;
            case 1:
                handleScrollInput(pressedKey);
                break;
            case 2:
                handleHelpInput(pressedKey);
                break;
        }
    }

    /**
     * Page 2 takes only the right soft key, which returns to the help list.
     */
    private void handleHelpInput(int key) {
        switch (key) {
            case 11:
                setMenuState(0);
                break;
        }
    }

    /**
     * Help text scroll offset stays within -56 to 0, changing 4 px per key press.
     */
    private void handleScrollInput(int key) {
        switch (key) {
            case 2:
                helpScrollY += 4;
                // 0 is the top of the text, so positive offsets are cut back to 0.
                if (helpScrollY > 0) {
                    helpScrollY = 0;
                }
                break;
            case 8:
                helpScrollY -= 4;
                if (helpScrollY < -56) {
                    helpScrollY = -56;
                }
                break;
            case 11:
                setMenuState(0);
                break;
        }
    }

    /**
     * Help list reached from the pause menu. Entries 0 and 1 open pages 1 and 2; entry 2 or the
     * right soft key returns to the pause list.
     */
    private void handleMainMenuInput(int key) {
        switch (key) {
            case 2:
                cursorPrev(2, 0);
                break;
            case 5:
            case 10:
                switch (menuCursor) {
                    case 0:
                        setMenuState(1);
                        return;
                    case 1:
                        setMenuState(2);
                        return;
                    case 2:
                        // Drops the reference to Painter.iconImage before leaving help.
                        Painter.iconImage = null;
                        setScreen(6, 1, -1, 16);
                        return;
                    default:
                        return;
                }
            case 8:
                cursorNext(0, 2);
                break;
            case 11:
                setScreen(6, 1, -1, 16);
                break;
        }
    }

    /**
     * The same help list as handleMainMenuInput, but reached from the main menu, so leaving goes
     * back to the menu list. That setScreen call resets the cursor.
     */
    private void handleTitleInput(int key) {
        switch (key) {
            case 2:
                cursorPrev(2, 0);
                break;
            case 5:
            case 10:
                switch (menuCursor) {
                    case 0:
                        setMenuState(1);
                        return;
                    case 1:
                        setMenuState(2);
                        return;
                    case 2:
                        Painter.iconImage = null;
                        setScreen(4, -1, -1, 7);
                        return;
                    default:
                        return;
                }
            case 8:
                cursorNext(0, 2);
                break;
            case 11:
                setScreen(4, -1, -1, 7);
                break;
        }
    }

    /**
     * Scrolls vertical stages upward each frame through decayTime. cameraY is held at a floor of
     * 14 when config value 14 is 1, and 3 otherwise.
     */
    static final void updateLevelTime() {
        if (Painter.stageConfig[mapIndex * 18 + 14] == 1) {
            decayTime(40);
            if (cameraY < 14) {
                cameraY = 14;
            }
        } else {
            decayTime(28);
            if (cameraY < 3) {
                cameraY = 3;
            }
        }
    }

    /**
     * Moves cameraY up at a speed that drops as it nears limit: 4 px at or above limit, 3 within
     * 10 below it, 2 within 20, then 1; level 14 uses 8, 6, 5 and 4. With limit 28, cameraY falls
     * 4 at a time while 28 or more, 3 from 27 to 18, 2 from 17 to 8, then 1.
     */
    static final void decayTime(int i) {
        if (cameraY < i - 20) {
            if (currentLevel != 14) {
                cameraY--;
            } else {
                cameraY -= 4;
            }
        } else if (cameraY < i - 10) {
            if (currentLevel != 14) {
                cameraY -= 2;
            } else {
                cameraY -= 5;
            }
        } else if (cameraY < i) {
            if (currentLevel != 14) {
                cameraY -= 3;
            } else {
                cameraY -= 6;
            }
        } else if (currentLevel != 14) {
            cameraY -= 4;
        } else {
            cameraY -= 8;
        }
    }

    /**
     * Switches to screen state and does the entry work it needs. Startup and title load their
     * images; the menu sets its sub-screen and resets the cursor or help page; loading prepares
     * the next scene. The game screen sets sceneId and, for the pause scene, sets helpSubState
     * from item. animTick is reset only for the loading screen, so other callers reset it
     * themselves.
     */
    static final void setScreen(int state, int subState, int item, int pendingState) {
        screenId = state;
        switch (screenId) {
            case 1:
                data.loadStartup();
                break;
            case 2:
                data.loadTitle();
                break;
            case 4:
                subScreenId = subState;
                switch (subScreenId) {
                    case -1:
                        menuCursor = 0;
                        sceneByte = 0;
                        break;
                    case 1:
                        helpPage = 0;
                        break;
                }
                break;
            case 5:
                // loadPhase reset to 0. The loading screen sets it to 2 when its bar fills, and
                // finishLoading waits for that value.
                Painter.loadPhase = 0;
                data.prepareLoading(state, subState);
                animTick = 0;
                break;
            case 6:
                sceneId = subState;
                switch (sceneId) {
                    case 1:
                        helpSubState = item;
                        switch (helpSubState) {
                            case 2:
                                menuCursor = 0;
                                helpPage = 0;
                                break;
                        }
                        break;
                    case 10:
                        // The ending text is split into lines once, when the scene starts.
                        textLines = Painter.splitLines(Painter.textBlocks[6]);
                        break;
                }
                break;
        }
    }

    /**
     * Opens a help page: 0 is the list with the cursor on its first entry, 1 is the scrolling text
     * of block 3 from its top, and 2 is the text of block 8.
     */
    void setMenuState(int key) {
        switch (key) {
            case 0:
                menuCursor = 0;
                helpPage = 0;
                break;
            case 1:
                helpScrollY = 0;
                helpLinesA = Painter.splitLines(Painter.textBlocks[3]);
                helpPage = 1;
                break;
            case 2:
                helpLines = Painter.splitLines(Painter.textBlocks[8]);
                helpPage = 2;
                break;
        }
    }

    static final void updateDummyM() {}

    static final void updateDummyA() {}

    /**
     * Prepares the stage in currentLevel for play. Camera, wave timer and the five table cursors
     * go back to zero, then resetTables frees the pools and initLevelScene places the player. The
     * cursors are zeroed before that call, so values initLevelScene restores from sceneArr win.
     * The arena limits are set after it, so they follow any camera move it made.
     */
    static final void resetLevel() {
        cameraX = 0;
        cameraY = 0;
        prevCameraX = 0;
        prevCameraY = 0;
        cameraFlagB = false;
        groundYLevel = 176;
        menuCursor = 0;
        wave = 1;
        waveTimer = 60;
        spawnFlag = false;
        aliveCount = 0;
        enemyCursor = 0;
        itemCursor = 0;
        exitCursor = 0;
        decorCursor = 0;
        objectCursor = 0;
        sceneSegment = 0;
        scriptIndex = 0;
        storyIndex = 0;
        LevelScreen.inSequence = false;
        for (int i = 0; i < flagBytes.length; i++) {
            flagBytes[i] = 0;
        }
        mapIndex = currentLevel;
        worldWidth = Painter.stageWidths[mapIndex];
        cameraX = 0;
        resetTables();
        // Stages without the arena rule get the whole world as their limits.
        if (Painter.stageConfig[mapIndex * 18 + 17] != -1) {
            cameraMinX = 0;
            cameraMaxX = worldWidth;
            cameraLock = false;
        } else {
            cameraMaxX = worldWidth;
            cameraMinX = cameraX;
        }
        // Config value 6 picks the tile storage order used by computeTileRange and drawTiles.
        if (Painter.stageConfig[mapIndex * 18 + 6] == 1) {
            daySegment = 1;
        } else {
            daySegment = 0;
        }
        // Vertical stages start at the bottom of the map: the map's total line count from
        // segmentStarts times 32, less one screen. With 40 rows that is 1280 - 208 = 1072.
        if (Painter.stageConfig[mapIndex * 18 + 14] != -1) {
            cameraY = Painter.segmentStarts[Painter.segmentMaps.length] * 32 - 208;
            prevCameraY = cameraY;
        }
    }

    /**
     * Called on every update of the loading screen; it acts once drawLoading has set loadPhase to
     * 2. Entering the game runs resetLevel and, when the map has tiles, starts the opening wipe.
     * Resetting pendingScene and loadPhase makes it act only once per load.
     */
    static final void finishLoading() {
        if (Painter.loadPhase == 2) {
            switch (pendingScene) {
                case 4:
                    setScreen(4, -1, -1, 22);
                    transitionActive = false;
                    break;
                case 6:
                    setScreen(6, 0, -1, 21);
                    resetLevel();
                    if (Painter.mapInfo[mapIndex] != -1) {
                        transitionActive = true;
                    }
                    break;
            }
            pendingScene = -1;
            Fighter.controlLocked = false;
            animTick = 0;
            animSub = 0;
            Painter.loadPhase = 0;
            // arrivedFlag is set for map 5 and cleared for the others.
            if (mapIndex == 5) {
                arrivedFlag = true;
            } else {
                arrivedFlag = false;
            }
        }
    }

    /**
     * Creates the pooled objects on the startup screen's second tick. resetTables and the spawn
     * methods dereference each slot, so this must run before the first stage.
     */
    static final void initSpawners() {
        for (int i = 0; i < monsters.length; i++) {
            monsters[i] = new Enemy2();
        }
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new Booklet();
        }
        for (int i = 0; i < effects2.length; i++) {
            effects2[i] = new Booklet();
        }
        for (int i = 0; i < effects3.length; i++) {
            effects3[i] = new Booklet();
        }
        for (int i = 0; i < effects4.length; i++) {
            effects4[i] = new Booklet();
        }
        for (int i = 0; i < projectiles.length; i++) {
            projectiles[i] = new Enemy();
        }
        for (int i = 0; i < projectiles2.length; i++) {
            projectiles2[i] = new Enemy();
        }
        for (int i = 0; i < bosses.length; i++) {
            bosses[i] = new LevelScreen();
        }
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Actor();
        }
        for (int i = 0; i < sprites2.length; i++) {
            sprites2[i] = new Actor();
        }
    }

    /**
     * Places the player through initLevelScene, then frees every generator row (column 0 set to
     * -1, the rest to 0) and every pool slot.
     */
    static final void resetTables() {
        initLevelScene();
        for (int i = 0; i < spawnTable.length; i++) {
            for (int j = 0; j < spawnTable[i].length; j++) {
                if (j == 0) {
                    spawnTable[i][j] = -1;
                } else {
                    spawnTable[i][j] = 0;
                }
            }
        }
        for (int i = 0; i < monsters.length; i++) {
            monsters[i].status = -1;
        }
        for (int i = 0; i < effects.length; i++) {
            effects[i].status = -1;
        }
        for (int i = 0; i < effects2.length; i++) {
            effects2[i].status = -1;
        }
        for (int i = 0; i < effects4.length; i++) {
            effects4[i].status = -1;
        }
        for (int i = 0; i < effects3.length; i++) {
            effects3[i].status = -1;
        }
        for (int i = 0; i < projectiles.length; i++) {
            projectiles[i].status = -1;
        }
        for (int i = 0; i < projectiles2.length; i++) {
            projectiles2[i].status = -1;
        }
        for (int i = 0; i < bosses.length; i++) {
            bosses[i].status = -1;
        }
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].status = -1;
        }
        for (int i = 0; i < sprites2.length; i++) {
            sprites2[i].status = -1;
        }
    }

    /**
     * Places and sets up the player for the new stage according to sceneByte, then clears
     * invulnerability.
     */
    static final void initLevelScene() {
        System.out.println("SceneInitType = " + sceneByte);
        switch (sceneByte) {
            case 0:
                // Fresh start: copies the player's frame table from animData row 7 onward, column
                // 2.
                for (int i = 0; i < Painter.playerFrames.length; i++) {
                    Painter.playerFrames[i] = Painter.animData[0][i + 7][2];
                }
                // Map 0 starts the player at x 10 and other maps at x -50. Its z is half of
                // map[mapIndex] plus map[mapIndex + 20].
                if (mapIndex != 0) {
                    player.init(0, -50, 0, (Painter.map[mapIndex] >> 1) + Painter.map[mapIndex + 20], 0, 0);
                } else {
                    player.init(0, 10, 0, (Painter.map[mapIndex] >> 1) + Painter.map[mapIndex + 20], 0, 0);
                }
                // Full health, and the run's progress values are reset: 2 lives, level 0, no
                // energy, no elapsed ticks.
                player.init(0, 1, player.getMaxHealth(), player.getMaxHealth() * 100, -2, 0, 2, 0, 4, 8, 0);
                player.startPush(5, 0);
                player.comboStep = 0;
                player.lives = 2;
                player.level = 0;
                player.energy2 = 0;
                player.elapsedTicks = 0L;
                // Stages with config value 15 equal to 1 preselect slot 41.
                if (Painter.stageConfig[mapIndex * 18 + 15] == 1) {
                    player.selectedSlot = 41;
                } else {
                    player.selectedSlot = 0;
                }
                player.armed = false;
                break;
            case 1:
                // Entry through an exit: x, camera, enemy and exit cursors and story index come
                // back from sceneArr. cameraMinX trails the camera by 100 px, the most
                // updateCamera allows.
                player.init(0, sceneArr[0] - 50, 0, (Painter.map[mapIndex] >> 1) + Painter.map[mapIndex + 20], 0, 0);
                player.init(0, 1, player.life, player.getMaxHealth(), -2, 0, 2, 0, player.defense, player.damageBase, player.speedBonus);
                cameraX = sceneArr[1];
                prevCameraX = cameraX;
                cameraMinX = cameraX - 100;
                enemyCursor = (byte) sceneArr[2];
                exitCursor = (byte) sceneArr[3];
                storyIndex = (byte) sceneArr[4];
                player.startPush(5, 2);
                break;
            case 2:
                // Next level: keeps the player's life and stats but clears the per-stage tallies.
                player.init(0, -50, 0, (Painter.map[mapIndex] >> 1) + Painter.map[mapIndex + 20], 0, 0);
                player.init(0, 1, player.life, player.getMaxHealth(), -2, 0, 2, 0, player.defense, player.damageBase, player.speedBonus);
                player.startPush(5, 4);
                for (int i = 0; i < stats.length; i++) {
                    stats[i] = 0;
                }
                break;
        }
        // Whatever the entry kind, the player starts visible and without invulnerability.
        player.invulnerable = false;
        player.invulnerableTimer = 0;
        player.visible = true;
    }

    /**
     * Spawns items in order of x. Each entry is 4 values, and the camera right edge (cameraX +
     * 176) has to reach the entry x. The cursor moves on only when a projectile slot was free;
     * else the entry waits for the next frame.
     */
    static final void spawnItems() {
        byte table = Painter.stageConfig[mapIndex * 18 + 12];
        if (itemCursor < Painter.itemSpawns[table].length >> 2) {
            do {
                // Entries are sorted by x, so the first one beyond the view ends the pass.
                if (cameraX + 176 < Painter.itemSpawns[table][itemCursor << 2]) {
                    return;
                }
                int slot = findFreeSlot(projectiles);
                if (slot != -1) {
                    Enemy.spawn(Painter.itemSpawns[table][itemCursor << 2], 0, Painter.itemSpawns[table][(itemCursor << 2) + 1], 0);
                    // Value 3 of the entry becomes the item's weight, which hitItems spawns as the
                    // content when a container breaks.
                    projectiles[slot].weight = Painter.itemSpawns[table][(itemCursor << 2) + 3];
                    itemCursor++;
                } else {
                    return;
                }
            } while (itemCursor < Painter.itemSpawns[table].length >> 2);
        }
    }

    /**
     * Places decor entries of five values each: trigger x, x, z and two setup values. Like
     * spawnItems, it stops at the first entry beyond the view or when effects4 is full, and
     * retries on the next frame.
     */
    static final void spawnDecor() {
        byte table = Painter.stageConfig[mapIndex * 18 + 10];
        if (decorCursor < Painter.decorSpawns[table].length / 5) {
            do {
                if (cameraX + 176 < Painter.decorSpawns[table][decorCursor * 5]) {
                    return;
                }
                int slot = findFreeSlot(effects4);
                if (slot == -1) {
                    return;
                }
                spawnDecorAt(slot, decorCursor, table);
                decorCursor++;
            } while (decorCursor < Painter.decorSpawns[table].length / 5);
        }
    }

    /**
     * Object entries have 5 values: x, y, z, type, extra. The type (32 to 39) decides the setup.
     * Type 34 spawns a group of 3-value offsets and delays, and as many members as fit are placed.
     * Any other type waits for a free slot until the next frame; a type not listed is passed over.
     */
    static final void spawnFromTable() {
        // Config value 3 picks the object table; -1 means the stage has none.
        byte table = Painter.stageConfig[mapIndex * 18 + 3];
        if (table != -1) {
            int count = Painter.objectSpawns[table].length / 5;
            if (objectCursor < count) {
                do {
                    if (cameraX + 176 < Painter.objectSpawns[table][objectCursor * 5]) {
                        return;
                    }
                    // Remembers the cursor so the loop can tell a placed entry from one still
                    // waiting for a free slot.
                    int cursor = objectCursor;
                    switch (Painter.objectSpawns[table][objectCursor * 5 + 3]) {
                        case ACT.ACT_32_AREA_SENSOR: {
                            int slot = findFreeSlot(bosses);
                            if (slot != -1) {
                                setSlot(slot, objectCursor, table);
                                objectCursor++;
                            }
                            break;
                        }
                        // Each group member adds its own x and z offsets to the entry and waits
                        // out its own countdown. The cursor moves on after the loop whether or not
                        // every member found a slot.
                        case ACT.ACT_34_FREEZE: {
                            short group = Painter.objectSpawns[table][objectCursor * 5 + 4];
                            for (int i = 0; i < Painter.objectGroups[group].length / 3; i++) {
                                int slot = findFreeSlot(bosses);
                                if (slot == -1) {
                                    break;
                                }
                                int x = Painter.objectSpawns[table][objectCursor * 5] + Painter.objectGroups[group][i * 3];
                                int z = Painter.objectSpawns[table][objectCursor * 5 + 2] + Painter.objectGroups[group][i * 3 + 1];
                                bosses[slot].init(slot, x, Painter.objectSpawns[table][objectCursor * 5 + 1], z,
                                        Painter.objectSpawns[table][objectCursor * 5 + 3], 0);
                                bosses[slot].setStatus(0);
                                bosses[slot].countdown = Painter.objectGroups[group][i * 3 + 2];
                            }
                            objectCursor++;
                            break;
                        }
                        case ACT.ACT_35_END: {
                            int slot = findFreeSlot(bosses);
                            if (slot != -1) {
                                bosses[slot].init(slot, Painter.objectSpawns[table][objectCursor * 5],
                                        Painter.objectSpawns[table][objectCursor * 5 + 1], Painter.objectSpawns[table][objectCursor * 5 + 2],
                                        Painter.objectSpawns[table][objectCursor * 5 + 3], 0);
                                bosses[slot].setStatus(1);
                                objectCursor++;
                            }
                            break;
                        }
                        // Dropping object: value 4 is its sequence, and storedValue keeps the
                        // starting y.
                        case ACT.ACT_36_BOSS_DROP: {
                            int slot = findFreeSlot(bosses);
                            if (slot != -1) {
                                bosses[slot].init(slot, Painter.objectSpawns[table][objectCursor * 5],
                                        Painter.objectSpawns[table][objectCursor * 5 + 1], Painter.objectSpawns[table][objectCursor * 5 + 2],
                                        Painter.objectSpawns[table][objectCursor * 5 + 3], 0);
                                bosses[slot].setStatus(1);
                                bosses[slot].sequenceIndex = Painter.objectSpawns[table][objectCursor * 5 + 4];
                                bosses[slot].tick = 0;
                                bosses[slot].triggered = false;
                                bosses[slot].storedValue = Painter.objectSpawns[table][objectCursor * 5 + 1];
                                bosses[slot].kind = 0;
                                objectCursor++;
                            }
                            break;
                        }
                        // Value 4 is the layer index.
                        case ACT.ACT_37_LAYER_SPAWN: {
                            int slot = findFreeSlot(bosses);
                            if (slot != -1) {
                                bosses[slot].init(slot, Painter.objectSpawns[table][objectCursor * 5],
                                        Painter.objectSpawns[table][objectCursor * 5 + 1], Painter.objectSpawns[table][objectCursor * 5 + 2],
                                        Painter.objectSpawns[table][objectCursor * 5 + 3], 0);
                                bosses[slot].layerIndex = Painter.objectSpawns[table][objectCursor * 5 + 4];
                                bosses[slot].setState(37);
                                objectCursor++;
                            }
                            break;
                        }
                        // pendingValue takes the bridge's y even when no slot is free, so a retry
                        // sets the same value again.
                        case ACT.ACT_38_BRIDGE: {
                            int slot = findFreeSlot(bosses);
                            pendingValue = Painter.objectSpawns[table][objectCursor * 5 + 1];
                            if (slot != -1) {
                                bosses[slot].init(slot, Painter.objectSpawns[table][objectCursor * 5],
                                        Painter.objectSpawns[table][objectCursor * 5 + 1], Painter.objectSpawns[table][objectCursor * 5 + 2],
                                        Painter.objectSpawns[table][objectCursor * 5 + 3], 0);
                                bosses[slot].setStatus(5);
                                objectCursor++;
                            }
                            break;
                        }
                        case ACT.ACT_39_SPIKE: {
                            int slot = findFreeSlot(bosses);
                            if (slot != -1) {
                                bosses[slot].init(slot, Painter.objectSpawns[table][objectCursor * 5],
                                        Painter.objectSpawns[table][objectCursor * 5 + 1], Painter.objectSpawns[table][objectCursor * 5 + 2],
                                        Painter.objectSpawns[table][objectCursor * 5 + 3], 0);
                                bosses[slot].setStatus(4);
                                objectCursor++;
                            }
                            break;
                        }
                        default: {
                            objectCursor++;
                            break;
                        }
                    }
                    // No progress means the pool is full; stop here and retry this entry next
                    // frame.
                    if (objectCursor == cursor) {
                        return;
                    }
                } while (objectCursor < count);
            }
        }
    }

    /**
     * Places exits, 13 values per entry: [0] passed to assign, [1] x, [2] y, [3] z, [4] and [5]
     * trigger box size, [6] to [10] copied to sceneArr. [11] is 1 when the exit waits for a
     * cleared arena, and [12] is 1 when it asks before leaving. An entry waits until the view
     * reaches its x and cameraY is no greater than its y.
     */
    static final void spawnExits() {
        byte table = Painter.stageConfig[mapIndex * 18 + 5];
        if (exitCursor < Painter.exitTable[table].length / 13) {
            do {
                if (cameraX + 176 < Painter.exitTable[table][exitCursor * 13 + 1] || cameraY > Painter.exitTable[table][exitCursor * 13 + 2]) {
                    return;
                }
                // Exits that need a cleared arena wait for aliveCount 0, which updateGameLogic
                // recounts before calling this.
                if (Painter.exitTable[table][exitCursor * 13 + 11] == 1) {
                    if (aliveCount != 0) {
                        return;
                    }
                    int slot = findFreeSlot(projectiles2);
                    if (slot != -1) {
                        spawnExit(slot, exitCursor, table);
                        exitCursor++;
                    } else {
                        return;
                    }
                } else {
                    int slot = findFreeSlot(projectiles2);
                    if (slot != -1) {
                        spawnExit(slot, exitCursor, table);
                        exitCursor++;
                    } else {
                        return;
                    }
                }
            } while (exitCursor < Painter.exitTable[table].length / 13);
        }
    }

    /**
     * Claims the first free generator row for enemy entry i. It copies the mode from enemy table
     * value 7 and marks the row active, then returns the row, or -1 when all 10 are in use.
     */
    static final byte allocSpawnSlot(int i) {
        for (int j = 0; j < spawnTable.length; j++) {
            if (spawnTable[j][0] == -1) {
                spawnTable[j][3] = i;
                spawnTable[j][1] = Painter.enemyTable[i * 14 + 7];
                spawnTable[j][0] = 0;
                return (byte) j;
            }
        }
        return -1;
    }

    /**
     * Creates exit i for entry j of table k as type 21 at the entry's x, y and z.
     */
    static final void spawnExit(int i, int j, int k) {
        int m = j * 13;
        projectiles2[i].init(i, Painter.exitTable[k][m + 1], Painter.exitTable[k][m + 2], Painter.exitTable[k][m + 3], 21, 0);
        projectiles2[i].assign(0, j, Painter.exitTable[k][m], -1, 0, 0);
    }

    /**
     * Creates decor i as type 24 at the entry's trigger x and z, then moves its x to the entry's
     * value 1.
     */
    static final void spawnDecorAt(int i, int j, int k) {
        effects4[i].init(i, Painter.decorSpawns[k][j * 5], 0, Painter.decorSpawns[k][j * 5 + 2], 24, 0);
        effects4[i].setup(Painter.decorSpawns[k][j * 5 + 4], 30, Painter.decorSpawns[k][j * 5 + 3], -1);
        effects4[i].x = Painter.decorSpawns[k][j * 5 + 1];
    }

    /**
     * Creates object i from entry j of table k with state 0; used for area sensors.
     */
    static final void setSlot(int i, int j, int k) {
        bosses[i].init(i, Painter.objectSpawns[k][j * 5], Painter.objectSpawns[k][j * 5 + 1], Painter.objectSpawns[k][j * 5 + 2],
                Painter.objectSpawns[k][j * 5 + 3], 0);
        bosses[i].setState(0);
    }

    /**
     * Enemy entries have 14 values, and value 13 is the trigger position: cameraY on vertical
     * stages, the camera right edge otherwise. The cursor moves on only when a generator row was
     * free; else the entry waits for the next frame.
     */
    static final void updateGenerators() {
        try {
            if (enemyCursor < Painter.enemyTable.length / 14) {
                // Vertical stages trigger by height: an entry becomes due once cameraY has
                // scrolled up to its value 13 or past it.
                if (Painter.stageConfig[mapIndex * 18 + 14] != -1) {
                    do {
                        if (cameraY > Painter.enemyTable[enemyCursor * 14 + 13]) {
                            return;
                        }
                        // A full generator table holds the cursor, so the entry is tried again
                        // next frame.
                        if (allocSpawnSlot(enemyCursor) != -1) {
                            enemyCursor++;
                        } else {
                            return;
                        }
                    } while (enemyCursor < Painter.enemyTable.length / 14);
                    return;
                }
                do {
                    if (cameraX + 176 < Painter.enemyTable[enemyCursor * 14 + 13]) {
                        return;
                    }
                    if (allocSpawnSlot(enemyCursor) != -1) {
                        enemyCursor++;
                    } else {
                        return;
                    }
                } while (enemyCursor < Painter.enemyTable.length / 14);
            }
        } catch (Exception exception) {
            System.out.println("Generator_Generate_Update error " + exception);
        }
    }

    /**
     * Runs generator row index for one frame, according to the mode in column 1. Mode 0 spawns
     * once and frees the row. Mode 1 keeps one monster alive in the same slot, respawning it
     * whenever that slot is freed. Mode 2 spawns one, then counts frames and adds another every
     * 500 frames while fewer than 3 are alive, at least 35 s at 70 ms frames. Modes 1 and 2 end
     * when the player gets 300 px ahead of their monster.
     */
    static final void runGenerator(int index) {
        int maxDistance = 300;
        int respawnDelay = 500;
        switch (spawnTable[index][1]) {
            case 0: {
                int slot = findFreeSlot(monsters);
                if (slot != -1) {
                    spawnTable[index][4] = slot;
                    spawnEnemy(slot, spawnTable[index][3], 0);
                }
                // The row is freed even when no slot was free, so that spawn is dropped.
                spawnTable[index][0] = -1;
                break;
            }
            case 1:
                switch (spawnTable[index][2]) {
                    case 0: {
                        int slot = findFreeSlot(monsters);
                        if (slot == -1) {
                            spawnTable[index][0] = -1;
                            break;
                        }
                        spawnTable[index][4] = slot;
                        spawnEnemy(slot, spawnTable[index][3], 1);
                        spawnTable[index][2]++;
                        break;
                    }
                    default:
                        // Only a monster left behind counts: one ahead of the player gives a
                        // negative distance and is kept.
                        if (player.x - monsters[spawnTable[index][4]].x >= maxDistance) {
                            spawnTable[index][0] = -1;
                            monsters[spawnTable[index][4]].status = -1;
                        }
                        // The row is still active and its monster's slot is free again, so it
                        // respawns in that slot.
                        if (monsters[spawnTable[index][4]].status == -1 && spawnTable[index][0] != -1) {
                            spawnEnemy(spawnTable[index][4], spawnTable[index][3], 2);
                        }
                        break;
                }
                break;
            case 2:
                switch (spawnTable[index][2]) {
                    case 0:
                        // Keeps one monster slot spare: with 19 or more alive, the first spawn
                        // waits and is retried next frame.
                        if (aliveCount < monsters.length - 1) {
                            int slot = findFreeSlot(monsters);
                            if (slot == -1) {
                                spawnTable[index][0] = -1;
                            } else {
                                spawnTable[index][4] = slot;
                                spawnEnemy(slot, spawnTable[index][3], 3);
                                spawnTable[index][2]++;
                            }
                        }
                        break;
                    default:
                        if (player.x - monsters[spawnTable[index][4]].x >= maxDistance) {
                            spawnTable[index][0] = -1;
                            monsters[spawnTable[index][4]].status = -1;
                        }
                        spawnTable[index][2]++;
                        if (spawnTable[index][2] >= respawnDelay && aliveCount < 3) {
                            int slot = findFreeSlot(monsters);
                            if (slot != -1) {
                                spawnTable[index][4] = slot;
                                spawnEnemy(slot, spawnTable[index][3], 4);
                            }
                            // The counter restarts at 1, not 0, since 0 means the first spawn has
                            // not happened yet.
                            spawnTable[index][2] = 1;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Fills monster slot from enemy table entry index, 14 values per entry. [0] is the type, [2]
     * to [4] x, y and z, [6] the boss flag, [11] health, [12] passed to the first init, [13] the
     * trigger position; the rest go to the second init. A boss entry records bossSlot and sets
     * spawnFlag, which starts the defeat check and the health bar.
     */
    static final void spawnEnemy(int slot, int index, int spawnMode) {
        monsters[slot].init(slot, Painter.enemyTable[index * 14 + 2], Painter.enemyTable[index * 14 + 3],
                Painter.enemyTable[index * 14 + 4], Painter.enemyTable[index * 14], Painter.enemyTable[index * 14 + 12]);
        monsters[slot].init(7, 0, Painter.enemyTable[index * 14 + 11], Painter.enemyTable[index * 14 + 11],
                Painter.enemyTable[index * 14 + 5], Painter.enemyTable[index * 14 + 8], Painter.enemyTable[index * 14 + 1],
                Painter.enemyTable[index * 14 + 7], Painter.enemyTable[index * 14 + 10], Painter.enemyTable[index * 14 + 9], 0);
        // On stages with config value 15 set, the monster remembers its table entry.
        if (Painter.stageConfig[mapIndex * 18 + 15] != -1) {
            monsters[slot].pathIndex = (byte) index;
        }
        if (Painter.enemyTable[index * 14 + 6] == 1) {
            monsters[slot].isBoss = true;
            monsters[slot].speedBonus = 2;
            bossSlot = (byte) slot;
            spawnFlag = true;
        } else {
            monsters[slot].isBoss = false;
            monsters[slot].speedBonus = 0;
        }
    }

    /**
     * Like spawnEnemy, but at a given x and z with a given starting action and dir, in the lowest
     * free slot. Returns null when the pool is full. A behavior of 8 gives the monster 1 life.
     */
    static final Enemy2 spawnEnemyAt(int index, int behavior, int x, int z, int action) {
        int slot = findFreeSlot(monsters);
        if (slot == -1) {
            return null;
        }
        monsters[slot].init(slot, x, Painter.enemyTable[index * 14 + 3], z, Painter.enemyTable[index * 14],
                Painter.enemyTable[index * 14 + 12]);
        monsters[slot].init(action, 0, Painter.enemyTable[index * 14 + 11], Painter.enemyTable[index * 14 + 11], -1,
                Painter.enemyTable[index * 14 + 8], 3, Painter.enemyTable[index * 14 + 7], Painter.enemyTable[index * 14 + 10],
                Painter.enemyTable[index * 14 + 9], 0);
        if (Painter.stageConfig[mapIndex * 18 + 15] != -1) {
            monsters[slot].pathIndex = (byte) index;
        }
        monsters[slot].dir = behavior;
        if (behavior == 8) {
            monsters[slot].life = 1;
        }
        monsters[slot].hitTimer = 0;
        if (Painter.enemyTable[index * 14 + 6] == 1) {
            monsters[slot].isBoss = true;
            monsters[slot].speedBonus = 2;
            bossSlot = (byte) slot;
            spawnFlag = true;
        } else {
            monsters[slot].isBoss = false;
            monsters[slot].speedBonus = 0;
        }
        return monsters[slot];
    }

    /**
     * Bonus from the wave timer. Wave 1 with waveTimer 45 gives 0 * 60 + 60 - 45 = 15; the values
     * resetLevel sets (1 and 60) give 0.
     */
    static final int calcTimeBonus() {
        return (1 - wave) * 60 + 60 - waveTimer;
    }

    /**
     * Runs once per frame, before movement, in this order: enemy generators, exits, boss defeat,
     * story triggers (not during a wipe), player death.
     */
    static final void updateTriggers() {
        updateGenerators();
        if (Painter.stageConfig[mapIndex * 18 + 5] != -1) {
            checkExits();
        }
        if (spawnFlag) {
            checkBossDefeated();
        }
        if (Painter.stageConfig[mapIndex * 18 + 11] != -1 && !transitionActive) {
            checkStoryTrigger();
        }
        checkPlayerDeath();
    }

    /**
     * Handles a player in status 6 with no life left. With a life in reserve, the player respawns
     * at the same x and z at y -200 with full health and 18 frames of invulnerability, and loses
     * buffs and weapon. The time bonus is banked and living monsters on screen are knocked down.
     * With no lives left, the game-over scene opens behind a wipe.
     */
    static final void checkPlayerDeath() {
        if (player.status == 6 && player.life <= 0) {
            if (player.lives > 0) {
                player.lives--;
                player.init(0, player.x, -200, player.z, 0, 0);
                player.init(7, player.direction, player.getMaxHealth(), player.getMaxHealth(), -2, 0, 2, 0, player.defense,
                        player.damageBase, player.speedBonus);
                player.invulnerable = true;
                player.invulnerableTimer = 18;
                speedBuff = false;
                attackBuff = false;
                defenseBuff = false;
                player.armed = false;
                stats[2] += calcTimeBonus();
                wave = 1;
                waveTimer = 60;
                for (int i = 0; i < monsters.length; i++) {
                    // A monster counts as on screen when its box overlaps the 176 px view.
                    if (monsters[i].x + Painter.boxSize[monsters[i].type][0] > cameraX && monsters[i].x < cameraX + 176
                            && monsters[i].isAlive()) {
                        monsters[i].setAction(4);
                        monsters[i].life -= 10;
                        monsters[i].hitTimer += 30;
                        monsters[i].hp = 0;
                        monsters[i].attackTick = 0;
                        monsters[i].setFloor(Painter.map[mapIndex + 20]);
                    }
                    // Every monster turns toward the player, on screen or not: direction 0 when
                    // the monster is to the right.
                    if (monsters[i].x > player.x) {
                        monsters[i].direction = 0;
                    } else {
                        monsters[i].direction = 1;
                    }
                }
            } else {
                setScreen(6, 6, -1, 23);
                transitionActive = true;
            }
        }
    }

    /**
     * Updates each exit and checks whether the player stands inside its trigger box (exit x and y,
     * size from entry values 4 and 5). On a match it copies the entry's placement values to
     * sceneArr, frees the exit and sets sceneByte 1 so initLevelScene restores them. The target
     * level comes from the exit's velocity, and it either asks first (scene 2) or starts the
     * closing wipe at once. It returns at the first match.
     */
    static final boolean checkExits() {
        byte table = Painter.stageConfig[mapIndex * 18 + 5];
        for (int i = 0; i < projectiles2.length; i++) {
            projectiles2[i].tick();
            if (projectiles2[i].status != -1) {
                // originX times 13 is the exit's entry offset in the table.
                int offset = projectiles2[i].originX * 13;
                exitOffset = offset;
                if (inBox(projectiles2[i].x, projectiles2[i].y, Painter.exitTable[table][offset + 4], Painter.exitTable[table][offset + 5])) {
                    for (int k = 0; k < 5; k++) {
                        sceneArr[k] = Painter.exitTable[table][offset + 6 + k];
                    }
                    projectiles2[i].status = -1;
                    if (Painter.exitTable[table][offset + 12] == 1) {
                        setScreen(6, 2, -1, 24);
                    } else {
                        setScreen(6, 8, -1, 25);
                        transitionActive = true;
                        stats[2] += calcTimeBonus();
                    }
                    sceneByte = 1;
                    currentLevel = projectiles2[i].velocity;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When the boss's life reaches 0, it kills every active monster: living ones are set to action
     * 4, and all lose their remaining life and get 30 hit frames. It then opens the boss-defeated
     * scene, banks the time bonus and slows frames to 200 ms.
     */
    static final boolean checkBossDefeated() {
        if (monsters[bossSlot].life <= 0) {
            for (int i = 0; i < monsters.length; i++) {
                if (monsters[i].status != -1) {
                    if (monsters[i].isAlive()) {
                        monsters[i].setAction(4);
                    }
                    // Subtracting life from itself leaves 0, whatever its sign.
                    monsters[i].life -= monsters[i].life;
                    monsters[i].hitTimer += 30;
                    monsters[i].attackTick = 0;
                    monsters[i].kind = 0;
                }
            }
            setScreen(6, 4, -1, 26);
            stats[2] += calcTimeBonus();
            frameDelayMs = 200;
            animTick = 0;
            return true;
        }
        return false;
    }

    static final void drawBoss(Graphics g) {
        monsters[bossSlot].drawHealthBar(g, 1);
    }

    /**
     * One frame of play in a fixed order: triggers, vertical scroll, items, generators, player,
     * monsters (recounting aliveCount), exits, decor, objects, effects, items, objects, decor
     * again, then the camera. debugStep records how far the frame got and is printed if an
     * exception ends the frame early.
     */
    static final void updateGameLogic() {
        int debugStep = 0;
        try {
            updateTriggers();
            if (Painter.stageConfig[mapIndex * 18 + 14] != -1 && !transitionActive) {
                updateLevelTime();
            }
            if (Painter.stageConfig[mapIndex * 18 + 12] != -1) {
                spawnItems();
            }
            for (int i = 0; i < spawnTable.length; i++) {
                if (spawnTable[i][0] != -1) {
                    runGenerator(i);
                }
            }
            if (player.status != -1) {
                player.tickActor();
            }
            // aliveCount is rebuilt here, before spawnExits reads it.
            aliveCount = 0;
            debugStep = 100;
            for (int i = 0; i < monsters.length; i++) {
                if (monsters[i].status != -1) {
                    monsters[i].updateEnemy();
                    aliveCount++;
                }
            }
            debugStep = 1000;
            if (Painter.stageConfig[mapIndex * 18 + 5] != -1) {
                spawnExits();
            }
            if (Painter.stageConfig[mapIndex * 18 + 10] != -1) {
                spawnDecor();
            }
            debugStep = 1;
            try {
                spawnFromTable();
            } catch (Exception exception) {
                System.out.println("ex55555555555555555555555 = " + exception);
            }
            debugStep = 2;
            for (int i = 0; i < effects3.length; i++) {
                if (effects3[i].status != -1) {
                    effects3[i].update();
                }
            }
            debugStep = 4;
            for (int i = 0; i < effects.length; i++) {
                if (effects[i].status != -1) {
                    effects[i].update();
                }
            }
            debugStep = 5;
            for (int i = 0; i < effects2.length; i++) {
                if (effects2[i].status != -1) {
                    effects2[i].update();
                }
            }
            debugStep = 6;
            for (int i = 0; i < projectiles.length; i++) {
                if (projectiles[i].status != -1) {
                    projectiles[i].tick();
                }
            }
            debugStep = 7;
            try {
                for (int i = 0; i < bosses.length; i++) {
                    if (bosses[i].status != -1) {
                        bosses[i].update();
                    }
                }
            } catch (Exception exception) {
                System.out.println("e555555555555555555x1 = " + exception);
            }
            debugStep = 8;
            if (Painter.stageConfig[mapIndex * 18 + 10] != -1) {
                for (int i = 0; i < effects4.length; i++) {
                    if (effects4[i].status != -1) {
                        effects4[i].update();
                    }
                }
            }
            debugStep = 10;
            // The camera holds still while the player is in status 4. Otherwise it steps 10 px
            // plus the player's speed bonus, so a faster player does not outrun it.
            if (player.status != 4) {
                updateCamera(10 + player.speedBonus);
            }
            debugStep = 11;
            if (Painter.stageConfig[mapIndex * 18 + 15] != -1) {
                updateDummyM();
            }
            debugStep = 12;
            // cameraY at 2 or -2 flips to the other value each frame, giving a 4 px vertical
            // jitter; other values are left alone.
            if (cameraY == 2) {
                cameraY = -2;
            } else if (cameraY == -2) {
                cameraY = 2;
            }
        } catch (Exception exception) {
            System.out.println("game_update: " + exception + " debug = " + debugStep);
        }
    }

    /**
     * Lowest index whose status is -1, or -1 when every slot is taken.
     */
    static final int findFreeSlot(ActorBase[] pool) {
        for (int i = 0; i < pool.length; i++) {
            if (pool[i].status == -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts loading the level in currentLevel. It clears buffs and control locks, sets the
     * level's name as the title and opens the loading screen; finishLoading then calls resetLevel.
     */
    static final void startLevel(int i) {
        speedBuff = false;
        attackBuff = false;
        defenseBuff = false;
        Fighter.controlLocked = false;
        Fighter.boostActive = false;
        pendingScene = 6;
        titleText = Painter.stageNames[currentLevel];
        setScreen(5, 3, -1, 27);
    }

    static final void resetBoss() {}

    /**
     * Story trigger x positions are sorted, so checking the next one each frame is enough. Passing
     * one counts it in storyIndex, resets the text cursor, opens the story scene and idles the
     * player.
     */
    static final void checkStoryTrigger() {
        byte table = Painter.stageConfig[mapIndex * 18 + 11];
        if (storyIndex < Painter.storyTriggers[table].length) {
            if (player.x >= Painter.storyTriggers[table][storyIndex]) {
                storyIndex++;
                animSub = 0;
                scrollPhase = 0;
                menuCursor = 0;
                setScreen(6, 3, -1, 28);
                player.setStatus(0);
            }
        }
    }

    /**
     * Story scene phases. In phase 0, animSub climbs by 20 to 176, taking 9 frames. In phase 1 the
     * scene waits while input moves menuCursor through the script's lines. Phase 2 returns to
     * play.
     */
    static final void updateStory() {
        switch (scrollPhase) {
            case 0:
                if (animSub < 176) {
                    animSub += 20;
                }
                if (animSub >= 176) {
                    animSub = 0;
                    scrollPhase = 1;
                }
                break;
            case 1:
                if (menuCursor == Painter.storyTexts[storyIndex - 1].length) {
                    animSub = 176;
                    menuCursor = 0;
                    scrollPhase = 2;
                    break;
                }
                animSub = 0;
                break;
            case 2:
                animSub = 0;
                scrollPhase = 0;
                setScreen(6, 0, -1, 29);
                break;
        }
    }

    /**
     * Boss-defeated scene. Each frame finishes every living monster with full damage. When the
     * boss slot is freed the stage ends: the weapon is dropped, health and energy refill, a reward
     * is granted and the stage-clear scene opens. A boss in status 6 restores 70 ms frames.
     */
    static final void updateBossDeath() {
        for (int i = 0; i < monsters.length; i++) {
            if (monsters[i].status != -1) {
                monsters[i].updateEnemy();
                if (monsters[i].isAlive()) {
                    monsters[i].takeDamage(monsters[i].life, 30);
                }
            }
        }
        switch (monsters[bossSlot].status) {
            case -1:
                player.armed = false;
                // A selection equal to the slot count is moved back onto the last slot.
                if (player.selectedSlot == player.getSlotCount()) {
                    player.selectedSlot = player.getSlotCount() - 1;
                }
                setScreen(6, 5, -1, 30);
                animTick = 0;
                player.life = player.getMaxHealth();
                player.energy2 = player.getMaxEnergy();
                grantReward();
                break;
            case 6:
                frameDelayMs = 70;
                break;
            default:
                player.tickActor();
                break;
        }
    }

    /**
     * Applies the reward that pickReward chose, by the amount at rewardTable[code + 4]: 0 raises
     * level, 1 defense, 2 speed bonus, and 3 adds progress. -1 grants nothing.
     */
    static final void grantReward() {
        byte reward = pickReward();
        switch (reward) {
            case 0:
                player.level = (byte) (player.level + Painter.rewardTable[reward + 4]);
                break;
            case 1:
                player.defense = player.defense + Painter.rewardTable[reward + 4];
                break;
            case 2:
                player.speedBonus = player.speedBonus + Painter.rewardTable[reward + 4];
                break;
            case 3:
                player.addProgress(0, Painter.rewardTable[reward + 4], 0);
                break;
        }
    }

    /**
     * Picks one reward by comparing the stage tallies with thresholds rewardTable[0] to [3],
     * testing codes in the order 3, 1, 2, 0. With stats {5, 10, 30, 0} and thresholds {3, 20, 25,
     * 0}: 0 < 0 fails, 10 > 20 fails, and 30 > 25 holds, so the result is 2.
     */
    static final byte pickReward() {
        if (stats[3] < Painter.rewardTable[3]) {
            return 3;
        }
        if (stats[1] > Painter.rewardTable[1]) {
            return 1;
        }
        if (stats[2] > Painter.rewardTable[2]) {
            return 2;
        }
        if (stats[0] > Painter.rewardTable[0]) {
            return 0;
        }
        return -1;
    }

    /**
     * Stage-clear scene. scrollPhase counts up to 6, then animTick counts to 15. Then it opens the
     * ending when config value 1 is 0, or else the next level's intro. The next level is mapIndex
     * + 1, or mapIndex + 2 when currentLevel is 5. animTick is set to -1 so the increment below
     * leaves 0.
     */
    static final void updateFade() {
        switch (scrollPhase) {
            case 6:
                if (animTick >= 15) {
                    if (Painter.stageConfig[mapIndex * 18 + 1] == 0) {
                        setScreen(6, 10, -1, 31);
                        textY = 208;
                    } else {
                        if (currentLevel != 5) {
                            currentLevel = mapIndex + 1;
                        } else {
                            currentLevel = mapIndex + 2;
                        }
                        setScreen(6, 11, -1, 32);
                        // sceneByte 2 makes initLevelScene keep the player's stats.
                        sceneByte = 2;
                        animTick = 0;
                        animSub = 0;
                        fadeCounter = 0;
                        menuCursor = 0;
                    }
                    scrollPhase = 0;
                    animTick = -1;
                }
                animTick++;
                break;
            default:
                scrollPhase++;
                break;
        }
    }

    /**
     * Ending. Phase 0 raises fadeCounter by 3 up to 70. Phase 1 scrolls the text up 3 px a frame
     * until textY reaches 87. Phase 2 fades down to -3, then returns to the menu through the
     * loading screen with buffs cleared. animTick cycles 0 to 7 for drawEnding's blinking header.
     */
    static final void updateEnding() {
        switch (scrollPhase) {
            case 0:
                fadeCounter += 3;
                if (fadeCounter >= 70) {
                    fadeCounter = 70;
                    scrollPhase = 1;
                }
                if (animTick < 8) {
                    animTick++;
                }
                if (animTick == 8) {
                    animTick = 0;
                }
                break;
            case 1:
                textY -= 3;
                if (textY <= 87) {
                    scrollPhase = 2;
                }
                if (animTick < 8) {
                    animTick++;
                }
                if (animTick == 8) {
                    animTick = 0;
                }
                // animSub mirrors textY.
                if (animSub == textY) {
                    break;
                }
                animSub = textY;
                break;
            case 2:
                fadeCounter = fadeCounter - 3 < -3 ? -3 : fadeCounter - 3;
                if (fadeCounter == -3) {
                    mapIndex = 1;
                    speedBuff = false;
                    attackBuff = false;
                    defenseBuff = false;
                    pendingScene = 4;
                    titleText = Painter.texts[35];
                    setScreen(5, 5, -1, 33);
                    textY = 208;
                    animTick = 0;
                    animSub = 0;
                    scrollPhase = 0;
                }
                break;
        }
    }

    /**
     * Per-frame logic for the active screen, run after updateInput and before painting.
     */
    final void updateScreen() {
        switch (screenId) {
            case 1:
                // Resources load on tick 2, after the startup image has been painted twice. The
                // pools are created right after, so they exist before any stage.
                if (animTick == 2) {
                    data.loadResources();
                    initSpawners();
                }
                if (animTick >= 30) {
                    setScreen(3, -1, -1, 2);
                    data.loadTitle();
                    animTick = 0;
                    Painter.loadPhase = 0;
                    break;
                }
                if (animTick < 30) {
                    animTick++;
                }
                break;
            case 3:
                updateTitle();
                break;
            case 4:
                switch (subScreenId) {
                    case 0:
                        updateStageFade();
                        break;
                    case 1:
                        updateHelp();
                        break;
                    case 5:
                        // Credits end once textY holds still between two frames, which happens
                        // when drawCredits stops scrolling.
                        if (fadeCounter == textY) {
                            fadeCounter = 0;
                            textY = 208;
                            setScreen(4, -1, -1, 35);
                            break;
                        }
                        fadeCounter = textY;
                        break;
                    default:
                        updateMainMenu();
                        break;
                }
                break;
            case 5:
                finishLoading();
                break;
            case 6:
                switch (sceneId) {
                    case 0:
                        updateGameLogic();
                        break;
                    case 1:
                        switch (helpSubState) {
                            // Pause option 0 resumes play.
                            case 0:
                                setScreen(6, 0, -1, 37);
                                menuCursor = 0;
                                gotoCounter = 0;
                                break;
                            case 1:
                                try {
                                    updateHelp();
                                } catch (Exception exception) {
                                    System.out.println("helpState = HELP_HALL; update error ex = " + exception);
                                }
                                break;
                            // Pause option 2 quits to the menu through the loading screen.
                            case 2:
                                mapIndex = 1;
                                pendingScene = 4;
                                titleText = Painter.texts[35];
                                setScreen(5, 4, -1, 38);
                                menuCursor = 0;
                                break;
                        }
                        break;
                    case 3:
                        updateStory();
                        break;
                    case 4:
                        updateBossDeath();
                        break;
                    case 5:
                        updateFade();
                        break;
                    case 7:
                        charFrame++;
                        if (charFrame > 1) {
                            charFrame = 0;
                        }
                        break;
                    case 8:
                        // Waits for the closing wipe to finish before loading the level.
                        if (!transitionActive) {
                            startLevel(3);
                        }
                        break;
                    case 10:
                        updateEnding();
                        break;
                    case 11: {
                        // The intro waits twice the tip's length plus 10 frames, counted by this
                        // scene's paint; a 20-character tip gives 50 frames. Then the level starts
                        // loading and ResourceLoader reads its scene data.
                        int delay = Painter.stageTips[stageTipIndex[currentLevel]].length() * 2 + 10;
                        if (animTick > delay) {
                            pendingScene = 6;
                            titleText = Painter.stageNames[currentLevel];
                            setScreen(5, 2, -1, 36);
                            new ResourceLoader().loadSceneInfo();
                            new ResourceLoader().loadOtherInfo();
                        }
                        break;
                    }
                }
                break;
            case 8:
                // Transition screen: animSub opens by 10 up to 88, and confirmB marks the closing
                // half, which counts back down. From 88 it passes 8 and -2, reaches -12, is reset
                // to 0, and the screen switches to the blank screen.
                if (!confirmB) {
                    animSub += 10;
                    if (animSub > 88) {
                        animSub = 88;
                    }
                    if (animSub == 88) {
                        confirmB = true;
                    }
                    break;
                }
                animSub -= 10;
                if (animSub < -10) {
                    animSub = 0;
                }
                if (animSub == 0) {
                    setScreen(7, -1, -1, 40);
                    transitionStep = 0;
                    confirmB = false;
                }
                break;
            case 9:
                // The pause screen keeps music off on each frame while sound is on.
                if (Painter.soundOn) {
                    Painter.switchSound(false, 10);
                }
                break;
        }
    }

    /**
     * Only help page 2 animates.
     */
    private void updateHelp() {
        switch (helpPage) {
            case 2:
                updateHelpFlip();
                break;
        }
    }

    /**
     * Slides the help page 10 px per frame in the direction helpFlipState gives. After 18 frames
     * (180 ≥ 176) it swaps to the other page and comes to rest.
     */
    private void updateHelpFlip() {
        switch (helpFlipState) {
            case 1:
                helpSlideX -= 10;
                if (helpSlideX <= -176) {
                    helpSlideX = 0;
                    helpFlipState = 0;
                    helpPageFlip = (helpPageFlip + 1) % 2;
                }
                break;
            case 2:
                helpSlideX += 10;
                if (helpSlideX >= 176) {
                    helpSlideX = 0;
                    helpFlipState = 0;
                    helpPageFlip = (helpPageFlip + 1) % 2;
                }
                break;
        }
    }

    /**
     * Opening wipe. After two still frames, black bars around x 88 move outward 8 px per frame
     * while the solid side areas shrink, revealing the scene from the center. After 11 moving
     * frames animTick reaches 88, and the wipe ends and clears transitionActive.
     */
    static final void drawTransitionA(Graphics g) {
        int i = 1;
        int j = 88;
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(j - 1 - i - animTick, 0, i, 208);
        g.fillRect(j + 1 + animTick, 0, i, 208);
        int k = 4;
        g.fillRect(j - 10 - k - animTick, 0, k, 208);
        g.fillRect(j + 10 + animTick, 0, k, 208);
        int m = 5;
        g.fillRect(j - 19 - m - animTick, 0, m, 208);
        g.fillRect(j + 19 + animTick, 0, m, 208);
        // n shrinks to 0 at animTick 61. A MIDP fill with width 0 or less draws nothing, so the
        // sides are open from then on.
        int n = j - 27 - animTick;
        g.fillRect(0, 0, n, 208);
        g.fillRect(j + 27 + animTick, 0, n, 208);
        if (animSub > 1) {
            animTick += 8;
        } else {
            animSub++;
        }
        if (animTick >= j) {
            transitionActive = false;
            animSub = 0;
            animTick = 0;
        }
    }

    /**
     * Closing wipe: bars and solid areas move in from both edges 8 px per frame. Once animTick
     * reaches 84, the next frame with animSub at 1 or more fills the screen and clears
     * transitionActive. It also rewinds the counters so the increment below leaves animTick at 0.
     */
    static final void drawTransitionB(Graphics g) {
        int i = 1;
        int j = 88;
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        if (animTick >= j - 4) {
            if (animSub >= 1) {
                g.fillRect(0, 0, 176, 208);
                transitionActive = false;
                animSub = -1;
                animTick = -8;
            }
            animSub++;
        }
        g.fillRect(0 + animTick, 0, i, 208);
        g.fillRect(176 - animTick, 0, i, 208);
        int k = 4;
        g.fillRect(-10 + animTick, 0, k, 208);
        g.fillRect(186 - animTick, 0, k, 208);
        int m = 5;
        g.fillRect(-19 + animTick, 0, m, 208);
        g.fillRect(195 - animTick, 0, m, 208);
        int n = -27 + animTick;
        g.fillRect(0, 0, n, 208);
        g.fillRect(203 - animTick, 0, n, 208);
        animTick += 8;
    }

    /**
     * The title lasts until animTick passes 50. drawTitle also advances animTick, so it grows by
     * two per frame and the title ends after about 26 frames.
     */
    static final void updateTitle() {
        if (animTick > 50) {
            setScreen(4, -1, -1, 41);
            animTick = 0;
        }
        animTick++;
    }

    /**
     * Title animation: the menu panel is revealed by a clip that widens 3 px per tick, while the
     * two end images slide apart from x 75 and 85 to 40 and 120. Each menu label is drawn one
     * character per row, four rows down a column, at x 56, 81 and 106.
     */
    static final void drawTitle(Graphics graphicsA) {
        int i = 85 + animTick;
        int j = 75 - animTick;
        int right = i < 120 ? i : 120;
        int left = j > 40 ? j : 40;
        graphicsA.drawImage(Painter.titleImages[2], 0, 0, 20);
        Painter.drawRegion(graphicsA, 0, 0, 88, 208, 88, 0, 1, Painter.titleImages[2]);
        graphicsA.setClip(5 + left, 120, 3 * animTick, 67);
        graphicsA.setColor(9252398);
        graphicsA.fillRect(55, 120, 65, 80);
        graphicsA.setColor(16255241);
        graphicsA.fillRect(56, 120, 20, 67);
        graphicsA.setColor(16777215);
        graphicsA.setFont(fontSmall);
        for (int b2 = 0; b2 < 3; b2++) {
            for (int b3 = 1; b3 < 5; b3++) {
                graphicsA.drawString(Painter.menuTexts[b2].substring(b3 - 1, b3), 56 + b2 * 25, 103 + 16 * b3, 20);
            }
        }
        graphicsA.setClip(0, 0, 176, 208);
        graphicsA.drawImage(Painter.titleImages[0], left, 120, 20);
        Painter.drawRegion(graphicsA, 0, 0, 15, 66, right, 120, 1, Painter.titleImages[0]);
        graphicsA.setClip(0, 0, 176, 208);
        graphicsA.drawImage(Painter.titleImages[3], 5, 10, 20);
        animTick++;
    }

    /**
     * Tiles image across the screen with its top at s, and shifts it left by y px per call using
     * bgOffset, wrapping after one image width. Two extra copies cover the shift: a 64 px image
     * needs 176 / 64 + 2 = 4 copies.
     */
    static void drawScrollingImage(Graphics graphics, Image i, int y, int s) {
        try {
            int j = i.getWidth();
            int k = 176 / j + 2;
            graphics.setClip(0, -5, 176, 220);
            for (int b2 = 0; b2 < k; b2++) {
                graphics.drawImage(i, b2 * j - bgOffset, s, 20);
            }
            bgOffset += y;
            if (bgOffset >= j) {
                bgOffset = 0;
            }
        } catch (Exception e) {
            System.out.println("error is drawactive " + e);
        }
    }

    /**
     * Scrolls the start text up 4 px per frame and opens the level intro once its top passes -80.
     */
    static void updateStageFade() {
        panelY -= 4;
        if (panelY < -80) {
            setScreen(6, 11, -1, 4);
            panelY = 208;
        }
    }

    /**
     * Acts on a main-menu confirmation the frame after it, opening the sub-screen numbered
     * menuChoice. Entry 5 loads the credits text first, and help is passed item 0.
     */
    static final void updateMainMenu() {
        if (confirmB) {
            confirmB = false;
            transitionActive = false;
            animTick = 0;
            menuCursor = 0;
            switch (menuChoice) {
                case 0:
                    setScreen(4, menuChoice, -1, 42);
                    break;
                case 1:
                    setScreen(4, menuChoice, 0, 42);
                    break;
                case 3:
                    setScreen(4, menuChoice, -1, 42);
                    break;
                case 5:
                    textLines = Painter.splitLines(Painter.textBlocks[0]);
                    setScreen(4, menuChoice, -1, 42);
                    break;
                default:
                    setScreen(4, menuChoice, -1, 42);
                    break;
            }
        }
    }

    /**
     * Draws the title's final frame, with the highlight column under the selected entry.
     */
    static final void drawMainMenu(Graphics g) {
        g.drawImage(Painter.titleImages[2], 0, 0, 20);
        Painter.drawRegion(g, 0, 0, 88, 208, 88, 0, 1, Painter.titleImages[2]);
        g.setClip(0, 0, 176, 208);
        g.drawImage(Painter.titleImages[3], 5, 10, 20);
        g.setColor(9252398);
        g.fillRect(55, 120, 65, 67);
        g.setColor(16255241);
        g.fillRect(positionOffsets[menuCursor], 120, 20, 67);
        g.setColor(16777215);
        g.setFont(fontSmall);
        for (int b2 = 0; b2 < 3; b2++) {
            for (int b3 = 1; b3 < 5; b3++) {
                g.drawString(Painter.menuTexts[b2].substring(b3 - 1, b3), 56 + b2 * 25, 103 + 16 * b3, 20);
            }
        }
        g.setClip(0, 0, 176, 208);
        g.drawImage(Painter.titleImages[0], 40, 120, 20);
        Painter.drawRegion(g, 0, 0, 15, 66, 120, 120, 1, Painter.titleImages[0]);
    }

    /**
     * Draws the ground image along the screen's bottom edge, repeated and shifted by cameraX
     * modulo its width, plus the current shake offset. Anchor 36 is BOTTOM | LEFT. Map 6 instead
     * scrolls its ground on its own at 4 px per frame at y 128.
     */
    static final void drawMapBackdrop(Graphics g) {
        int i = Painter.groundImage.getWidth();
        int j = 176 / i + 2;
        int k = cameraX % i;
        if (k < 0) {
            k = 0;
        }
        g.setClip(0, 0, 176, 208);
        byte shake = shakeTable[shakeIndex];
        for (int b4 = -1; b4 < j + 1; b4++) {
            if (mapIndex != 6) {
                g.drawImage(Painter.groundImage, b4 * i - k + shake, 208 + shake, 36);
            }
        }
        if (mapIndex == 6) {
            drawScrollingImage(g, Painter.groundImage, 4, 128);
        }
        // Advances the shake and holds it on the last entry, which is zero.
        shakeIndex++;
        if (shakeIndex > shakeTable.length - 1) {
            shakeIndex = shakeTable.length - 1;
        }
    }

    /**
     * Draws far-layer images from stage config value 2. Each id is signed: id n > 0 draws image n
     * - 1 as is, id -n draws image n - 1 through drawRegion with transform 1, and 0 repeats the
     * previous image. Both kinds share a bottom edge at the stored y: anchor 36 is BOTTOM | LEFT,
     * and the region is drawn from y - height. For example, -3 and 3 both use image 2.
     */
    static final void drawEffectsTiles(Graphics g) {
        int imageIndex = 0;
        byte layer = Painter.stageConfig[mapIndex * 18 + 2];
        g.setClip(0, 0, 176, 208);
        for (int b4 = 0; b4 < Painter.farLayerIds[layer].length; b4++) {
            byte id = Painter.farLayerIds[layer][b4];
            if (id < 0) {
                imageIndex = id + 1;
            } else if (id > 0) {
                imageIndex = id - 1;
            }
            int i = Painter.farLayerImages[Math.abs(imageIndex)].getWidth();
            int j = Painter.farLayerImages[Math.abs(imageIndex)].getHeight();
            int k = columnOffsetScreenX(Painter.farLayerX[layer][b4]);
            short m = Painter.farLayerY[layer][b4];
            if (Painter.isOnScreen(k, m, i, j)) {
                if (id < 0) {
                    imageIndex = -imageIndex;
                    g.clipRect(0, 0, 176, 208);
                    Painter.drawRegion(g, 0, 0, i, j, k, m - j, 1, Painter.farLayerImages[imageIndex]);
                } else {
                    g.drawImage(Painter.farLayerImages[imageIndex], k, m, 36);
                }
            }
        }
    }

    /**
     * Draws near-layer images from stage config value 4, with the same signed ids as
     * drawEffectsTiles. They are bottom-aligned to the screen's bottom and scrolled by cameraX
     * only. paintGame draws them after the actors, so they cover them.
     */
    static final void drawMapLayerB(Graphics g) {
        int imageIndex = 0;
        byte layer = Painter.stageConfig[mapIndex * 18 + 4];
        g.setClip(0, 0, 176, 208);
        for (int b4 = 0; b4 < Painter.nearLayerIds[layer].length; b4++) {
            byte id = Painter.nearLayerIds[layer][b4];
            if (id < 0) {
                imageIndex = id + 1;
            } else if (id > 0) {
                imageIndex = id - 1;
            }
            int i = Painter.nearLayerImages[Math.abs(imageIndex)].getWidth();
            int j = Painter.nearLayerImages[Math.abs(imageIndex)].getHeight();
            int k = columnOffsetScreenX(Painter.nearLayerX[layer][b4]);
            int m = 208 - j;
            if (Painter.isOnScreen(k, m, i, j)) {
                if (id < 0) {
                    imageIndex = -imageIndex;
                    g.clipRect(0, 0, 176, 208);
                    Painter.drawRegion(g, 0, 0, i, j, k, m, 1, Painter.nearLayerImages[imageIndex]);
                } else {
                    g.drawImage(Painter.nearLayerImages[imageIndex], k, m, 20);
                }
            }
        }
    }

    /**
     * Computes the visible tile range: start column and row round down, end column and row round
     * up. With cameraX 40, columns 1 to 6 are drawn (216 / 32 = 6 remainder 24, so the end is 7).
     * The ends are then clamped to the map's size in its storage order.
     */
    static final void computeTileRange() {
        drawCol = cameraX / 32;
        if (drawCol < 0) {
            drawCol = 0;
        }
        drawStartRow = cameraY / 32;
        if (drawStartRow < 0) {
            drawStartRow = 0;
        }
        drawEndCol = (cameraX + 176) / 32;
        if ((cameraX + 176) % 32 != 0) {
            drawEndCol++;
        }
        drawEndRow = (cameraY + 208) / 32;
        if ((cameraY + 208) % 32 != 0) {
            drawEndRow++;
        }
        byte rows = Painter.mapInfo[20 + mapIndex];
        if (daySegment == 1) {
            if (drawEndCol > rows) {
                drawEndCol = rows;
            }
        } else {
            if (drawEndCol > Painter.segmentStarts[Painter.segmentMaps.length]) {
                drawEndCol = Painter.segmentStarts[Painter.segmentMaps.length];
            }
            if (drawEndRow > rows) {
                drawEndRow = rows;
            }
        }
    }

    /**
     * Draws tiles and animated tiles for the current camera, then records the camera so
     * drawBackdrop can measure the next frame's motion.
     */
    static final void drawMap(Graphics g) {
        computeTileRange();
        drawTiles(g, drawCol, drawStartRow, drawEndCol, drawEndRow);
        if (Painter.stageConfig[mapIndex * 18 + 13] != -1) {
            drawOverlayTiles(g);
        }
        prevCameraX = cameraX;
        prevCameraY = cameraY;
    }

    private static final void drawTiles(Graphics g, int i, int j, int k, int m) {
        if (Painter.backdropInfo[mapIndex] != -1) {
            drawBackdrop(g);
            if (Painter.backdropInfo[mapIndex] == 2) {
                drawWater(g);
            }
        }
        if (daySegment == 1) {
            int segment = tileIndexFor(j, Painter.segmentMaps, Painter.segmentStarts);
            int line = j - Painter.segmentStarts[segment];
            byte rows = Painter.mapInfo[20 + mapIndex];
            byte offsetY = Painter.mapInfo[40 + mapIndex];
            for (int row = j; row < m; row++) {
                byte map = Painter.segmentMaps[segment];
                int base = line * rows;
                int y = screenY(row * 32) + offsetY;
                for (int col = i; col < k; col++) {
                    byte tile = Painter.mapTiles[map][base + col];
                    drawTile(g, col * 32 - cameraX, y, tile);
                }
                line++;
                if (line > Painter.mapTiles[map].length / rows - 1) {
                    line = 0;
                    if (segment < Painter.segmentMaps.length - 1) {
                        segment++;
                    }
                }
            }
        } else {
            int segment = tileIndexFor(i, Painter.segmentMaps, Painter.segmentStarts);
            int line = i - Painter.segmentStarts[segment];
            byte rows = Painter.mapInfo[20 + mapIndex];
            byte offsetY = Painter.mapInfo[40 + mapIndex];
            for (int col = i; col < k; col++) {
                byte map = Painter.segmentMaps[segment];
                int base = line * rows;
                int x = col * 32 - cameraX;
                for (int row = j; row < m; row++) {
                    byte tile = Painter.mapTiles[map][base + row];
                    drawTile(g, x, screenY(row * 32) + offsetY, tile);
                }
                line++;
                if (line > Painter.mapTiles[map].length / rows - 1) {
                    line = 0;
                    if (segment < Painter.segmentMaps.length - 1) {
                        segment++;
                    }
                }
            }
        }
    }

    /**
     * Fills, in the stage's backdrop color, only the band uncovered since the last drawn frame, up
     * to height b2. A camera that moved 6 px right gives i = -6 and fills x 170 to 176; a camera
     * that moved up fills rows at the top; a still camera fills the whole band.
     */
    static final void drawBackdrop(Graphics g) {
        int i = prevCameraX - cameraX;
        int j = prevCameraY - cameraY;
        byte b2 = Painter.backdropInfo[40 + mapIndex];
        g.setColor(Painter.backdropColors[mapIndex]);
        if (i > 0) {
            g.fillRect(0, 0, i, b2);
        } else if (i < 0) {
            g.fillRect(176 + i, 0, Math.abs(i), b2);
        }
        if (j > 0) {
            g.fillRect(0, 0, 176, j);
        }
        if (i == 0 && j == 0) {
            g.setClip(0, 0, 176, 208);
            g.fillRect(0, 0, 176, b2);
        }
    }

    static final void drawWater(Graphics g) {
        byte waterLevel = Painter.backdropInfo[20 + mapIndex];
    }

    /**
     * Draws sheet tile k at screen position i, j. The test lets values from -64 to 64 through. 0
     * draws nothing, and a negative value draws the sheet tile of its magnitude with transform 1.
     * Values 65 to 127 are animated tiles, drawn by drawOverlayTiles.
     */
    static final void drawTile(Graphics g, int i, int j, int k) {
        if ((k > -65 || k < -127) && k >= -64 && k <= 64) {
            int m = columnOffsetLow(Math.abs(k), Painter.tileImages[3].getWidth() / 32);
            int n = columnOffsetHigh(Math.abs(k), Painter.tileImages[3].getWidth() / 32);
            if (k < 0) {
                Painter.drawRegion(g, m, n, 32, 32, i, j, 1, Painter.tileImages[3]);
            } else if (k > 0) {
                Painter.drawRegion(g, m, n, 32, 32, i, j, 0, Painter.tileImages[3]);
            }
        }
    }

    /**
     * Returns the segment holding column or row i: the index of the first entry of starts greater
     * than i, minus one. With starts {0, 20, 45}, i 22 gives 1 and i 0 gives 0. If i lies past the
     * last start, nothing matches and 0 is returned.
     */
    static final byte tileIndexFor(int i, byte[] segments, byte[] starts) {
        try {
            for (byte b2 = 0; b2 <= segments.length; b2++) {
                if (i < starts[b2]) {
                    return (byte) (b2 - 1);
                }
            }
        } catch (Exception exception) {
            System.out.println("getColRow error------------" + exception);
        }
        return 0;
    }

    /**
     * Second pass over the visible columns, drawing only animated tiles (65 to 127) and scanning
     * every row of the map in column order.
     */
    static final void drawOverlayTiles(Graphics g) {
        int i = cameraX / 32;
        if (i < 0) {
            i = 0;
        }
        int endCol = (cameraX + 176) / 32 + 1;
        if (endCol > Painter.segmentStarts[Painter.segmentStarts.length - 1]) {
            endCol = Painter.segmentStarts[Painter.segmentStarts.length - 1];
        }
        byte rows = Painter.mapInfo[20 + mapIndex];
        int firstRow = 0;
        byte lastRow = rows;
        int segment = tileIndexFor(i, Painter.segmentMaps, Painter.segmentStarts);
        int line = i - Painter.segmentStarts[segment];
        for (int col = i; col < endCol; col++) {
            int n = columnOffsetScreenX(col * 32);
            int base = line * rows;
            for (int row = firstRow; row < lastRow; row++) {
                byte tile = Painter.mapTiles[Painter.segmentMaps[segment]][base + row];
                int k = screenY(row * 32) + Painter.mapInfo[40 + mapIndex];
                if (tile >= 65 && tile <= 127) {
                    drawGlyph(g, tile, n, k);
                }
            }
            line++;
            if (line > Painter.mapTiles[Painter.segmentMaps[segment]].length / rows - 1) {
                line = 0;
                if (segment < Painter.segmentMaps.length - 1) {
                    segment++;
                }
            }
        }
    }

    /**
     * Draws animated tile i. animatedTiles[set][i % 65] is its list of frames, and scrollDir
     * modulo the list length picks one, a signed sheet tile as in drawTile; tile 67 uses list 2.
     * tickByte counts calls, so scrollDir advances once every ten animated tiles drawn.
     */
    static final void drawGlyph(Graphics g, int i, int j, int k) {
        byte set = Painter.stageConfig[mapIndex * 18 + 13];
        int m = Painter.animatedTiles[set][Math.abs(i) % 65].length;
        byte b3 = Painter.animatedTiles[set][Math.abs(i) % 65][scrollDir % m];
        int n = columnOffsetLow(b3, Painter.tileImages[3].getWidth() / 32);
        int i1 = columnOffsetHigh(b3, Painter.tileImages[3].getWidth() / 32);
        if (b3 > 0) {
            Painter.drawRegion(g, n, i1, 32, 32, j, k, 0, Painter.tileImages[3]);
        } else if (b3 < 0) {
            Painter.drawRegion(g, n, i1, 32, 32, j, k, 1, Painter.tileImages[3]);
        }
        if (tickByte % 10 == 0) {
            scrollDir++;
            if (scrollDir >= 100) {
                scrollDir = 0;
            }
            tickByte = 0;
        }
        tickByte++;
    }

    /**
     * Draws four rectangles around the given box, each 1 px larger on every side, with random
     * colors from 0 to 254 per channel taken from Painter.nextRandom.
     */
    static void drawFrameBox(Graphics g, int sx, int sy, int width, int height) {
        int[] arrayOfInt = new int[3];
        for (int b3 = 0; b3 < 4; b3++) {
            arrayOfInt[0] = Math.abs(Painter.nextRandom() % 255);
            arrayOfInt[1] = Math.abs(Painter.nextRandom() % 255);
            arrayOfInt[2] = Math.abs(Painter.nextRandom() % 255);
            g.setColor(arrayOfInt[1], arrayOfInt[0], arrayOfInt[2]);
            g.drawRect(sx - b3, sy - b3, width + b3 * 2, height + b3 * 2);
        }
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Stores one draw-list entry: slot, kind code and sort key.
     */
    static void setSlotValue(int i, int x, int j, int k) {
        slotValues[i] = x;
        valueKinds[i] = j;
        valuePriorities[i] = k;
    }

    /**
     * Builds the draw list. The player goes first, then every active entity with its kind code (1
     * monsters, 2 effects, 3 effects2, 4 items, 6 objects, 7 decor, 9 effects3, 10 sprites, 11
     * sprites2), keyed by y. At most 110 entries occur: one per pooled slot plus the player. Exits
     * in projectiles2 are not listed.
     */
    static void buildDrawList() {
        slotCount = 0;
        setSlotValue(slotCount, player.id, 0, player.y);
        slotCount++;
        for (int i = 0; i < monsters.length; i++) {
            if (monsters[i].status != -1) {
                setSlotValue(slotCount, monsters[i].id, 1, monsters[i].y);
                slotCount++;
            }
        }
        for (int i = 0; i < effects.length; i++) {
            if (effects[i].status != -1) {
                setSlotValue(slotCount, effects[i].id, 2, effects[i].y);
                slotCount++;
            }
        }
        for (int i = 0; i < effects2.length; i++) {
            if (effects2[i].status != -1) {
                setSlotValue(slotCount, effects2[i].id, 3, effects2[i].y);
                slotCount++;
            }
        }
        for (int i = 0; i < projectiles.length; i++) {
            if (projectiles[i].status != -1) {
                setSlotValue(slotCount, projectiles[i].id, 4, projectiles[i].y);
                slotCount++;
            }
        }
        for (int i = 0; i < bosses.length; i++) {
            if (bosses[i].status != -1) {
                switch (bosses[i].type) {
                    case ACT.ACT_32_AREA_SENSOR:
                        setSlotValue(slotCount, bosses[i].id, 6, bosses[i].y);
                        break;
                    default:
                        setSlotValue(slotCount, bosses[i].id, 6, bosses[i].y);
                        break;
                }
                slotCount++;
            }
        }
        for (int i = 0; i < effects4.length; i++) {
            if (effects4[i].status != -1) {
                setSlotValue(slotCount, effects4[i].id, 7, effects4[i].y);
                slotCount++;
            }
        }
        for (int i = 0; i < effects3.length; i++) {
            if (effects3[i].status != -1) {
                setSlotValue(slotCount, effects3[i].id, 9, effects3[i].y);
                slotCount++;
            }
        }
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].status != -1) {
                setSlotValue(slotCount, sprites[i].id, 10, sprites[i].y);
                slotCount++;
            }
        }
        for (int i = 0; i < sprites2.length; i++) {
            if (sprites2[i].status != -1) {
                setSlotValue(slotCount, sprites2[i].id, 11, sprites2[i].y);
                slotCount++;
            }
        }
        drawCount = slotCount;
        // bubble sort by depth so farther objects are painted first
        while (--slotCount != 0) {
            for (int b2 = 0; b2 < slotCount; b2++) {
                if (valuePriorities[b2] >= valuePriorities[b2 + 1]) {
                    int kind = valueKinds[b2];
                    valueKinds[b2] = valueKinds[b2 + 1];
                    valueKinds[b2 + 1] = kind;
                    int j = slotValues[b2];
                    slotValues[b2] = slotValues[b2 + 1];
                    slotValues[b2 + 1] = j;
                    int m = valuePriorities[b2];
                    valuePriorities[b2] = valuePriorities[b2 + 1];
                    valuePriorities[b2 + 1] = m;
                }
            }
        }
    }

    /**
     * Paints the sorted entries, smaller y first, dispatching on the kind code and using the
     * stored id as the pool index.
     */
    static final void drawList(Graphics graphics) {
        buildDrawList();
        int b2 = 0;
        try {
            for (b2 = 0; b2 < drawCount; b2++) {
                switch (valueKinds[b2]) {
                    case 0:
                        player.paintActor(graphics);
                        break;
                    case 1:
                        monsters[slotValues[b2]].paintEnemy(graphics);
                        break;
                    case 2:
                        effects[slotValues[b2]].paint(graphics);
                        break;
                    case 3:
                        effects2[slotValues[b2]].paint(graphics);
                        break;
                    case 4:
                        projectiles[slotValues[b2]].render(graphics);
                        break;
                    case 6:
                        bosses[slotValues[b2]].paint(graphics);
                        break;
                    case 7:
                        effects4[slotValues[b2]].paint(graphics);
                        break;
                    case 9:
                        effects3[slotValues[b2]].paint(graphics);
                        break;
                    case 10:
                        sprites[slotValues[b2]].paint(graphics);
                        break;
                    case 11:
                        sprites2[slotValues[b2]].paint(graphics);
                        break;
                }
            }
        } catch (Exception exception) {
            System.out.println("dddddddddddddddddd ex = " + exception + " object_type[i] = " + valueKinds[b2]);
        }
    }

    /**
     * Draws the play screen back to front: tiles (or white without a map), ground strip, far
     * layer, sorted actors, near layer, boss bar, arrow, player HUD, stepper overlay, tutorial
     * hints on levels 1 and 2, pickup popup and buff label. Last comes the opening wipe or, on
     * stages with config value 15 set, the blinking prompt.
     */
    final void paintGame(Graphics g) {
        try {
            try {
                if (Painter.mapInfo[mapIndex] != -1) {
                    drawMap(g);
                }
            } catch (Exception exception) {
                System.out.println("draw map error ex1 = " + exception);
            }
            if (Painter.mapInfo[mapIndex] == -1) {
                g.setClip(0, 0, 176, 208);
                g.setColor(16777215);
                g.fillRect(0, 0, 176, 208);
            }
            drawMapBackdrop(g);
            if (Painter.stageConfig[mapIndex * 18 + 2] != -1) {
                drawEffectsTiles(g);
            }
            drawList(g);
            if (Painter.stageConfig[mapIndex * 18 + 4] != -1) {
                drawMapLayerB(g);
            }
            if (spawnFlag) {
                drawBoss(g);
            }
            if (cameraLock) {
                drawArrow(g);
            }
            if (subScreenId != 1) {
                player.paintScene(g);
            }
            if (overlayActive) {
                drawStepper(g);
            }
            if (currentLevel < 3 && currentLevel > 0) {
                g.setClip(0, 0, 176, 208);
                drawHint(g);
            }
            if (popupActive) {
                drawPanel(g);
            }
            // With no buff active, the label bar restarts at width 0.
            if (!attackBuff && !speedBuff && !defenseBuff) {
                buffTimerB = 0;
            } else {
                drawBuffLabel(g);
            }
            if (transitionActive) {
                drawTransitionA(g);
            } else if (Painter.stageConfig[mapIndex * 18 + 15] != -1) {
                g.setClip(0, 0, 176, 208);
                // fadeCounter parity chooses between two outline colors, and it counts once per
                // frame here, which makes the prompt blink.
                if (fadeCounter++ % 2 == 0) {
                    Painter.drawText(g, Painter.texts[33], 58, 194, 16777215, 970223, 0);
                } else {
                    Painter.drawText(g, Painter.texts[33], 58, 194, 16777215, 8657028, 0);
                }
            }
        } catch (Exception exception) {
            System.out.println("game_draw: " + exception);
        }
    }

    /**
     * Outlines rect in red: rect[0] is the world x, rect[1] + rect[2] the y, and rect[3] and
     * rect[4] the size.
     */
    final void drawDebugRect(Graphics g, int[] rect) {
        g.setClip(0, 0, 176, 208);
        g.setColor(16711680);
        g.drawRect(columnOffsetScreenX(rect[0]), rect[1] + rect[2], rect[3], rect[4]);
    }

    /**
     * Pause menu over the frozen scene. While opening, a clip that widens 6 px per frame reveals
     * the panel. After a confirm the clip narrows, and when fadeCounter reaches 15 the chosen
     * option opens with its counters reset.
     */
    final void drawPauseMenu(Graphics g) {
        drawBase(g);
        int i = 85 + animTick * 2;
        int j = 75 - animTick * 2;
        int right = i < 140 ? i : 140;
        int left = j > 40 ? j : 40;
        g.setFont(fontSmall);
        if (!confirmB) {
            g.setClip(5 + left, 100, 3 * animTick * 2, 67);
        } else {
            g.setClip(45 + fadeCounter * 2, 100, 75 - fadeCounter * 4, 67);
        }
        g.setColor(9252398);
        g.fillRect(55, 100, 76, 70);
        g.setColor(16255241);
        g.fillRect(61, menuYs[menuCursor], 65, 16);
        g.setColor(16777215);
        for (int b2 = 0; b2 < 3; b2++) {
            g.drawString(Painter.menuTexts[b2 + 5], 62, 106 + 18 * b2, 20);
        }
        g.setClip(0, 0, 176, 208);
        if (confirmB) {
            fadeCounter++;
            g.setClip(40 + fadeCounter, 100, 95 - fadeCounter, 67);
            if (fadeCounter == 15) {
                setScreen(6, 1, menuChoice, 43);
                confirmB = false;
                transitionActive = false;
                fadeCounter = 0;
                animTick = -1;
                animSub = 0;
            }
        }
        animTick++;
    }

    /**
     * Bar-style pause menu. A black band opens 6 px per frame, up to 54 px on each side of y 105,
     * and then four entries appear, the selected one drawn through Painter.drawText. After a
     * confirm the selected entry blinks for 7 frames before the option opens. animTick alternates
     * the side lines between a color and none.
     */
    final void drawMenuPauseBar(Graphics g) {
        int[] arrayOfInt = {4358214, -1};
        drawBase(g);
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 105 - animSub, 176, animSub * 2);
        g.setColor(16777215);
        g.drawLine(0, 104 - animSub, 176, 104 - animSub);
        g.drawLine(0, 105 + animSub, 176, 105 + animSub);
        if (animSub < 54) {
            animSub += 6;
        } else {
            if (arrayOfInt[animTick] != -1 && !confirmB) {
                g.setColor(arrayOfInt[animTick]);
                g.drawLine(0, 75 + menuCursor * 20, 61, 75 + menuCursor * 20);
                g.drawLine(113, 75 + menuCursor * 20, 176, 75 + menuCursor * 20);
            }
            g.setFont(fontSmall);
            if (confirmB) {
                for (int b2 = 0; b2 < 4; b2++) {
                    if (b2 != menuCursor) {
                        g.setColor(5927514);
                        g.drawString(Painter.menuTexts[5 + b2], 88, 69 + b2 * 20, 17);
                    }
                    if (fadeCounter % 2 == 0 && b2 == menuCursor) {
                        Painter.drawText(g, Painter.menuTexts[5 + b2], 64, 69 + b2 * 20, 12254138, 0, 1);
                    }
                }
            } else {
                for (int b2 = 0; b2 < 4; b2++) {
                    if (b2 == menuCursor) {
                        Painter.drawText(g, Painter.menuTexts[5 + b2], 64, 69 + b2 * 20, 12254138, 0, 1);
                    } else {
                        g.setColor(5927514);
                        g.drawString(Painter.menuTexts[5 + b2], 88, 69 + b2 * 20, 17);
                    }
                }
            }
            if (confirmB) {
                fadeCounter++;
                if (fadeCounter == 7) {
                    setScreen(6, 1, menuChoice, 43);
                    confirmB = false;
                    transitionActive = false;
                    fadeCounter = 0;
                    animTick = -1;
                    animSub = 0;
                }
            }
            animTick++;
            if (animTick == arrayOfInt.length) {
                animTick = 0;
            }
        }
    }

    /**
     * Gives the player a fresh 8-entry buffer with every entry -1 (empty).
     */
    static void initItemBuffer() {
        player.buffer = new byte[8];
        for (int b3 = 0; b3 < player.buffer.length; b3++) {
            player.buffer[b3] = -1;
        }
    }

    static void drawDialog(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.fillRect(0, 0, 176, 208);
        textLines = Painter.splitLines(Painter.textBlocks[5]);
        g.setColor(0);
        g.setClip(0, 0, 176, 208);
        for (int b2 = 0; b2 < textLines.length; b2++) {
            Painter.drawText(g, textLines[b2], 2, panelY + b2 * 20, 0, 16777215, 0);
        }
        if (paletteIndex < 2) {
            paletteIndex++;
        } else {
            paletteIndex = 0;
        }
        g.setColor(palette[paletteIndex]);
    }

    /**
     * Sound screen: the on or off label between brackets, then the screen's other captions.
     */
    static final void drawSoundMenu(Graphics g) {
        int[] arrayOfInt1 = {0, 88, 0, 88};
        int[] arrayOfInt2 = {0, 0, 104, 104};
        g.fillRect(0, 0, 176, 208);
        g.setClip(0, 0, 176, 208);
        String str;
        if (Painter.soundOn) {
            str = Painter.texts[7];
        } else {
            str = Painter.texts[8];
        }
        Painter.drawText(g, "[        ]", 53, 70, 16777215, 0, 0);
        Painter.drawText(g, str, 60, 70, 16777215, 0, 0);
        Painter.drawText(g, Painter.texts[9], 97, 70, 16777215, 0, 0);
        Painter.drawText(g, Painter.texts[3], 15, 183, 16777215, 0, 0);
        Painter.drawText(g, Painter.texts[2], 141, 183, 16777215, 0, 0);
    }

    static final void drawEmpty(Graphics g) {}

    static final void drawEmptyB(Graphics g) {}

    /**
     * Scene drawn behind menus and sequences: map (with a lightning sky band on stages where
     * config value 7 is 2), ground, far layer, actors (except during the pause scene), near layer
     * and HUD.
     */
    final void drawBase(Graphics g) {
        if (Painter.mapInfo[mapIndex] != -1) {
            drawMap(g);
            if (Painter.stageConfig[mapIndex * 18 + 7] == 2) {
                flashCounter++;
                if (flashCounter == 45) {
                    flashCounter = 0;
                }
                // Frames 20, 22 and 40 of the 45-frame cycle show a white flash over the top 96
                // px; the other frames are dark.
                if (flashCounter != 20 && flashCounter != 22 && flashCounter != 40) {
                    g.setColor(596004);
                    g.fillRect(0, 0, 176, 96);
                } else {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, 176, 96);
                }
            }
        } else {
            g.setClip(0, 0, 176, 208);
            g.setColor(16777215);
            g.fillRect(0, 0, 176, 208);
        }
        drawMapBackdrop(g);
        if (Painter.stageConfig[mapIndex * 18 + 2] != -1) {
            drawEffectsTiles(g);
        }
        if (sceneId != 1) {
            drawList(g);
        }
        if (Painter.stageConfig[mapIndex * 18 + 4] != -1) {
            drawMapLayerB(g);
        }
        if (subScreenId != 1) {
            player.paintScene(g);
        }
    }

    final void drawEmptyC(Graphics g, int x, int y, int width, int height) {}

    final void drawBaseB(Graphics g) {
        drawBase(g);
    }

    /**
     * Ending text. In phase 1 the lines scroll from textY and the header blinks through colors; a
     * -1 entry skips drawing it that frame.
     */
    static final void drawEnding(Graphics g) {
        int[] colors = {16777215, 11710383, 9078920, -1, -1, 9078920, 11710383, 16777215};
        if (scrollPhase == 1) {
            g.setClip(0, 0, 176, 208);
            g.fillRect(0, 0, 176, 208);
            g.setClip(0, 25, 176, 208);
            for (int i = 0; i < textLines.length; i++) {
                Painter.drawText(g, textLines[i], 10, textY + i * 20, 0, 16777215, 0);
            }
        }
        if (scrollPhase == 1) {
            g.setClip(0, 0, 176, 163);
            if (colors[animTick] != -1) {
                g.setColor(colors[animTick]);
                g.setFont(fontSmall);
                g.drawString(Painter.texts[21], 88, 18, 17);
            }
        }
    }

    /**
     * Game over: a fixed line, then a red bar behind the option at menuCursor, with options 22 px
     * apart.
     */
    static final void drawGameOver(Graphics g) {
        g.fillRect(0, 0, 176, 208);
        g.setClip(0, 0, 176, 208);
        g.setFont(fontSmall);
        g.setColor(16777215);
        g.drawString("你未能击退官兵的攻势......", Painter.canvasWidth >> 1, 40, 17);
        g.setColor(15728640);
        g.fillRect(58, 148 + menuCursor * 22, 68, 22);
        Painter.drawText(g, Painter.texts[20], 60, 150, 16777215, 0, 0);
        Painter.drawText(g, Painter.texts[22], 60, 170, 16777215, 0, 0);
    }

    /**
     * Reveals text one character every second call, in lines of lineLength characters spaced
     * lineHeight apart. When there are more than maxLines lines, the block moves up so the newest
     * lines stay in the clip. For example, 25 characters in lines of 10 give 3 lines, so with
     * maxLines 2 it moves up one lineHeight.
     */
    static void drawTypewriter(Graphics g, String text, int x, int y, int maxLines, int lineLength, int lineHeight,
            int clipX, int clipY, int clipWidth, int clipHeight) {
        g.setClip(0, 0, 176, 208);
        g.setColor(255, 255, 0);
        g.setFont(fontSmall);
        typeTick++;
        if (typeTick >= 2) {
            typedChars++;
            if (typedChars >= text.length()) {
                typedChars = text.length();
            }
            typeTick = 0;
        }
        String shown = text.substring(0, typedChars);
        int lines = (shown.length() - 1) / lineLength + 1;
        if (lines > maxLines) {
            y -= (lines - maxLines) * lineHeight;
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        for (int i = 0; i < lines; i++) {
            g.drawString(shown.substring(i * lineLength, (i + 1) * lineLength >= shown.length() ? shown.length() : (i + 1) * lineLength),
                    x, y + i * lineHeight, 20);
        }
    }

    /**
     * The bar clip grows 5 px per frame. At tick 36 (36 * 5 = 180 >= 176) it sets loadPhase to 2,
     * which lets finishLoading continue.
     */
    static final void drawLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        // The dot count runs 0 to 6 and wraps.
        if (paletteIndex < 6) {
            paletteIndex++;
        } else {
            paletteIndex = 0;
        }
        g.setColor(14098978);
        g.setFont(fontSmall);
        g.drawString("加载中", Painter.canvasWidth >> 1, 170, 17);
        for (int i = 0; i < paletteIndex; i++) {
            g.drawString(".", 110 + i * 5, 168, 20);
        }
        // Loading completes when the clip covers the screen width; the typewriter counters are
        // reset at the same time.
        g.setClip(0, 0, animTick * 5, 208);
        if (176 - animTick * 5 <= 0) {
            Painter.loadPhase = 2;
            animTick = 0;
            typeTick = 0;
            typedChars = 0;
        }
        animTick++;
    }

    /**
     * Scrolls textLines up 2 px per frame, 18 px apart, drawing only lines between y -20 and 228,
     * and stops once the last line is at y 20 or above. When sceneId is 10 it draws plain strings
     * at x 38; otherwise it uses drawText.
     */
    static final void drawCredits(Graphics g) {
        int lineHeight = 18;
        g.setColor(16777215);
        g.setFont(fontSmall);
        if (sceneId == 10) {
            for (int i = 0; i < textLines.length; i++) {
                if (i * lineHeight + textY < 228 && i * lineHeight + textY > -20) {
                    g.setFont(fontSmall);
                    g.drawString(textLines[i], 38, i * lineHeight + textY, 20);
                }
            }
        } else {
            for (int i = 0; i < textLines.length; i++) {
                if (i * lineHeight + textY < 228 && i * lineHeight + textY > -20) {
                    Painter.drawText(g, textLines[i], 0, i * lineHeight + textY, 16777215, 0, 1);
                }
            }
        }
        if ((textLines.length - 1) * lineHeight + textY > 20) {
            textY -= 2;
        }
    }

    /**
     * Exit prompt: a banner, captions, and the stage name centered as if each character were 11 px
     * wide within 91 px from x 70. A 4-character name starts at 70 + (91 - 44) / 2 = 93. A frame
     * of random colors is drawn around the banner.
     */
    static final void drawLoadingLevel(Graphics g) {
        int length = Painter.stageNames[currentLevel].length();
        g.setColor(5445399);
        g.fillRect(0, 33, 176, 26);
        g.setColor(16777215);
        g.drawLine(0, 190, 176, 190);
        g.setColor(0);
        g.fillRect(0, 191, 176, 24);
        Painter.drawText(g, Painter.texts[25], 8, 39, 16777215, 8657028, 0);
        Painter.drawText(g, Painter.texts[31], 2, 194, 16777215, 0, 0);
        Painter.drawText(g, Painter.texts[2], 151, 194, 16777215, 0, 0);
        g.setColor(16776960);
        g.setFont(fontSmall);
        g.drawString(Painter.stageNames[currentLevel], 70 + (91 - length * 11) / 2, 39, 20);
        drawFrameBox(g, 0, 33, 176, 24);
    }

    /**
     * Story scene: the frozen scene, and in phase 1 a text box at the bottom holding the current
     * line.
     */
    final void drawScriptScreen(Graphics g) {
        drawBase(g);
        g.setClip(0, 0, 176, 208);
        switch (scrollPhase) {
            case 1:
                g.setColor(9252398);
                g.fillRect(0, 140, 176, 84);
                drawStoryText(g, menuCursor);
                break;
        }
    }

    /**
     * Types out story line number line of the current script, one character per frame. The rest of
     * the line is wrapped, and textLine and textPos mark how far typing got. Lines show in pages
     * of three starting at textPage * 3. Finished lines of the page are drawn whole, each with a
     * black shadow 1 px up and to the left.
     */
    static final void drawStoryText(Graphics g, int line) {
        int[] portraits = {0, 24, 48};
        try {
            // the first character of each story line selects the speaker
            switch (Painter.storyTexts[storyIndex - 1][line].charAt(0) - 48) {
                // Speaker 0 puts the text base at y 18; speakers 1 and 2 put it at 136.
                case 0:
                    portraitX = portraits[0];
                    textBaseY = 18;
                    break;
                case 1:
                    portraitX = portraits[1];
                    textBaseY = 136;
                    break;
                case 2:
                    portraitX = portraits[2];
                    textBaseY = 136;
                    break;
            }
            textX = 16;
            String entry = Painter.storyTexts[storyIndex - 1][line];
            wrappedLines = Painter.splitLines(entry.substring(1, Painter.storyTexts[storyIndex - 1][line].length()));
            // When a line is finished, typing moves to the next line, up to the page's last line.
            // Past the end it holds on the final line fully shown, which updateInput reads as
            // complete.
            if (textPos >= wrappedLines[textLine].length()) {
                if (textLine < 2 + textPage * 3) {
                    textLine++;
                    textPos = 0;
                }
                if (textLine >= wrappedLines.length) {
                    textLine = wrappedLines.length - 1;
                    textPos = wrappedLines[textLine].length();
                }
            } else {
                textPos++;
            }
            String shown = wrappedLines[textLine].substring(0, textPos);
            int row = textLine % 3;
            g.setFont(fontSmall);
            for (int i = 0; i < row; i++) {
                g.setColor(0);
                g.drawString(wrappedLines[i + textPage * 3], textX - 1, 142 + i * (fontSmall.getHeight() + 1) - 1, 20);
                g.setColor(16777215);
                g.drawString(wrappedLines[i + textPage * 3], textX, 142 + i * (fontSmall.getHeight() + 1), 20);
            }
            g.setColor(0);
            g.drawString(shown, textX - 1, 142 + row * (fontSmall.getHeight() + 1) - 1, 20);
            g.setColor(16777215);
            g.drawString(shown, textX, 142 + row * (fontSmall.getHeight() + 1), 20);
        } catch (Exception exception) {
            System.out.println("JU QING ------------> = " + exception);
        }
    }

    /**
     * Item overlay of squares around the player. While opening, the pattern steps through frames 0
     * to 5, one every other frame, with the player drawn on top. Then frame 5 stays, with a red
     * outline blinking on square menuCursor. Once stepDone is set, the frames run back to 0, and
     * the overlay closes and resets.
     */
    static void drawStepper(Graphics g) {
        g.setClip(0, 0, 176, 208);
        if (!stepDone) {
            if (stepTicks < 10) {
                if (stepBase < 6) {
                    for (int i = 0; i < stepPatternX[stepBase].length; i++) {
                        g.setColor(0);
                        // Square positions are the player's world position plus the pattern
                        // offset, moved to the screen by columnOffsetScreenX(0), which equals
                        // -cameraX, and by groundRelY(-13).
                        g.fillRect(player.x + stepPatternX[stepBase][i] + columnOffsetScreenX(0),
                                player.y + stepPatternY[stepBase][i] + groundRelY(-13), 19, 19);
                    }
                    for (int i = 0; i < stepPatternX[stepBase].length; i++) {
                        g.setColor(16777215);
                        g.drawRect(player.x + stepPatternX[stepBase][i] + columnOffsetScreenX(0) - 1,
                                player.y + stepPatternY[stepBase][i] + groundRelY(-13) - 1, 20, 20);
                    }
                    if (stepTicks % 2 == 0) {
                        stepBase++;
                    }
                }
                player.paintActor(g);
            } else {
                for (int i = 0; i < stepPatternX[5].length; i++) {
                    g.setColor(0);
                    g.fillRect(player.x + stepPatternX[5][i] + columnOffsetScreenX(0), player.y + stepPatternY[5][i] + groundRelY(-13), 19, 19);
                    g.setColor(16777215);
                    g.drawRect(player.x + stepPatternX[5][i] + columnOffsetScreenX(0) - 1,
                            player.y + stepPatternY[5][i] + groundRelY(-13) - 1, 20, 20);
                }
                drawStepperRow(g);
                if (stepTicks % 2 == 0) {
                    g.setClip(0, 0, 176, 208);
                    g.setColor(14680064);
                    g.drawRect(player.x + stepPatternX[5][menuCursor] + columnOffsetScreenX(0) - 1,
                            player.y + stepPatternY[5][menuCursor] + groundRelY(-13) - 1, 20, 20);
                }
            }
        } else if (stepBase > 0) {
            if (stepTicks % 2 == 0) {
                stepBase--;
            }
            for (int i = 0; i < stepPatternX[stepBase].length; i++) {
                g.setColor(0);
                g.fillRect(player.x + stepPatternX[stepBase][i] + columnOffsetScreenX(0),
                        player.y + stepPatternY[stepBase][i] + groundRelY(-13), 19, 19);
            }
            for (int i = 0; i < stepPatternX[stepBase].length; i++) {
                g.setColor(16777215);
                g.drawRect(player.x + stepPatternX[stepBase][i] + columnOffsetScreenX(0) - 1,
                        player.y + stepPatternY[stepBase][i] + groundRelY(-13) - 1, 20, 20);
            }
            player.paintActor(g);
        } else {
            menuCursor = 0;
            overlayActive = false;
            stepDone = false;
            stepTicks = 0;
        }
        stepTicks++;
    }

    static void drawStepperRow(Graphics g) {
        for (int b2 = 1; b2 < player.buffer.length; b2++) {
            if (player.buffer[b2] != -1) {
                for (int b3 = 0; b3 < helpKeyCodes.length && player.buffer[b2] != helpKeyCodes[b3]; b3++) {}
                g.setClip(0, 0, 176, 208);
                g.setColor(16777215);
            }
        }
    }

    /**
     * Buff label: text and color of the active buff, with a black shadow 1 px right and down, and
     * a bar at most 45 px wide that shows its rightmost buffTimerB pixels. If more than one flag
     * were set, speed would win over attack and attack over defense.
     */
    static void drawBuffLabel(Graphics graphics) {
        int[] arrayOfInt = {2283341, 15728640, 35824};
        if (defenseBuff) {
            buffTimer = 12;
            buffIndex = 0;
            buffText = "防御提升";
        }
        if (attackBuff) {
            buffTimer = 9;
            buffIndex = 1;
            buffText = "攻击提升";
        }
        if (speedBuff) {
            buffTimer = 15;
            buffIndex = 2;
            buffText = "速度提升";
        }
        graphics.setClip(48 - buffTimerB, 0, buffTimerB, 208);
        graphics.setColor(862800);
        graphics.fillRect(3, 198, 45, 3);
        graphics.setClip(0, 0, 176, 208);
        graphics.setFont(fontSmall);
        graphics.setColor(0);
        graphics.drawString(buffText, 56, 195, 20);
        graphics.setColor(arrayOfInt[buffIndex]);
        graphics.drawString(buffText, 55, 194, 20);
    }

    /**
     * Tutorial hints by the player's x: on level 1 between 250 and 350 and between 580 and 650,
     * and on level 2 between 540 and 620.
     */
    void drawHint(Graphics graphics) {
        graphics.setFont(fontSmall);
        if (currentLevel == 1) {
            if (player.x > 250 && player.x < 350) {
                graphics.setColor(0);
                graphics.drawString("按5键攻击", 59, 59, 20);
                graphics.setColor(16777215);
                graphics.drawString("按5键攻击", 60, 60, 20);
            } else if (player.x > 580 && player.x < 650) {
                graphics.setColor(0);
                graphics.drawString("按3键旋风斩", 54, 59, 20);
                graphics.setColor(16777215);
                graphics.drawString("按3键旋风斩", 55, 60, 20);
            }
        }
        if (currentLevel == 2 && (player.x <= 300 || player.x >= 380) && player.x > 540 && player.x < 620) {
            graphics.setColor(0);
            graphics.drawString("连按两次方向键跑动状态", 3, 59, 20);
            graphics.setColor(16777215);
            graphics.drawString("连按两次方向键跑动状态", 4, 60, 20);
        }
    }

    /**
     * Pickup popup for book items 2 to 4: the name, in its color, rises 3 px per frame from where
     * the item lay, for 10 frames, then hides.
     */
    void drawPanel(Graphics graphics) {
        int[] arrayOfInt = {63721, 15728640, 35824};
        switch (fightCount) {
            case 2:
                bookColor = arrayOfInt[0];
                bookName = "玄武书";
                break;
            case 3:
                bookColor = arrayOfInt[1];
                bookName = "朱雀书";
                break;
            case 4:
                bookColor = arrayOfInt[2];
                bookName = "青龙书";
                break;
        }
        if (popupTicks < 10) {
            graphics.setClip(0, 0, 176, 208);
            graphics.setFont(fontSmall);
            graphics.setColor(bookColor);
            graphics.drawString(bookName, columnOffsetScreenX(popupX), popupY - 3 * popupTicks, 20);
        } else {
            popupActive = false;
            popupTicks = 0;
        }
        popupTicks++;
    }

    /**
     * Red arrow at the right edge, shown on one frame in three.
     */
    static final void drawArrow(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(15728640);
        if (gotoCounter % 3 == 0) {
            g.fillTriangle(160, 80, 160, 90, 170, 85);
        }
        gotoCounter++;
    }

    /**
     * Marks each active exit with an icon from Painter.iconImage, placed by exitMarkers, which
     * holds two values per entry. gotoCounter cycles 0 to 2: it alternates the icon's two frames
     * and lifts the icon 2 px on count 2. The visibility test treats markers as 29 px wide.
     */
    static final void drawEffects(Graphics g) {
        byte table = Painter.stageConfig[mapIndex * 18 + 5];
        for (int b3 = 0; b3 < projectiles2.length; b3++) {
            if (projectiles2[b3].status != -1) {
                int i = projectiles2[b3].originX << 1;
                short j = Painter.exitMarkers[table][i];
                if (j + 29 >= cameraX && j <= cameraX + 176) {
                    int k = columnOffsetScreenX(j);
                    int m = Painter.exitMarkers[table][i + 1] - cameraY;
                    if (gotoCounter % 2 == 0) {
                        Painter.drawRegion(g, 0, 0, 27, 13, k, m - (gotoCounter >> 1 << 1), 0, Painter.iconImage);
                    } else {
                        Painter.drawRegion(g, 0, 14, 27, 13, k, m - (gotoCounter >> 1 << 1), 0, Painter.iconImage);
                    }
                }
            }
        }
        gotoCounter++;
        if (gotoCounter > 2) {
            gotoCounter = 0;
        }
    }

    /**
     * Converts world x to screen x.
     */
    static final int columnOffsetScreenX(int x) {
        return x - cameraX;
    }

    /**
     * Converts world y to screen y.
     */
    static final int screenY(int y) {
        return y - cameraY;
    }

    static final int groundRelY(int y) {
        return y - cameraBaseY;
    }

    /**
     * Draws the active screen; run() calls it through repaint and serviceRepaints after each
     * update.
     */
    public void paint(Graphics g) {
        switch (screenId) {
            case 0: {
                int[] arrayOfInt1 = {0, 88, 0, 88};
                int[] arrayOfInt2 = {0, 0, 104, 104};
                g.fillRect(0, 0, 176, 208);
                g.setClip(0, 0, 176, 208);
                Painter.drawText(g, Painter.texts[6], 50, 70, 16777215, 0, 0);
                Painter.drawText(g, Painter.texts[1], 20, 178, 16777215, 0, 0);
                Painter.drawText(g, Painter.texts[0], 147, 178, 16777215, 0, 0);
                break;
            }
            case 1:
                g.drawImage(Painter.tileImages[3], 0, 0, 20);
                break;
            case 2:
                Painter.drawFrame(g);
                Painter.drawText(g, Painter.texts[5], 50, 70, 16777215, 0, 0);
                Painter.drawText(g, Painter.texts[0], 2, 194, 16777215, 0, 0);
                Painter.drawText(g, Painter.texts[1], 163, 194, 16777215, 0, 0);
                break;
            case 3:
                drawTitle(g);
                break;
            case 4:
                switch (subScreenId) {
                    case 0:
                        drawDialog(g);
                        break;
                    case 1:
                        drawHelpMenu(g);
                        break;
                    case 3:
                        drawSoundMenu(g);
                        break;
                    case 5: {
                        int[] arrayOfInt1 = {0, 88, 0, 88};
                        int[] arrayOfInt2 = {0, 0, 104, 104};
                        g.fillRect(0, 0, 176, 208);
                        g.setClip(0, 20, 176, 180);
                        drawCredits(g);
                        g.setClip(0, 0, 176, 208);
                        Painter.drawText(g, Painter.texts[2], 151, 194, 16777215, 0, 0);
                        break;
                    }
                    default:
                        drawMainMenu(g);
                        break;
                }
                break;
            case 5:
                drawLoading(g);
                break;
            case 6:
                switch (sceneId) {
                    case 0:
                        paintGame(g);
                        break;
                    case 1:
                        switch (helpSubState) {
                            case 1:
                                try {
                                    drawHelpMenu(g);
                                } catch (Exception exception) {
                                    System.out.println("helpdraw error ex = " + exception);
                                }
                                break;
                            case 3:
                                drawSoundMenu(g);
                                break;
                            default:
                                drawPauseMenu(g);
                                break;
                        }
                        break;
                    case 2:
                        drawLoadingLevel(g);
                        break;
                    case 3:
                        try {
                            drawScriptScreen(g);
                        } catch (Exception exception) {
                            System.out.println("draw JU QING = " + exception);
                        }
                        break;
                    case 4:
                        drawBase(g);
                        break;
                    case 5:
                        drawBaseB(g);
                        break;
                    case 6:
                        drawGameOver(g);
                        break;
                    case 7:
                        drawBase(g);
                        drawList(g);
                        break;
                    case 8:
                        drawTransitionB(g);
                        break;
                    case 10:
                        drawEnding(g);
                        break;
                    case 11:
                        g.setColor(0);
                        g.fillRect(0, 0, 176, 208);
                        g.setColor(14098978);
                        g.setFont(fontSmall);
                        g.drawString("加载中", Painter.canvasWidth >> 1, 170, 17);
                        // This scene's delay in updateScreen is counted here, once per paint.
                        animTick++;
                        break;
                }
                break;
            case 8:
                drawEmptyB(g);
                break;
            case 9:
                // Alternates the prompt's outline color on every paint.
                if (blinkFrame < 1) {
                    blinkFrame++;
                } else {
                    blinkFrame = 0;
                }
                Painter.drawFrame(g);
                if (blinkFrame % 2 == 0) {
                    Painter.drawText(g, Painter.texts[4], 58, 194, 16777215, 970223, 0);
                    break;
                }
                Painter.drawText(g, Painter.texts[4], 58, 194, 16777215, 8657028, 0);
                break;
        }
    }

    /**
     * Help page 2: the lines of block 8, 18 px apart, each with a black shadow 1 px right and
     * down.
     */
    private void drawHelpBoth(Graphics g) {
        g.fillRect(0, 0, 176, 208);
        for (int b2 = 0; b2 < helpLines.length; b2++) {
            g.setColor(0);
            g.drawString(helpLines[b2], 10, 30 + b2 * 18, 20);
            g.setColor(255, 255, 255);
            g.drawString(helpLines[b2], 9, 29 + b2 * 18, 20);
        }
    }

    private void drawHelpPage(Graphics g, int pageIndex, int xOffset) {
        short[] arrayOfShort = {14, 14, 148, 182};
        g.setClip(arrayOfShort[0], arrayOfShort[1], arrayOfShort[2], arrayOfShort[3]);
        int titleX = 56 + xOffset;
        int titleY = 19;
        if (helpFlipState == 0) {
            drawFrameBorder(g, 43 + xOffset, 25, 2, 16777215);
            drawFrameBorder(g, 128 + xOffset, 25, 3, 16777215);
            blinkCounter++;
        }
        switch (pageIndex) {
            case 0: {
                int lineX = 72 + xOffset;
                int lineY = 43;
                if (helpFlipState == 0) {
                    g.setColor(0);
                    g.drawString(helpLines[0], titleX + 1, titleY + 1, 20);
                    g.setColor(255, 255, 255);
                    g.drawString(helpLines[0], titleX, titleY, 20);
                }
                for (int b4 = 1; b4 < helpLines.length / 2 + 1; b4++) {
                    g.setColor(0);
                    g.drawString(helpLines[b4], lineX + 1, lineY + 1 + (b4 - 1) * 30, 20);
                    g.setColor(255, 255, 255);
                    g.drawString(helpLines[b4], lineX, lineY + (b4 - 1) * 30, 20);
                }
                for (int b5 = 0; b5 < menuItemLayout[0].length / 6; b5++) {
                    short x = menuItemLayout[0][b5 * 6];
                    short y = menuItemLayout[0][b5 * 6 + 1];
                    short width = menuItemLayout[0][b5 * 6 + 2];
                    short height = menuItemLayout[0][b5 * 6 + 3];
                    int destX = menuItemLayout[0][b5 * 6 + 4] + xOffset;
                    short destY = menuItemLayout[0][b5 * 6 + 5];
                    drawClipped(g, x, y, width, height, destX, destY, Painter.iconImage, arrayOfShort);
                }
                break;
            }
            case 1: {
                int lineX = 68 + xOffset;
                int lineY = 61;
                if (helpFlipState == 0) {
                    g.setColor(0);
                    g.drawString(helpLines[6], titleX + 1, titleY + 1, 20);
                    g.setColor(255, 255, 255);
                    g.drawString(helpLines[6], titleX, titleY, 20);
                }
                for (int b4 = 7; b4 < helpLines.length - 2; b4++) {
                    g.setColor(0);
                    g.drawString(helpLines[b4], lineX + 1, lineY + 1 + (b4 - 6 - 1) * 30, 20);
                    g.setColor(255, 255, 255);
                    g.drawString(helpLines[b4], lineX, lineY + (b4 - 6 - 1) * 30, 20);
                }
                for (int b5 = 0; b5 < menuItemLayout[1].length / 6 - 2; b5++) {
                    short x = menuItemLayout[1][b5 * 6];
                    short y = menuItemLayout[1][b5 * 6 + 1];
                    short width = menuItemLayout[1][b5 * 6 + 2];
                    short height = menuItemLayout[1][b5 * 6 + 3];
                    int destX = menuItemLayout[1][b5 * 6 + 4] + xOffset;
                    short destY = menuItemLayout[1][b5 * 6 + 5];
                    drawClipped(g, x, y, width, height, destX, destY, Painter.iconImage, arrayOfShort);
                }
                break;
            }
        }
    }

    /**
     * Intersection of two {x, y, width, height} rectangles. Width or height comes out zero or
     * negative when they do not overlap: {14, 14, 148, 182} and {170, 0, 20, 10} give x 170 and
     * width 162 - 170 = -8.
     */
    static short[] intersectShortRect(short[] a, short[] b) {
        int x1 = Math.max(a[0], b[0]);
        int y1 = Math.max(a[1], b[1]);
        int x2 = Math.min(a[0] + a[2], b[0] + b[2]);
        int y2 = Math.min(a[1] + a[3], b[1] + b[3]);
        int w = x2 - x1;
        int h = y2 - y1;
        return new short[]{(short) x1, (short) y1, (short) w, (short) h};
    }

    /**
     * Draws the region srcX, srcY, width, height of img at destX, destY using plain drawImage. The
     * whole image is offset so the region lands there, and the clip, cut down to clipRect, hides
     * the rest.
     */
    static final void drawClipped(Graphics g, int srcX, int srcY, int width, int height, int destX, int destY, Image img, short[] clipRect) {
        short[] clip = intersectShortRect(clipRect, new short[]{(short) destX, (short) destY, (short) width, (short) height});
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
        g.drawImage(img, destX - srcX, destY - srcY, 20);
    }

    /**
     * Draws the help page selected by helpPage.
     */
    private void drawHelpMenu(Graphics g) {
        g.setFont(fontSmall);
        switch (helpPage) {
            case 0:
                drawHelpMenuRows(g);
                break;
            case 1:
                drawHelpA(g);
                break;
            case 2:
                drawHelpBoth(g);
                break;
        }
    }

    /**
     * Help page 1: the lines of block 3 scrolled by helpScrollY, with a down arrow unless the
     * offset is -56 and an up arrow unless it is 0.
     */
    private void drawHelpA(Graphics g) {
        g.fillRect(0, 0, 176, 208);
        g.setClip(0, 14, 176, 182);
        int b2 = 0;
        int b3 = 19;
        for (int b4 = 0; b4 < helpLinesA.length; b4++) {
            g.setColor(0);
            g.drawString(helpLinesA[b4], b2 + 1, b3 + 1 + b4 * 18 + helpScrollY, 20);
            g.setColor(255, 255, 255);
            g.drawString(helpLinesA[b4], b2, b3 + b4 * 18 + helpScrollY, 20);
        }
        if (helpScrollY != -56) {
            drawFrameBorder(g, 88, 203, 1, 16777215);
        }
        if (helpScrollY != 0) {
            drawFrameBorder(g, 88, 4, 0, 16777215);
        }
        blinkCounter++;
    }

    /**
     * Help list: three labels 24 px apart and a blinking pointer at the cursor.
     */
    private void drawHelpMenuRows(Graphics g) {
        g.fillRect(0, 0, 176, 208);
        g.setClip(0, 0, 176, 208);
        String[] arrayOfString = {"操作说明", "游戏关于", "结束帮助"};
        int b2 = 63;
        int b3 = 73;
        for (int b4 = 0; b4 < arrayOfString.length; b4++) {
            g.setColor(0);
            g.drawString(arrayOfString[b4], b2 + 1, b3 + 1 + b4 * 24, 20);
            g.setColor(255, 255, 255);
            g.drawString(arrayOfString[b4], b2, b3 + b4 * 24, 20);
        }
        drawFrameBorder(g, 54, 78 + menuCursor * 24, 3, 16777215);
        blinkCounter++;
    }

    /**
     * Blinking 4-line triangle with its tip at x, y: side 0 points up, 1 down, 2 left and 3 right.
     */
    static void drawFrameBorder(Graphics g, int x, int y, int side, int color) {
        g.setClip(0, 0, 176, 208);
        g.setColor(color);
        if (blinkOn(3)) {
            switch (side) {
                case 0:
                    for (int b2 = 0; b2 < 4; b2++) {
                        g.drawLine(x - b2, y + b2, x + b2, y + b2);
                    }
                    break;
                case 1:
                    for (int b2 = 0; b2 < 4; b2++) {
                        g.drawLine(x - b2, y - b2, x + b2, y - b2);
                    }
                    break;
                case 2:
                    for (int b2 = 0; b2 < 4; b2++) {
                        g.drawLine(x + b2, y - b2, x + b2, y + b2);
                    }
                    break;
                case 3:
                    for (int b2 = 0; b2 < 4; b2++) {
                        g.drawLine(x - b2, y - b2, x - b2, y + b2);
                    }
                    break;
            }
        }
    }

    /**
     * Blink phase from blinkCounter, which callers advance. It is true for the first period counts
     * and false for the next period, then wraps. With period 3, counts 0 to 2 are on, 3 to 5 are
     * off, and 6 wraps to 0.
     */
    static boolean blinkOn(int period) {
        if (blinkCounter >= period * 2) {
            blinkCounter = 0;
        }
        return blinkCounter / period % 2 == 0;
    }

    /**
     * Whether point x, y lies inside the arena. y must be within the Hero depth band and above 0.
     * x must be inside cameraMinX and cameraMaxX less margins of 30 and 20 on vertical stages, or
     * 15 on each side otherwise.
     */
    static final boolean canHit(int x, int y) {
        int i = Hero.getBandBottomZ();
        if (Painter.stageConfig[mapIndex * 18 + 14] != -1) {
            if (x < cameraMinX + 30 || y < Hero.getBandTopZ() || x > cameraMaxX - 20 || y > i || y <= 0) {
                return false;
            }
        } else if (x - 15 < cameraMinX || y < Hero.getBandTopZ() || x + 15 > cameraMaxX || y > Hero.getBandBottomZ() || y <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Whether the player's x and y lie in the box, edges included.
     */
    static final boolean inBox(int left, int top, int width, int height) {
        if (player.x >= left && player.x <= left + width && player.y >= top && player.y <= top + height) {
            return true;
        }
        return false;
    }

    /**
     * Damages every living monster whose box meets attackRect, optionally knocks it back into
     * status 5, and adds progress for each hit. Returns whether anything was hit.
     */
    static final boolean hitMonsters(int[] attackRect, int[] damage, boolean knock) {
        int hits = 0;
        for (int b3 = 0; b3 < monsters.length; b3++) {
            if (monsters[b3].isAlive() && Hero.intersects(attackRect, monsters[b3].getDefaultRect())) {
                monsters[b3].applyDamage(damage, 4);
                if (knock) {
                    monsters[b3].setStatus(5);
                }
                hits++;
                player.addProgress(1, 2, 5);
            }
        }
        if (hits > 0) {
            return true;
        }
        return false;
    }

    /**
     * Damages the player when alive, not in status 13 or 14, not invulnerable, without boost, and
     * overlapping attackRect. Records the hit in stats[0] and damage[0] + damage[2] - defense in
     * stats[1]; with damage {8, 0, 4} and defense 5 that adds 7.
     */
    static final boolean hitPlayer(int[] attackRect, int[] damage, boolean knock) {
        if (player.isAlive() && player.status != 13 && player.status != 14 && !player.invulnerable
                && Hero.intersects(player.getDefaultRect(), attackRect)) {
            if (!Fighter.boostActive && player.status != 14) {
                player.applyDamage(damage, 1);
                player.resetIdle();
                stats[0]++;
                stats[1] += damage[0] + damage[2] - player.defense;
                if (knock) {
                    player.setStatus(5);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Applies item effect v. 1 heals by Enemy.stats[1][4] up to full health; 2, 3 and 4 set one
     * buff and clear the others; 5 adds Enemy.stats[5][5] to elapsedTicks; 6 and 7 arm weapon 0 or
     * 1 with flashCount uses. Other values are only printed.
     */
    static void applyStatus(int v) {
        switch (v) {
            case 1:
                // Adds first, then caps at full health.
                if ((player.life += Enemy.stats[v][4]) > player.getMaxHealth()) {
                    player.life = player.getMaxHealth();
                }
                break;
            case 2:
                defenseBuff = true;
                speedBuff = false;
                attackBuff = false;
                buffTimerB = 0;
                break;
            case 3:
                attackBuff = true;
                speedBuff = false;
                defenseBuff = false;
                buffTimerB = 0;
                break;
            case 4:
                speedBuff = true;
                defenseBuff = false;
                attackBuff = false;
                buffTimerB = 0;
                break;
            case 5:
                player.elapsedTicks += Enemy.stats[v][5];
                break;
            case 6:
                player.weapon = 0;
                player.weaponUses = (byte) flashCount;
                player.armed = true;
                break;
            case 7:
                player.weapon = 1;
                player.weaponUses = (byte) flashCount;
                player.armed = true;
                break;
            default:
                System.out.println("status--------------------> = " + v);
                break;
        }
    }

    /**
     * Highest index holding an entry, or 0 when none does.
     */
    static int maxBuffSlot() {
        int b2 = 0;
        for (int b3 = 0; b3 < player.buffer.length; b3++) {
            if (player.buffer[b3] != -1) {
                b2 = b3;
            }
        }
        return b2;
    }

    // stores v in the first free slot; when full, shifts out and returns the oldest entry
    static int pushBuffSlot(int v) {
        // Index 0 is not used for stored items.
        for (int b2 = 1; b2 < player.buffer.length; b2++) {
            if (player.buffer[b2] == -1) {
                player.buffer[b2] = (byte) v;
                return -1;
            }
        }
        // When the buffer is full, entry 1 is the oldest. With buffer {-1, a, b, c, d, e, f, g},
        // pushing h gives {-1, b, c, d, e, f, g, h} and returns a, which the caller drops back
        // into the world.
        byte b3 = player.buffer[1];
        for (int b4 = 1; b4 < player.buffer.length - 1; b4++) {
            player.buffer[b4] = player.buffer[b4 + 1];
        }
        player.buffer[player.buffer.length - 1] = (byte) v;
        return b3;
    }

    /**
     * Removes the entry at menuCursor by shifting later entries left and emptying the last one;
     * cursor 0 removes nothing. With cursor 2, {x, a, b, c, ...} becomes {x, a, c, ..., -1}.
     */
    static void popBuffSlot() {
        if (menuCursor != 0) {
            if (menuCursor > 0) {
                for (int b2 = menuCursor; b2 < player.buffer.length - 1; b2++) {
                    player.buffer[b2] = player.buffer[b2 + 1];
                }
            }
            player.buffer[player.buffer.length - 1] = -1;
        }
    }

    /**
     * Touching a container (status 0) breaks it and drops its content beside it. Other statuses
     * are picked up, but only when the pickup box also overlaps. Item values in slot 6 decide how: apply it, store it
     * with a popup, or store it and arm the player with it (a weapon, with its uses).
     */
    static final boolean hitItems(int[] rect) {
        for (int b2 = 0; b2 < projectiles.length; b2++) {
            if (projectiles[b2].status != -1 && Hero.intersects(projectiles[b2].getBounds(), rect)) {
                if (projectiles[b2].status == 0) {
                    // A container breaks into its content just beside it, and the method returns,
                    // so one item is handled per call.
                    Enemy.spawn(projectiles[b2].x + 1, 0, projectiles[b2].z - 1, projectiles[b2].weight);
                    projectiles[b2].status = -1;
                    return true;
                }
                // Pickup box offsets and size passed to getPosition for the overlap test.
                int[] arrayOfInt = {-13, -11, 25, 11};
                if (Hero.intersects(projectiles[b2].getBounds(), player.getPosition(arrayOfInt))) {
                    // Column 6 of the item's Enemy.stats row picks how the pickup works.
                    switch (Enemy.stats[projectiles[b2].status][6]) {
                        case 0:
                            applyStatus(projectiles[b2].status);
                            break;
                        case 1: {
                            popupActive = true;
                            popupX = projectiles[b2].x;
                            popupY = projectiles[b2].z;
                            fightCount = projectiles[b2].status;
                            // Storing may push out the oldest entry, which is put back into the
                            // world where this item lay.
                            int dropped = pushBuffSlot(projectiles[b2].status);
                            if (dropped != -1) {
                                Enemy.spawn(projectiles[b2].x, 0, projectiles[b2].z, dropped);
                            }
                            break;
                        }
                        case 2: {
                            int dropped = pushBuffSlot(projectiles[b2].status);
                            if (dropped != -1) {
                                Enemy.spawn(projectiles[b2].x, 0, projectiles[b2].z, dropped);
                            }
                            int n = projectiles[b2].hitPoints;
                            if (player.armed) {
                                switch (player.weapon) {
                                    case 0: {
                                        int weaponStatus = 6;
                                        break;
                                    }
                                    case 1: {
                                        int weaponStatus = 7;
                                        break;
                                    }
                                }
                            }
                            // flashCount carries the item's hitPoints into applyStatus, which arms
                            // the player with that many uses.
                            flashCount = n;
                            applyStatus(projectiles[b2].status);
                            break;
                        }
                    }
                    // Status 15 plays the pickup pose, and the item slot is freed.
                    player.setStatus(15);
                    projectiles[b2].status = -1;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Main loop: each pass handles input, updates, paints, and waits out the rest of frameDelayMs,
     * sleeping 5 ms even when late. A frame with 20 ms of work at 70 ms sleeps 50 ms. When
     * screenId drops below 0 the loop ends and the MIDlet is destroyed; an exception does the
     * same.
     */
    public void run() {
        try {
            while (screenId >= 0) {
                if (!runFlagA && !repaintRequested) {
                    continue;
                }
                repaintRequested = false;
                // The deadline is taken before the work, so the work's time counts toward the
                // frame.
                long frameEnd = System.currentTimeMillis() + frameDelayMs;
                updateInput();
                updateScreen();
                repaint();
                // serviceRepaints waits for paint to finish, so the timing includes drawing.
                serviceRepaints();
                Thread.yield();
                long now = System.currentTimeMillis();
                if (now < frameEnd) {
                    Thread.sleep(frameEnd - now);
                    continue;
                }
                Thread.sleep(5L);
            }
        } catch (Exception exception) {
            System.out.println("Run error ex = " + exception);
        }
        Start.app.destroyApp(true);
    }
}
