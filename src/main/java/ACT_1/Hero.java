/*
 * Models a combatant actor with life, energy and defense, whose numeric action status picks its
 * animation from shared Painter tables, with optional alternate frame sets. setAction restarts the
 * animation and, for statuses 4 and 5, spawns a kind-0 Actor ahead of it. Hits travel as a
 * four-int array that getDamageInfo builds and applyDamage consumes. getPosition and
 * getDefaultRect produce world boxes, and intersects tests them for overlap. The draw lookups read
 * objectCubeA and objectCubeB, which ResourceLoader.loadObjectData fills.
 */
package ACT_1;

import javax.microedition.lcdui.Image;

public class Hero extends ActorBase {

    int baseY;
    int baseX;
    int moveSpeed;
    int dir;
    byte actionFrame;
    int life;
    int energy;
    int score;
    boolean useAltSprites;
    boolean useAltSprites2;
    int attackTick;
    int damageBase;
    int defense;
    boolean jumping;
    int prevHp;
    int hp;
    int speedBonus;
    /**
     * Static, so every Hero shares the one push offset that moveBy accumulates.
     */
    static int pushX = 0;
    static boolean attackHit;
    static final int STATE_0 = 0;
    static final int STATE_1 = 1;
    static final int STATE_2 = 2;
    static final int STATE_3 = 3;
    static final int STATE_4 = 4;
    static final int STATE_5 = 5;
    static final int STATE_6 = 6;
    static final int STATE_7 = 7;
    static final int STATE_8 = 8;
    static final int STATE_9 = 9;
    static final int STATE_10 = 10;
    static final int STATE_11 = 11;
    static final int STATE_12 = 12;
    static final int STATE_13 = 13;
    static final int STATE_14 = 14;
    static final int STATE_15 = 15;
    static final int STATE_16 = 16;
    static final int STATE_17 = 17;
    static final int STATE_18 = 18;
    static final int STATE_19 = 19;
    static final int STATE_20 = 20;
    static final int STATE_21 = 21;
    static final int STATE_22 = 22;
    static final int STATE_23 = 23;
    static final int STATE_24 = 24;
    static final int STATE_25 = 25;

    Hero() {
    }

    /**
     * Does not call ActorBase.init, so position, type and the shared statics keep whatever they
     * already held.
     */
    void init(int status, int direction, int life, int baseX, int moveSpeed, int dir, int baseY, int reserved,
        int defense, int damageBase, int speedBonus) {

        this.status = status;
        this.direction = direction;
        this.life = life;
        this.baseX = baseX;
        this.moveSpeed = moveSpeed;
        this.dir = dir;
        setDirection(dir, 0);
        this.baseY = baseY;
        this.defense = defense;
        this.damageBase = damageBase;
        this.speedBonus = speedBonus;
        actionFrame = 0;
        hp = 0;
        attackTick = 0;
        visible = true;
        useAltSprites = false;
        useAltSprites2 = false;
    }

    // Directions 7 and 8 are kept once set
    void setDirection(int dir, int objType) {
        if (this.dir != 7 && this.dir != 8) {
            this.dir = dir;
        }
    }

    /**
     * Resets frameTick even when the status is unchanged, so calling it again restarts the
     * animation.
     */
    void setAction(int status) {
        if (this.status != status) {
            this.status = status;
        }
        actionFrame = 0;
        frameTick = 0;
        switch (status) {
            case 0:
                y = 0;
                break;

            // applyDamage and takeDamage both call setAction(4), so every hit also spawns an Actor
            // when a slot is free.
            case 5:
            case 4:
                spawnProjectile();
                break;

            default:
                break;
        }
    }

    /**
     * actionFrame must be a valid column of moveDeltas[row]; with direction 1, row 2 and a delta
     * of 3, pushX drops by 4.
     */
    void moveBy(int row) {
        // Direction 1 moves pushX down and 0 moves it up; row 2 adds one extra unit per step. Other
        // directions leave it unchanged.
        switch (direction) {
            case 1:
                if (row == 2) {
                    pushX -= Painter.moveDeltas[row][actionFrame] + 1;
                } else {
                    pushX -= Painter.moveDeltas[row][actionFrame];
                }
                break;

            case 0:
                if (row == 2) {
                    pushX += Painter.moveDeltas[row][actionFrame] + 1;
                } else {
                    pushX += Painter.moveDeltas[row][actionFrame];
                }
                break;
        }
    }

    static int getBandTopZ() {
        // The hero table holds two 20-entry rows by level, at 0..19 and 20..39, so mapIndex must
        // stay below 20.
        return Painter.map[GameCanvas.mapIndex + 20];
    }

    /**
     * The bottom is the top plus map[mapIndex]: a top of 100 with 40 stored gives 140.
     */
    static int getBandBottomZ() {
        return Painter.map[GameCanvas.mapIndex + 20] + Painter.map[GameCanvas.mapIndex];
    }

    /**
     * Any status not listed here, including an unknown one, counts as alive.
     */
    boolean isAlive() {
        switch (status) {
            case -1:
            case 5:
            case 6:
            case 7:
            case 18:
                return false;
        }
        return true;
    }

    /**
     * Fills [0] damage, [1] energy change, [2] damageBase and [3] facing. For type 0, frames 7 to
     * 9 take damage from damageBonus, so frame 8 reads damageBonus[1]. A failed index is logged,
     * and entries not yet written stay 0.
     */
    int[] getDamageInfo(int frameIdx) {
        int[] dmg = new int[4];
        try {
            if (type == 0) {
                if (frameIdx == 7 || frameIdx == 8 || frameIdx == 9) {
                    dmg[0] = Painter.damageBonus[frameIdx - 7];
                } else {
                    dmg[0] = Painter.damageTable[type][frameIdx][4];
                }
            } else {
                dmg[0] = Painter.damageTable[type][frameIdx][4];
            }
            dmg[1] = Painter.damageTable[type][frameIdx][5];
            dmg[2] = damageBase;
            dmg[3] = direction;
        } catch (Exception ex) {
            System.out.println((new StringBuffer()).append("DamageSupply error ").append(ex).toString());
        }
        return dmg;
    }

