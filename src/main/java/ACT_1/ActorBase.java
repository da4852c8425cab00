/*
 * Base for drawable actors, holding position, facing and animation state, and drawing one frame
 * per call from tables that subclasses supply through four abstract lookups. draw gets the frame
 * from getCurrentFrameIndex, reads its groups of four shorts from getFrameRects, and resolves each
 * group's source rectangle and image. It then places each piece through the shared gameState and
 * painter, with getStage choosing normal, mirrored or flipped placement. setStatus and frameTick
 * decide which frame comes next.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ActorBase {

    /**
     * Shared by every actor; init and Actor.make set them, and draw needs both set first.
     */
    static GameCanvas gameState;
    static Painter painter;

    int id;
    int x;
    int y;
    int z;
    int type;
    int frameTick;
    int status;
    int objType;
    int lastFrame = -1;
    int currentFrame;
    boolean visible;
    boolean active;
    int startY;
    int direction;
    int startFrame;
    int targetFrame;

    ActorBase() {
    }

    void init(int id, int x, int y, int z, int type, int startY) {
        gameState = Start.canvas;
        painter = GameCanvas.data;
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
        this.startY = startY;
        active = false;
        visible = true;
        targetFrame = -1;
        startFrame = 0;
        frameTick = 0;
        direction = 1;
    }

    void translate(int baseX, int baseY, int baseZ) {
        x += baseX;
        y += baseY;
        z += baseZ;
    }

    void drawShadow(Graphics g, int left, int top, int width, int height) {
        // Resets the clip to the full 176 by 208 area so an earlier clip cannot cut off the
        // ellipse.
        g.setClip(0, 0, 176, 208);
        g.setColor(0x302e2e);
        g.fillArc(left, top, width, height, 0, 360);
    }

    void setStatus(int newStatus) {
        System.out.println((new StringBuffer()).append("newStatus = ").append(newStatus).toString());
        status = newStatus;
        // Restarts the new animation at its first frame.
        frameTick = 0;
    }

    /**
     * Returns the last valid index, one less than the length.
     */
    int frameCount(int objType, int status) {
        return getFrameIndices(objType, status).length - 1;
    }

    int getCurrentFrameIndex() {
        // Wraps past the end: with five indices, a tick of 5 becomes 0.
        if (frameTick > getFrameIndices(objType, status).length - 1) {
            frameTick = 0;
        }
        return getFrameIndices(objType, status)[frameTick];
    }

    void draw(Graphics g) {
        try {
            currentFrame = getCurrentFrameIndex();
            // A negative index draws nothing, but frameTick still advances.
            if (currentFrame >= 0) {
                short[] frameData = getFrameRects(objType, currentFrame);
                for (int k = 0; k < frameData.length / 4; k++) {
                    short[] rect = getFrameCoords(objType, frameData[k * 4 + 1]);
                    byte flipFlags = Painter.getFrameFlags(frameData[k * 4], frameData[k * 4 + 1]);
                    Image img = getImage(objType, frameData[k * 4]);
                    if (img != null) {
                        switch (getStage()) {
                            case 0:
                                //quản lí byte vị trí chênh lệch
                                painter.drawFrame(g, rect, gameState.columnOffsetScreenX(x) + frameData[k * 4 + 2],
                                    gameState.groundRelY(z) + frameData[k * 4 + 3] + y, flipFlags, img);
                                break;

                            // The offset is reflected and the piece width subtracted: offset -23
                            // with width 48 puts the left edge at screen x + 23 - 48, which is
                            // screen x - 25.
                            case 1:
                                //quản lí byte vị trí chênh lệch
                                painter.drawFrameMirrored(g, rect, (gameState.columnOffsetScreenX(x) - frameData[k * 4 + 2]) - rect[2],
                                    gameState.groundRelY(z) + frameData[k * 4 + 3] + y, flipFlags, img);
                                break;

                            // The y offset and piece height are reflected about the ground line,
                            // and the actor's y is not added in this case.
                            case 2:
                                //quản lí byte vị trí chênh lệch
                                painter.drawFrameFlipped(g, rect, gameState.columnOffsetScreenX(x) + frameData[k * 4 + 2],
                                    (gameState.groundRelY(z) - frameData[k * 4 + 3]) - rect[3], flipFlags, img);
                                break;

                            default:
                                break;
                        }
                    } else {
                        System.out.println((new StringBuffer()).append("PIC NOT EXIST ERROR OBJ_TYPE = ").append(objType).toString());
                    }
                }

            }
            // An exception skips this step, so the same tick is drawn again on the next call.
            frameTick++;
            return;
        } catch (Exception ex) {
            System.out.println((new StringBuffer()).append("SUPER --------------> = ").append(ex).append("type = ").append(type).toString());
        }
    }

    abstract byte[] getFrameIndices(int objType, int status);

    abstract short[] getFrameRects(int objType, int frameIndex);

    abstract short[] getFrameCoords(int objType, int rectIndex);

    abstract Image getImage(int objType, int frameIndex);

    int getStage() {
        return 0;
    }
}
