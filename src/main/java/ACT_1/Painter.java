package ACT_1;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;

/**
 * The game's data, images and texts, and the drawing helpers. Every table is static: ResourceLoader
 * fills the ones kept in /res/SpData, /res/SceneInfo and /res/OtherInfo, and the rest are held
 * here.
 */
public class Painter {

    static int loadPhase;
    static boolean soundOn;
    /**
     * drawText centres mode-1 text at half of this, 176 >> 1 = 88; the other helpers use 176
     * directly.
     */
    static int canvasWidth = 176;

    static Image[] titleImages;
    static Image[] tileImages;
    static Image[] farLayerImages;
    static Image[] nearLayerImages;
    static Image[] images;
    static Image groundImage;
    static Image iconImage;
    static Image hudImage;
    static Image baseImage;
    static Image bgImage;
    static Image effectSheet;
    static Image itemSheet;
    static Image fallImage;
    static Image[] actorImages;

    // Filled by ResourceLoader: the current level's tables from SpData (loaded per level) and the
    // sprite cubes.
    static byte[] segmentMaps;
    static byte[] segmentStarts;
    static byte[][] mapTiles;
    static short[] enemyTable;
    static short[][][] objectCubeA;
    static short[][][] objectCubeB;
    // Filled by ResourceLoader from SceneInfo: per-map tables.
    static short[] map;
    static byte[] stageConfig;
    static byte[][] farLayerIds;
    static short[][] farLayerX;
    static byte[][] nearLayerIds;
    static short[][] nearLayerX;
    static byte[] demoScript;
    static short[] stageWidths;
    static byte[][] sceneData;
    static byte[][] pathTable;
    static short[][] objectSpawns;
    static short[][] exitTable;
    static short[][] itemSpawns;
    // Filled by ResourceLoader from OtherInfo.
    static int[] backdropColors;
    static int[][] storyTriggers;
    static byte[] mapInfo;
    static byte[] backdropInfo;

    // ---- Tables held in the class (the rest come from res/SpData, SceneInfo, OtherInfo) ----
    // Actor types: 0 player, 1 grunt, 2 thrower, 3 charger, 4 boss of map 2, 5 boss of map 3.
    // Frame numbers index objectCubeB[type] (made by tools/gen_res.py): player 0 stand, 1 walk,
    // 2 swing, 3 lying, 4 hurt, 5 crouch, 6 spin, 7 weapon held, 8 weapon swing, 9 attack-mode
    // stand, 10 attack-mode swing; monsters 0 stand, 1 walk, 2 swing, 3 lying, 4 hurt, and for the
    // two bosses 5/6 stand/swing after their first fall (altFrameSetA/B).

