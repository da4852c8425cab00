/*
 * Defines a short-lived sprite whose four kinds each own a row in three static tables.
 * FRAME_INDICES lists which FRAME_RECTS entry plays on each draw. Each FRAME_RECTS entry holds
 * groups of four shorts: a value for Painter.getFrameFlags, a 1-based FRAME_COORDS index, an x
 * offset and a y offset. make fills the slot that gameState.findFreeSlot picks in the given array
 * and sets status to the kind, so status selects the table row. paint draws through
 * ActorBase.draw, counts whole animation passes against timer, and sets status to -1 once timer
 * reaches zero.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor extends ActorBase {

    static final byte KIND_0 = 0;
    static final byte KIND_1 = 1;
    static final byte KIND_2 = 2;
    static final byte KIND_3 = 3;
    /**
     * One row per status, and each value is a FRAME_RECTS index for one draw: row 0 plays entry 1
     * and then entry 0, so one pass takes two draws.
     */
    static final byte[][] FRAME_INDICES = {
        {
            1, 0
        }, {
            0, 1
        }, {
            0, 1, 2, 3, 4
        }, {
            0, 1, 2, 3, 4
        }
    };
    /**
     * An entry with 16 values, like the last one in row 2, paints four pieces in one frame.
     */
    static final short[][][] FRAME_RECTS = {
        {
            {
                0, 1, -23, -42
            }, {
                0, 2, -24, -41
            }, {
                0, 3, -20, -39
            }, {
                0, 4, -12, -33
            }
        }, {
            {
                0, 1, -22, -21
            }, {
                0, 2, -27, -24
            }, {
                0, 3, -29, -28
            }, {
                0, 4, -31, -30
            }, {
                0, 5, -32, -32
            }, {
                0, 6, -31, -33
            }, {
                0, 7, -33, -32
            }
        }, {
            {
                0, 1, -24, -14
            }, {
                0, 2, -19, -48
            }, {
                0, 3, -24, -43
            }, {
                0, 4, -30, -47
            }, {
                0, 5, -9, -18, 0, 6, -12, -34, 0, 7, -36, -11, 0, 8, 27, -11
            }
        }, {
            {
                0, 1, -16, -15
            }, {
                0, 2, -13, -22
            }, {
                0, 3, -14, -25
            }, {
                0, 4, -15, -26
            }, {
                0, 5, -14, -27
            }
        }
    };

    /**
     * ActorBase.draw subtracts the third and fourth values when it mirrors or flips a piece, so
     * they act as its width and height.
     */
    static final short[][][] FRAME_COORDS = {
        {
            {
                0, 0, 48, 43
            }, {
                47, 7, 40, 35
            }, {
                92, 7, 40, 35
            }, {
                132, 19, 23, 23
            }
        }, {
            {
                0, 0, 59, 57
            }, {
                57, 0, 63, 57
            }, {
                96, 0, 58, 53
            }, {
                154, 0, 61, 57
            }, {
                215, 0, 63, 60
            }, {
                278, 0, 62, 62
            }, {
                340, 0, 65, 62
            }
        }, {
            {
                0, 44, 48, 14
            }, {
                106, 0, 37, 48
            }, {
                0, 0, 47, 43
            }, {
                47, 0, 59, 47
            }, {
                50, 48, 9, 10
            }, {
                62, 47, 16, 11
            }, {
                85, 48, 8, 8
            }, {
                99, 47, 9, 11
            }
        }, {
            {
                0, 12, 27, 14
            }, {
                27, 2, 28, 24
            }, {
                55, 5, 25, 21
            }, {
                81, 0, 29, 26
            }, {
                110, 0, 29, 26
            }
        }
    };

    int frameNo = 0;
    /**
     * Holds the number of animation passes left; a negative value never counts down, so the actor
     * keeps looping.
     */
    short timer;
    byte kind;

    Actor() {
    }

    /**
     * Reuses the Actor object already in the chosen slot, so every slot must hold one; returns
     * null and changes nothing when findFreeSlot gives -1.
     */
    static Actor make(byte kind, int x, int y, int z, int timer, Actor[] actors) {
        // findFreeSlot is called through the static gameState before it is reassigned below, so
        // an earlier init or make must already have set it.
        int kindIndex = gameState.findFreeSlot(actors);
        if (kindIndex == -1) {
            return null;
        }
        gameState = Start.canvas;
        painter = GameCanvas.data;
        actors[kindIndex].kind = kind;
        actors[kindIndex].id = kindIndex;
        actors[kindIndex].x = x;
        actors[kindIndex].y = y;
        actors[kindIndex].z = z;
        actors[kindIndex].timer = (short) timer;
        // The frame tables are indexed by status, not kind, so kind must stay within 0..3 for its
        // rows to exist.
        actors[kindIndex].status = kind;
        actors[kindIndex].visible = true;
        actors[kindIndex].frameTick = 0;
        return actors[kindIndex];
    }

    void paint(Graphics g) {
        super.draw(g);
        // draw leaves frameTick one past the frame it just drew, so this test passes only right
        // after the last frame. With row 0 (length 2) and timer 1, tick 1 fails, tick 2 passes,
        // timer drops to 0 and status becomes -1.
        if (timer >= 0 && frameTick > frameCount(0, status)) {
            timer--;
            if (timer <= 0) {
                status = -1;
            }
        }
    }

    /**
     * Only a kind-0 actor with direction 0 is mirrored (stage 1); every other case draws normally.
     */
    int getStage() {
        switch (kind) {
            case 0:
                if (direction == 0) {
                    return 1;
                }
                break;
        }
        return 0;
    }

    /**
     * The frameIndex argument is ignored: kind 0 uses baseImage and kind n uses actorImages[n -
     * 1].
     */
    Image getImage(int objType, int frameIndex) {
        switch (kind) {
            case 0:
                return painter.baseImage;

            default:
                return painter.actorImages[kind - 1];
        }
    }

    short[] getFrameCoords(int objType, int frameIndex) {
        // abs drops the sign, so the entry {0, 1, -23, -42} reads FRAME_COORDS[status][0].
        return FRAME_COORDS[status][Math.abs(frameIndex) - 1];
    }

    short[] getFrameRects(int objType, int frameIndex) {
        return FRAME_RECTS[status][frameIndex];
    }

    /**
     * The kind argument is ignored; the row comes from the status that ActorBase passes in.
     */
    byte[] getFrameIndices(int kind, int status) {
        return FRAME_INDICES[status];
    }
}
