/*
 * Keeps a pooled actor whose bounds and sprite come from static tables indexed by its status.
 * reset and assign set position, motion and timing fields, and spawn takes a free entry of
 * GameCanvas.projectiles through findFreeSlot and places it there. getBounds and the frame
 * accessors read stats, frameIndexes, tileOffsets and tileRects using the current status, and tick
 * does no work.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends ActorBase
{
    int originX;
    int velocity;
    int lastX;
    int stepIndex;
    int lifeLeft;
    static final byte KIND_NORMAL = 0;
    static final byte KIND_FAST = 1;
    int weight;
    int delay;
    int hitPoints;
    static final byte STATE_IDLE = 0;
    static final byte STATE_WALK = 1;
    static final byte STATE_ATTACK = 2;
    static final byte STATE_HURT = 3;
    static final byte STATE_JUMP = 4;
    static final byte STATE_FALL = 5;
    static final byte STATE_DIE = 6;
    static final byte STATE_SPAWN = 7;
    static final int[][] stats;
    static final byte[][] frameIndexes;
    static final short[][] tileOffsets;
    static final short[][] tileRects;

    Enemy() {
    }

    void reset(final int id, final int x, final int y, final int z, final int delay, final int startY) {
        // These go to static fields, so every Enemy sees the canvas and data stored by its most
        // recent reset.
        Enemy.gameState = Start.canvas;
        Enemy.painter = GameCanvas.data;
        super.id = id;
        super.x = x;
        super.y = y;
        super.z = z;
        this.delay = delay;
        super.startY = startY;
        // Starts inactive but visible, with no target frame.
        super.active = false;
        super.visible = true;
        super.targetFrame = -1;
        super.startFrame = 0;
    }

    /**
     * Also sets stepIndex back to 0, so motion restarts from its first step.
     */
    void assign(final int lastX, final int originX, final int velocity, final int weight, final int status, final int lifeLeft) {
        this.lastX = lastX;
        this.originX = originX;
        this.velocity = velocity;
        this.weight = weight;
        super.status = status;
        this.lifeLeft = lifeLeft;
        this.stepIndex = 0;
    }

    /**
     * Returns null when no slot is free; otherwise the entry keeps its slot number as id.
     */
    static Enemy spawn(final int x, final int y, final int z, final int status) {
        final int slot = Enemy.gameState.findFreeSlot(GameCanvas.projectiles);
        if (slot != -1) {
            GameCanvas.projectiles[slot].x = x;
            GameCanvas.projectiles[slot].y = y;
            GameCanvas.projectiles[slot].z = z;
            GameCanvas.projectiles[slot].status = status;
            GameCanvas.projectiles[slot].id = slot;
            // Only statuses whose column 7 is above 2 overwrite hitPoints: statuses 6 and 7 get 9,
            // and the others keep their earlier value.
            if (Enemy.stats[status][7] > 2) {
                GameCanvas.projectiles[slot].hitPoints = Enemy.stats[status][7];
            }
            return GameCanvas.projectiles[slot];
        }
        return null;
    }

    void tick() {
    }

    void render(final Graphics graphics) {
        super.draw(graphics);
    }

    int[] getBounds() {
        // Columns 0 to 3 give the offset and size, e.g. status 0 yields {x-18, z-26, 32, 26}.
        return new int[] { super.x + Enemy.stats[super.status][0], super.z + Enemy.stats[super.status][1], Enemy.stats[super.status][2], Enemy.stats[super.status][3] };
    }

    byte[] getFrameIndices(final int objType, final int status) {
        return Enemy.frameIndexes[status];
    }

    short[] getFrameRects(final int objType, final int frameIndex) {
        return Enemy.tileOffsets[frameIndex];
    }

    short[] getFrameCoords(final int objType, final int rectIndex) {
        return Enemy.tileRects[Math.abs(rectIndex) - 1];
    }

    Image getImage(final int objType, final int frameIndex) {
        return Painter.effectSheet;
    }

    static {
        // One row per status: columns 0 to 3 feed getBounds and column 7 feeds spawn.
        stats = new int[][] { { -18, -26, 32, 26, 0, 0, 0, 1 }, { -10, -15, 16, 15, 80, 0, 0, 1 }, { -12, -12, 25, 14, 0, 0, 1, 1 }, { -12, -12, 25, 14, 0, 0, 1, 1 }, { -12, -12, 25, 14, 0, 0, 1, 1 }, { -10, -9, 18, 9, 0, 500, 0, 1 }, { -15, -5, 29, 5, 0, 0, 2, 9 }, { -15, -5, 29, 5, 0, 0, 2, 9 } };
        frameIndexes = new byte[][] { { 0 }, { 1 }, { 3 }, { 4 }, { 5 }, { 6, 7 }, { 8, 9, 10 }, { 11 } };
        // Rows 8 to 10 hold two four-value parts each; second values run from 1 to 12, matching
        // tileRects under the 1-based lookup.
        tileOffsets = new short[][] { { 0, 1, -18, -26 }, { 0, 2, -9, -15 }, { 0, 3, -9, -15 }, { 0, 4, -13, -14 }, { 0, 5, -13, -14 }, { 0, 6, -13, -14 }, { 0, 7, -9, -9 }, { 0, 8, -9, -9 }, { 0, 12, -16, -5, 0, 9, 7, -18 }, { 0, 12, -16, -5, 0, 10, 8, -17 }, { 0, 12, -16, -5, 0, 11, 8, -18 }, { 0, 12, -16, -5 } };
        tileRects = new short[][] { { 0, 0, 32, 26 }, { 0, 0, 16, 15 }, { 16, 26, 16, 15 }, { 0, 0, 25, 14 }, { 0, 15, 25, 14 }, { 25, 16, 25, 14 }, { 31, 30, 18, 9 }, { 57, 17, 18, 9 }, { 63, 35, 8, 17 }, { 71, 35, 8, 16 }, { 79, 35, 7, 17 }, { 0, 30, 29, 5 } };
    }
}