    // Monster statuses 0..23, shared by types 1..5 (read-only, so the rows can be shared).
    static final byte[][] MONSTER_ANIMATIONS = {
        {0, 0, 0, 0}, {1, 0, 1, 0}, {0, 2, 2, 0}, {0, 2, 2, 0},                  // 0 stand, 1 walk, 2, 3 throw
        {4, 4, 4, 4}, {4, 4, 3, 3, 3, 3, 3, 0}, {3}, {1, 0},                    // 4 hurt, 5 knocked down, 6 dying, 7 entry
        {0, 0, 0, 0}, {0, 2, 2, 0}, {0, 2, 2, 2}, {2, 2, 2, 0},                  // 8, 9-11 attacks
        {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},    // 12-16
        {2, 2, 2, 2}, {1, 1, 1, 1}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},    // 17 charge, 18 jump, 19 rock rain, 20, 21
        {4, 4, 4, 4}, {4, 4, 4, 4}                                              // 22, 23 held
    };

    // animations[type][status] -> frame sequence. Player statuses 0..25.
    static byte[][][] animations = {
        {   {0, 0, 0, 0}, {1, 0, 1, 0}, {0, 2, 2, 0}, {0, 0, 0, 0},              // 0 stand, 1 walk, 2 weapon swing, 3
            {4, 4, 4, 4}, {4, 4, 3, 3, 3, 3, 3, 0}, {3}, {0},                    // 4 hurt, 5 knocked down, 6 dying, 7 falling in
            {5, 5, 5, 5, 5, 0}, {0, 2, 2, 2, 2, 0}, {0, 2, 2, 2, 2, 0}, {2, 2, 6, 6, 2, 2}, // 8 rise, 9-11 combo
            {2, 6, 6, 2}, {6, 6, 6, 6, 6, 6, 6, 6}, {6, 6, 6, 6, 6, 6}, {5, 5, 5}, // 12, 13 special, 14 whirlwind, 15 pick up
            {6, 6, 6, 6, 6, 6, 6, 6}, {0}, {0}, {0}, {0}, {0}, {0}, {0},         // 16 = 13 at low health, 17-23
            {1, 0, 1, 0}, {2, 2, 2, 2, 2, 0} },                                 // 24 run, 25 dash attack
        MONSTER_ANIMATIONS, MONSTER_ANIMATIONS, MONSTER_ANIMATIONS, MONSTER_ANIMATIONS, MONSTER_ANIMATIONS
    };

    // Type 4 after its first fall (A) and type 5 (B). Row k stands for status 0, 4, 5, 9, 10, 19,
    // 17, 1, 18, with the same lengths as those statuses' sequences.
    static byte[][] altFrameSetA = {
        {5, 5, 5, 5}, {4, 4, 4, 4}, {4, 4, 3, 3, 3, 3, 3, 5}, {5, 6, 6, 5}, {5, 6, 6, 6},
        {5, 5, 5, 5}, {6, 6, 6, 6}, {5, 5, 5, 5}, {5, 5, 5, 5}
    };
    static byte[][] altFrameSetB = {
        {5, 5, 5, 5}, {4, 4, 4, 4}, {4, 4, 3, 3, 3, 3, 3, 5}, {5, 6, 6, 5}, {5, 6, 6, 6},
        {5, 5, 5, 5}, {6, 6, 6, 6}, {5, 5, 5, 5}, {5, 5, 5, 5}
    };

    // Player holding a weapon: [w] stand, [w+3] walk (w = 0..2), [6] swing (status 2).
    static byte[][] weaponAnimations = {
        {7, 7, 7, 7}, {7, 7, 7, 7}, {7, 7, 7, 7}, {7, 7, 7, 7}, {7, 7, 7, 7}, {7, 7, 7, 7},
        {7, 8, 8, 7}
    };
    // Player in attack mode: 0 stand, 1 walk, 2 run, 3 swings 9-11, 4 hurt, 5 dash 25, 6 pick up.
    static byte[][] attackAnimations = {
        {9, 9, 9, 9}, {9, 9, 9, 9}, {9, 10, 9, 10}, {9, 10, 10, 10, 10, 9}, {4, 4, 4, 4},
        {10, 10, 10, 10, 10, 9}, {5, 5, 5}
    };

    // hitFrames[type][row][frameTick] == 1: the attack lands on that tick. Rows are longer than any
    // sequence, since a status can change without resetting frameTick. The player's swings land on
    // frameTick 4: a swing that the map 1 script starts runs from frameTick 4 (the script reads its
    // next step at frameTick 3), so an earlier hit would never fire there. Player rows: 0 status 9,
    // 1 status 10, 2 status 11, 3 statuses 12 and 25, 4 status 13, 5 unused, 6 status 9 in attack
    // mode, 7 status 25 in attack mode, 8 status 2. Monster rows: 0 statuses 3 and 9, 1 status 10,
    // 2 status 11.
    static final byte[][] MONSTER_HITS = {
        {0, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 1, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 1, 0, 0, 0, 0, 0, 0, 0}
    };
    static byte[][][] hitFrames = {
        {   {0, 0, 0, 0, 1, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 1, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 1, 0, 0, 0, 0, 0},
            {0, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 1, 0, 1, 0, 1, 0, 1, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 1, 0, 0, 0, 0, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 0} },
        MONSTER_HITS, MONSTER_HITS, MONSTER_HITS, MONSTER_HITS, MONSTER_HITS
    };

    // attackPoints[type][k] = {dx, dz, w, h} from the actor's feet, mirrored when facing left. The
    // target's z must lie strictly inside dz..dz+h. Player k: 0 swing 1 (and breaking containers),
    // 1 swing 2, 2 swing 3 / dash, 3 special 13, 4 whirlwind 14. Monster k: 0/1 reach and swings,
    // 2 charge.
    static int[][][] attackPoints = {
        {{0, -8, 40, 16}, {0, -8, 44, 16}, {0, -10, 50, 20}, {-30, -10, 60, 20}, {-40, -12, 80, 24}},
        {{0, -8, 36, 16}, {0, -8, 40, 16}, {-10, -10, 44, 20}},
        {{0, -8, 36, 16}, {0, -8, 40, 16}, {-10, -10, 44, 20}},
        {{0, -8, 36, 16}, {0, -8, 40, 16}, {-10, -10, 44, 20}},
        {{0, -8, 44, 16}, {0, -8, 48, 16}, {-12, -10, 56, 20}},
        {{0, -8, 44, 16}, {0, -8, 48, 16}, {-12, -10, 56, 20}}
    };

    // damageTable[type][attack]: col 4 damage, col 5 energy added to the victim (15 knocks down).
    // Type 0 attacks 0..4 (4 = objects and slashes), monsters 0..2, type 10 the thrown slash.
    static short[][][] damageTable = {
        {{0, 0, 0, 0, 10, 5}, {0, 0, 0, 0, 10, 5}, {0, 0, 0, 0, 14, 16}, {0, 0, 0, 0, 14, 16}, {0, 0, 0, 0, 20, 16}},
        {{0, 0, 0, 0, 6, 5}, {0, 0, 0, 0, 8, 5}, {0, 0, 0, 0, 10, 16}},
        {{0, 0, 0, 0, 6, 5}, {0, 0, 0, 0, 8, 5}, {0, 0, 0, 0, 10, 16}},
        {{0, 0, 0, 0, 6, 5}, {0, 0, 0, 0, 8, 5}, {0, 0, 0, 0, 12, 16}},
        {{0, 0, 0, 0, 12, 6}, {0, 0, 0, 0, 14, 8}, {0, 0, 0, 0, 16, 16}},
        {{0, 0, 0, 0, 12, 6}, {0, 0, 0, 0, 14, 8}, {0, 0, 0, 0, 16, 16}},
        {{0, 0, 0, 0, 0, 0}}, {{0, 0, 0, 0, 0, 0}}, {{0, 0, 0, 0, 0, 0}}, {{0, 0, 0, 0, 0, 0}},
        {{0, 0, 0, 0, 10, 10}}
    };
    // Damage of type-0 attacks 7..9 (no caller passes them).
    static short[] damageBonus = {30, 40, 50};
    // Filled from animData[0][7..9][2] at every fresh start; only written.
    static short[] playerFrames = new short[3];
    /**
     * Column 2 of rows 7..9 holds 30, 40, 50. These are the values copied into playerFrames, and
     * they equal damageBonus.
     */
    static short[][][] animData = {
        {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0},
         {0, 0, 30}, {0, 0, 40}, {0, 0, 50}}
    };

    // boxSize[type] = {width, height} of the body (world clamp, reach, on-screen test).
    static short[][] boxSize = {{24, 48}, {24, 46}, {22, 44}, {28, 48}, {32, 60}, {34, 62}};
    // Booklet on-screen size by Booklet type; only type 24 (decor) reads it.
    static short[][] actorBounds = {
        {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0},
        {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0},
        {0, 0}, {0, 0}, {0, 0}, {0, 0}, {27, 23}
    };
    // Level object sizes by type 32..39; the one reader (LevelScreen.getStateInfo) has no caller.
    static short[][] typeSizes = new short[40][3];
    // offsets[type] = {dx, dy} of the hit spark spawned when an actor is hurt.
    static short[][] offsets = {{10, -24}, {8, -22}, {8, -22}, {8, -24}, {10, -30}, {10, -30}};

    // stateTable[type] = AI behaviours (Enemy2 dir 0..6) picked at random; [0] after a hurt.
    // 0 chase, 1 flank, 2 keep distance, 3 dash, 4 charge, 5 jump (bosses after a fall), 6 rock rain.
    static byte[][] stateTable = {{0}, {0, 1}, {2}, {4, 3}, {0, 6, 5}, {1, 6, 5}};
    // actionNext[type][dir 0..2] = statuses to pick when the player is in reach.
    static byte[][][] actionNext = {
        {{9}, {9}, {9}},
        {{9, 10}, {9, 11}, {9}},
        {{3, 0}, {3, 0}, {3, 0, 0}},
        {{9}, {10}, {9}},
        {{9, 10, 11}, {9, 11}, {10}},
        {{9, 10, 11}, {10, 11}, {11}}
    };
    // moveDeltas[row][actionFrame] = x push: 0 player knocked down, 1 monster knocked down,
    // 2 hurt slide (+1). Row 0 entry 1 must stay >= 15: on map 1 the scripted player starts at
    // x -50, and only this push (a knock-down facing left) gets him past canHit's left edge.
    static byte[][] moveDeltas = {
        {4, 16, 8, 6, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {6, 6, 5, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {2, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}
    };
    // y per knock-down frame: jumpOffsets row 0 the player (by frameTick), frameSteps row 1 the
    // monsters (by actionFrame - 1). Each arc sums to 0.
    static byte[][] jumpOffsets = {{-8, -6, -4, -2, 2, 4, 6, 8, 0, 0}};
    static byte[][] frameSteps = {{-8, -6, -4, -2, 2, 4, 6, 8, 0, 0}, {-6, -4, -2, 2, 4, 6, 0, 0, 0, 0}};

    // animatedTiles[set][code - 65] = tile codes shown in turn (map 2 uses code 65, a torch).
    static byte[][][] animatedTiles = {{{1, 2}}};
    // farLayerY[table][i] = screen y of the bottom of far sprite i (parallel to farLayerIds/X).
    static short[][] farLayerY = {{128, 128, 128, 128}, {128, 128}};
    // exitMarkers[table] = x, y of each exit's arrow (parallel to exitTable; reader has no caller).
    static short[][] exitMarkers = {{520, 120}, {1180, 120}};
    // decorSpawns[table]: trigger x, x, z, direction, speed; no map uses decor (slot 10 = -1).
    static short[][] decorSpawns = {{}};
    // layerData[row] = frame (0..29), side (0 left, else right), z of each runner (object 37).
    static short[][] layerData = {{5, 1, 150, 15, 0, 175}};
    // objectGroups[row] = dx, dz, delay of each member (object 34).
    static short[][] objectGroups = {{0, -25, 0, 30, 0, 10, 60, 25, 20}};
    // Boss reward: limits for stats[0] hits taken (>), [1] damage taken (>), [2] time (>), [3] (<),
    // then the rewards: level, defense, speed, energy.
    static short[] rewardTable = {10, 100, 60, 0, 1, 1, 1, 30};

    // ---- Texts ----
    static String[] texts = {
        "是", "否", "确定", "返回", "任意键继续", "开启声音?", "退出游戏?", "开", "关", "声音",   // 0-9
        "", "", "", "", "", "", "", "", "", "",                                               // 10-19
        "重新开始", "恭喜通关", "返回菜单", "", "", "进入下一关", "", "", "", "",               // 20-29
        "", "取消", "", "按#跳过", "", "返回主菜单"                                            // 30-35
    };
    // 0-2 main menu (drawn one character per row: at least 4 characters), 5-7 pause menu.
    static String[] menuTexts = {
        "开始游戏", "游戏帮助", "退出游戏", "", "", "继续游戏", "游戏帮助", "返回菜单", "声音设置"
    };
    // 0 credits (unreachable), 3 controls, 5 intro, 6 ending, 8 about the game.
    static String[] textBlocks = {
        "江湖行\n\n江湖行制作组\n\n感谢游玩",
        "",
        "",
        "操作说明\n2 上移  8 下移\n4 左移  6 右移\n连按两次方向键跑动\n5 攻击 连按出连招\n"
            + "跑动中按5 冲刺斩\n3 旋风斩\n体力低时按3 狂风斩\n走近道具按5拾取\n打破木箱得到道具\n"
            + "站在地刺上按7 升空\n右软键 暂停\n#键 跳过开场",
        "",
        "天下大乱 官府横行\n百姓苦不堪言\n少年侠客路见不平\n夜闯官府救出乡亲\n却被官兵一路追杀\n"
            + "他必须杀出重围\n打败守关的将军\n方能逃出生天",
        "将军倒下了\n官兵四散而逃\n乡亲们终于得救\n侠客转身离去\n江湖路远\n后会有期",
        "",
        "游戏关于\n这是一款横版动作游戏\n你将扮演一名少年侠客\n一路击败官兵\n拾取秘籍和兵器\n"
            + "打败守关的将军\n祝你游戏愉快"
    };
    // storyTexts[story - 1][entry]: first character the speaker (0 hero, 1 soldier, 2 general).
    // Row 0 is the first story trigger of a level, row 1 the second (both on map 2).
    static String[][] storyTexts = {
        {"1站住!你这个逃犯!", "0官府欺压百姓 我今日替天行道", "1少废话 给我拿下!"},
        {"2哈哈哈 小子 你终于来了", "0就是你下令烧了村子?", "2少废话 受死吧!"}
    };
    // stageNames[level] (at most 8 characters).
    static String[] stageNames = {
        "序章", "夜闯官府", "城外官道", "将军府", "第四关", "第五关", "第六关", "第七关", "第八关",
        "第九关", "第十关", "第十一关", "第十二关", "第十三关", "第十四关", "第十五关", "第十六关",
        "第十七关", "第十八关", "第十九关"
    };
    // Only [0] is read, for its length (the tip's delay).
    static String[] stageTips = {"小心官兵的埋伏"};

    // Image indices of the sprite sheets, one PNG each.
    static final int SPRITE_SHEETS = 7;

    /**
     * Indexed by the two-bit flags of getFrameFlags. Bit 0 mirrors horizontally and bit 1 flips
     * vertically (MIRROR_ROT180 is a vertical flip), so 3 is ROT180. The order must stay as it is,
     * so that XOR 1 or XOR 2 toggles just one axis.
     */
    static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180};

    static Random random = new Random();

    Painter() {
    }

    /**
     * A missing or unreadable PNG is logged and gives null instead of throwing, so loading goes
     * on. The slot is left null for later draws.
     */
    static Image loadImage(String name) {
        try {
            return Image.createImage("/img/" + name + ".png");
        } catch (Exception ex) {
            System.out.println("loadImage " + name + " ex = " + ex);
            return null;
        }
    }

    // The startup screen shows tileImages[3] until the stage tiles take its place.
    void loadStartup() {
        // prepareLoading writes tileImages[3] without creating the array, so this must run before
        // any stage loads.
        tileImages = new Image[4];
        tileImages[3] = loadImage("startup");
    }

    void loadTitle() {
        titleImages = new Image[4];
        for (int i = 0; i < titleImages.length; i++) {
            titleImages[i] = loadImage("title" + i);
        }
    }

    void loadResources() {
        // One PNG per sheet, spr0 to spr6.
        images = new Image[SPRITE_SHEETS];
        for (int i = 0; i < images.length; i++) {
            images[i] = loadImage("spr" + i);
        }
        hudImage = loadImage("hud");
        effectSheet = loadImage("effect");
        itemSheet = loadImage("item");
        baseImage = loadImage("base");
        bgImage = loadImage("bg");
        iconImage = loadImage("icon");
        fallImage = loadImage("fall");
        actorImages = new Image[]{loadImage("actor1"), loadImage("actor2"), loadImage("actor3")};
    }

    // Before a stage: its SpData tables and stage images; before the menu: the title images.
    void prepareLoading(int state, int subState) {
        // Scene 6 is a stage. Its tables are loaded first, then its images replace the startup
        // slot and the layer arrays.
        if (GameCanvas.pendingScene == 6) {
            new ResourceLoader().loadObjectData(GameCanvas.currentLevel);
            tileImages[3] = loadImage("tiles");
            groundImage = loadImage("ground");
            farLayerImages = new Image[]{loadImage("far1")};
            nearLayerImages = new Image[]{loadImage("near1")};
        } else if (titleImages == null) {
            loadTitle();
        }
    }

    // Background of the prompt and pause screens; it uses no image, since it can show at any time.
    static void drawFrame(Graphics g) {
        // The clip is reset first, since a previous draw may have left a smaller one that would
        // cut the fill.
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setColor(0x841884);
        // drawRect covers w + 1 pixels, so x 1..174 and y 1..206 leave a one-pixel margin on the
        // 176 x 208 screen.
        g.drawRect(1, 1, 173, 205);
    }

    void drawFrame(Graphics g, short[] rect, int x, int y, byte flags, Image img) {
        // rect holds {srcX, srcY, w, h} within img, drawn with its top-left at x, y.
        g.drawRegion(img, rect[0], rect[1], rect[2], rect[3], TRANSFORMS[flags], x, y, Graphics.TOP | Graphics.LEFT);
    }

    void drawFrameMirrored(Graphics g, short[] rect, int x, int y, byte flags, Image img) {
        // XOR 1 toggles the mirror bit. For example, flags 2 (flipped) become 3, ROT180.
        g.drawRegion(img, rect[0], rect[1], rect[2], rect[3], TRANSFORMS[flags ^ 1], x, y, Graphics.TOP | Graphics.LEFT);
    }

    void drawFrameFlipped(Graphics g, short[] rect, int x, int y, byte flags, Image img) {
        // XOR 2 toggles the vertical flip. For example, flags 1 (mirrored) become 3.
        g.drawRegion(img, rect[0], rect[1], rect[2], rect[3], TRANSFORMS[flags ^ 2], x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Bit 0 mirrors a piece whose rect index is negative, bit 1 flips one whose image index is.
    static byte getFrameFlags(int imgIndex, int rectIndex) {
        // Example: imgIndex -3 with rectIndex 5 gives 2 (flip only); both negative give 3.
        return (byte) ((rectIndex < 0 ? 1 : 0) | (imgIndex < 0 ? 2 : 0));
    }

    // flag 1 mirrors the region horizontally.
    static void drawRegion(Graphics g, int srcX, int srcY, int w, int h, int dstX, int dstY, int flag, Image img) {
        // Any flag other than 1, including 2, draws unmirrored.
        g.drawRegion(img, srcX, srcY, w, h, flag == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, dstX, dstY, Graphics.TOP | Graphics.LEFT);
    }

    // Outlined text; mode 1 centres it on the screen and ignores x.
    static void drawText(Graphics g, String s, int x, int y, int color, int outlineColor, int mode) {
        int anchor = Graphics.TOP | Graphics.LEFT;
        if (mode == 1) {
            x = canvasWidth >> 1;
            anchor = Graphics.TOP | Graphics.HCENTER;
        }
        g.setFont(GameCanvas.fontSmall);
        // The outline is drawn first at four one-pixel offsets, then the text goes on top.
        // Swapping the order would bury the text under its outline.
        g.setColor(outlineColor);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    // Breaks a text at '\n' and wraps it to 150 pixels of the small font; never empty.
    static String[] splitLines(String s) {
        // Widths are measured from the line start up to and including char i, so each character
        // costs one substringWidth call over the growing line.
        Vector lines = new Vector();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                lines.addElement(s.substring(start, i));
                start = i + 1;
            } else if (GameCanvas.fontSmall.substringWidth(s, start, i + 1 - start) > 150) {
                lines.addElement(s.substring(start, i));
                start = i;
            }
        }
        // The last piece is always added. An empty string gives {""}, and a trailing '\n' gives a
        // final empty line, e.g. "ab\n" gives {"ab", ""}.
        lines.addElement(s.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    static boolean isOnScreen(int x, int y, int w, int h) {
        // w and h count on both sides of x, y, so x = -20 with w = 24 still counts as visible. The
        // comparisons are strict, so touching an edge is off-screen.
        return x + w > 0 && x - w < 176 && y + h > 0 && y - h < 208;
    }

    static int nextRandom() {
        return random.nextInt();
    }

    // 0 to n - 1.
    int randomInt(int n) {
        // >>> 1 clears the sign bit, so the remainder is never negative. n must be non-zero, since
        // n = 0 throws ArithmeticException.
        return (random.nextInt() >>> 1) % n;
    }

    byte randomByte() {
        // Keeps the low 8 bits, so the result is -128..127.
        return (byte) random.nextInt();
    }

    // Turns the sound on and plays a tone.
    static void playSound(int n) {
        // Unlike startSound, this forces sound on whatever the option was.
        soundOn = true;
        tone(n);
    }

    static void startSound(int n) {
        if (soundOn) {
            tone(n);
        }
    }

    // A tone has nothing left to stop; switching off also turns the option off.
    static void switchSound(boolean off, int n) {
        // This only ever clears soundOn; with off false it changes nothing.
        if (off) {
            soundOn = false;
        }
    }

    static void tone(int n) {
        try {
            // The note is 60 + n semitones, with 60 as middle C, lasting 150 ms at volume 60 of
            // 100. A note outside 0..127 makes playTone throw, and the catch only logs, so the
            // game goes on silent.
            Manager.playTone(60 + n, 150, 60);
        } catch (Exception ex) {
            System.out.println("tone ex = " + ex);
        }
    }
}
