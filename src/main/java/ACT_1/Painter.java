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

    //@@TABLES@@
    //TEMP-BEGIN
    static byte[][][] animations; static byte[][][] hitFrames; static int[][][] attackPoints; static short[][][] damageTable;
    static short[] damageBonus; static short[] playerFrames; static short[][][] animData; static short[][] boxSize; static short[][] actorBounds;
    static short[][] typeSizes; static short[][] offsets; static byte[][] stateTable; static byte[][][] actionNext; static byte[][] moveDeltas;
    static byte[][] jumpOffsets; static byte[][] frameSteps; static byte[][] altFrameSetA; static byte[][] altFrameSetB; static byte[][] weaponAnimations;
    static byte[][] attackAnimations; static byte[][][] animatedTiles; static short[][] farLayerY; static short[][] exitMarkers; static short[][] decorSpawns;
    static short[][] layerData; static short[][] objectGroups; static short[] rewardTable; static String[][] storyTexts; static String[] stageNames;
    static String[] stageTips; static String[] texts; static String[] menuTexts; static String[] textBlocks;
    //TEMP-END

    // Image indices of the sprite sheets, one PNG each.
    static final int SPRITE_SHEETS = 7;

    static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180};

    static Random random = new Random();

    Painter() {
    }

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
    }

    // Before a stage: its SpData tables and stage images; before the menu: the title images.
    void prepareLoading(int state, int subState) {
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
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setColor(0x841884);
        g.drawRect(1, 1, 173, 205);
    }

    void drawFrame(Graphics g, short[] rect, int x, int y, byte flags, Image img) {
        g.drawRegion(img, rect[0], rect[1], rect[2], rect[3], TRANSFORMS[flags], x, y, Graphics.TOP | Graphics.LEFT);
    }

    void drawFrameMirrored(Graphics g, short[] rect, int x, int y, byte flags, Image img) {
        g.drawRegion(img, rect[0], rect[1], rect[2], rect[3], TRANSFORMS[flags ^ 1], x, y, Graphics.TOP | Graphics.LEFT);
    }

    void drawFrameFlipped(Graphics g, short[] rect, int x, int y, byte flags, Image img) {
        g.drawRegion(img, rect[0], rect[1], rect[2], rect[3], TRANSFORMS[flags ^ 2], x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Bit 0 mirrors a piece whose rect index is negative, bit 1 flips one whose image index is.
    static byte getFrameFlags(int imgIndex, int rectIndex) {
        return (byte) ((rectIndex < 0 ? 1 : 0) | (imgIndex < 0 ? 2 : 0));
    }

    // flag 1 mirrors the region horizontally.
    static void drawRegion(Graphics g, int srcX, int srcY, int w, int h, int dstX, int dstY, int flag, Image img) {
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
        lines.addElement(s.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    static boolean isOnScreen(int x, int y, int w, int h) {
        return x + w > 0 && x - w < 176 && y + h > 0 && y - h < 208;
    }

    static int nextRandom() {
        return random.nextInt();
    }

    // 0 to n - 1.
    int randomInt(int n) {
        return (random.nextInt() >>> 1) % n;
    }

    byte randomByte() {
        return (byte) random.nextInt();
    }

    // Turns the sound on and plays a tone.
    static void playSound(int n) {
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
        if (off) {
            soundOn = false;
        }
    }

    static void tone(int n) {
        try {
            Manager.playTone(60 + n, 150, 60);
        } catch (Exception ex) {
            System.out.println("tone ex = " + ex);
        }
    }
}