    void applyDamage(int[] dmg, int frameIndex) {
        // Defense is subtracted from the sum: dmg[0] of 5, dmg[2] of 3 and defense of 2 lower life
        // by 6.
        life -= dmg[0] + dmg[2] - defense;
        energy += dmg[1];
        setAction(4);
        targetFrame = 0;
        // Face the attacker
        if (dmg[3] == 0) {
            direction = 1;
        } else {
            direction = 0;
        }
    }

    /**
     * Applies the amounts as given, with no defense and no change of facing.
     */
    void takeDamage(int damage, int energyDelta) {
        life -= damage;
        energy += energyDelta;
        setAction(4);
        targetFrame = 0;
    }

    /**
     * rect holds an x offset, z offset, width and height relative to the hero. With x at 100 and
     * rect {10, -5, 20, 30}, direction 1 gives x 110, and any other direction gives 100 - 20 - 10
     * = 70, the mirror image about x.
     */
    int[] getPosition(int[] rect) {
        if (direction == 1) {
            return new int[]{
                x + rect[0],
                z + rect[1],
                rect[2],
                rect[3]
            };
        }
        return new int[]{
            x - rect[2] - rect[0],
            z + rect[1],
            rect[2],
            rect[3]
        };
    }

    /**
     * Returns a 20-wide box centred on x with zero height; through intersects it overlaps another
     * box only when z lies strictly inside that box's z range.
     */
    int[] getDefaultRect() {
        int[] rect = new int[4];
        if (direction == 1) {
            rect[0] = x - 10;
        } else {
            rect[0] = x - 10;
        }
        rect[1] = z;
        rect[2] = 20;
        rect[3] = 0;
        return rect;
    }

    /**
     * Edges that only touch do not count: {0,0,10,10} and {10,0,5,5} give false because 10 > 10
     * fails.
     */
    static boolean intersects(int[] a, int[] b) {
        if (a == null || b == null) {
            return false;
        }
        return a[0] < b[0] + b[2]
            && a[0] + a[2] > b[0]
            && a[1] < b[1] + b[3]
            && a[1] + a[3] > b[1];
    }

    /**
     * frameIndex receives the status from ActorBase. useAltSprites is tested first, so it wins
     * when both flags are set, and statuses outside the listed cases fall through to the normal
     * table.
     */
    @Override
    byte[] getFrameIndices(int objType, int frameIndex) {
        if (useAltSprites) {
            switch (frameIndex) {
                case 0:
                    return Painter.altFrameSetA[0];

                case 1:
                    return Painter.altFrameSetA[7];

                case 4:
                    return Painter.altFrameSetA[1];

                case 5:
                    return Painter.altFrameSetA[2];

                case 9:
                    return Painter.altFrameSetA[3];

                case 10:
                    return Painter.altFrameSetA[4];

                case 17:
                    return Painter.altFrameSetA[6];

                case 18:
                    return Painter.altFrameSetA[8];

                case 19:
                    return Painter.altFrameSetA[5];

                default:
                    break;
            }
        }
        if (useAltSprites2) {
            switch (frameIndex) {
                case 0:
                    return Painter.altFrameSetB[0];

                case 1:
                    return Painter.altFrameSetB[7];

                case 4:
                    return Painter.altFrameSetB[1];

                case 5:
                    return Painter.altFrameSetB[2];

                case 9:
                    return Painter.altFrameSetB[3];

                case 10:
                    return Painter.altFrameSetB[4];

                case 17:
                    return Painter.altFrameSetB[6];

                case 18:
                    return Painter.altFrameSetB[8];

                case 19:
                    return Painter.altFrameSetB[5];

                default:
                    break;
            }
        }
        return Painter.animations[type][frameIndex];
    }

    @Override
    short[] getFrameRects(int objType, int frameIndex) {
        return Painter.objectCubeB[type][frameIndex];
    }

    @Override
    short[] getFrameCoords(int objType, int frameIndex) {
        return Painter.objectCubeA[type][Math.abs(frameIndex) - 1];
    }

    /**
     * The first value of each piece selects the image, with its sign dropped as in getFrameCoords.
     */
    @Override
    Image getImage(int objType, int frameIndex) {
        return Painter.images[Math.abs(frameIndex)];
    }

    /**
     * Any direction other than 1 draws mirrored.
     */
    @Override
    int getStage() {
        if (direction == 1) {
            return 0;
        }
        return 1;
    }

    /**
     * Places the Actor offsets[type][0] to the side the hero faces, at z + 1, with timer 1 so it
     * ends after one animation pass. Direction 0 matches the mirrored case of Actor.getStage, and
     * when no slot is free nothing spawns.
     */
    void spawnProjectile() {
        int offX = Painter.offsets[type][0];
        int offY = Painter.offsets[type][1];
        ActorBase actor;
        if (direction == 0) {
            actor = Actor.make((byte) 0, x - offX, y + offY, z + 1, 1, GameCanvas.sprites);
            if (actor != null) {
                actor.direction = 0;
            }
        } else {
            actor = Actor.make((byte) 0, x + offX, y + offY, z + 1, 1, GameCanvas.sprites);
            if (actor != null) {
                actor.direction = 1;
            }
        }
    }
}
