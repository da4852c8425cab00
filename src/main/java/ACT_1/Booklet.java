/*
 * Runs short-lived actors whose behaviour is chosen by the inherited type: types 10, 35 and 36 fly
 * sideways and strike the player or monsters, type 24 travels along its direction and hurts the
 * player on contact, and type 34 moves y up to 0 and counts landings. update moves the actor, runs
 * its hit tests against GameCanvas.player and GameCanvas.monsters, and sets status to -1 to mark
 * it finished. paint and the four frame accessors give the inherited draw call its per-type frame
 * lists, part entries, source rectangles and sheet image. One static landing counter is shared by
 * every instance.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Booklet extends ActorBase
{
    /**
     * Distance moved per update: along x for types 10, 35 and 36, handed to shift for type 24, and
     * added to y for type 34.
     */
    int speed;
    int phase;
    /**
     * Source rectangles as {x, y, width, height}, e.g. the second row starts at x 13, where the
     * first row's 13-pixel width ends; getFrameCoords reads row |rectIndex| - 1.
     */
    final static short[][] frameRects =
    {
        {0, 0, 13, 21},
        {13, 0, 11, 21},
        {0, 0, 27, 23},
        {28, 0, 27, 23},
        {56, 0, 27, 23},
        {84, 0, 27, 23},
        {0, 35, 28, 4},
        {33, 42, 30, 7},
        {2, 42, 30, 8},
        {0, 35, 28, 4}
    };
    /**
     * Part entries returned by getFrameRects; their second values run from 1 to 10, matching
     * frameRects' ten rows under getFrameCoords' 1-based lookup.
     */
    final static short[][] frameOffsets =
    {
        {0, 2, -5, -21},
        {0, 1, -6, -21},
        {0, 3, -14, -23},
        {0, 4, -14, -23},
        {0, 5, -14, -23},
        {0, 6, -14, -23},
        {0, 7, -15, -4},
        {0, 8, -15, -7},
        {0, 9, -15, -10},
        {0, 10, -15, -4}
    };
    /**
     * Frame sequences whose values index frameOffsets; type 24 alternates frames 2 and 3, while
     * types 34 and 10 hold a single frame.
     */
    final static byte[][] animFrames =
    {
        {0, 1},
        {2, 3},
        {6},
        {7, 8},
        {9}
    };
    final static int[] masks =
    {
        1093632, 15790304, 11550800, 14692464, 4243520, 13652064, 15749264, 7397488, 15773904, 14704784,
        15757488
    };
    final static byte[] tileMap =
    {
        0, 1, 2, 3, 0, 1, 2, 3, -1, -1, -1, -1, -1, -1, -1, -1, 4, 1, 5, 6, 4, 1, 5,
        6, 3, 0, 1, 2, -1, -1, -1, -1, 7, 8, 9, 10, 7, 8, 9, 10, 6, 4, 1, 5, 0, 1, 2, 
        3, 4, 1, 5, 6, 4, 1, 5, 6, 3, 0, 1, 2, -1, -1, -1, -1, 0, 1, 2, 3, 0, 
        1, 2, 3, -1, -1, -1, -1, -1, -1, -1, -1
    };
    int tickCounter;
    int frameCounter;
    /**
     * Static, so landings from all type-34 actors add to one total; it returns to 0 only when a
     * burst happens.
     */
    static int hitCount;
    
    Booklet()
    {
        tickCounter = 0;
        frameCounter = 0;
    }
    
    /**
     * Clears status and startFrame to 0, which removes an earlier -1 finish mark.
     */
    void setup(final int speed, final int phase, final int direction, final int type) {
        this.speed = speed;
        this.phase = phase;
        super.direction = direction;
        super.status = 0;
        super.startFrame = 0;
    }
    
    void update() {
        try {
            switch (super.type) {
                case 10: {
                    // Direction 1 moves right; any other value moves left.
                    if (super.direction == 1) {
                        super.x += this.speed;
                    }
                    else {
                        super.x -= this.speed;
                    }
                    // Only the 176-pixel camera window keeps the actor: with cameraX 100, x from
                    // 100 to 275 stays live and 276 ends it.
                    if (super.x < GameCanvas.cameraX || super.x >= GameCanvas.cameraX + 176) {
                        super.status = -1;
                    }
                    // A 30 by 30 box spanning x-31 to x-1 and z-15 to z+15, so it lies just behind
                    // x.
                    final int[] array = { super.x - 31, super.z - 15, 30, 30 };
                    // The loop index is never used, so the player check runs once per monster
                    // slot; after a hit the player is in status 5, which isAlive() refuses, so
                    // only the first pass applies damage.
                    for (int i = 0; i < GameCanvas.monsters.length; ++i) {
                        if (GameCanvas.player.isAlive() && Hero.intersects(GameCanvas.player.getDefaultRect(), array)) {
                            GameCanvas.player.applyDamage(this.getDamageInfo(3), 0);
                            GameCanvas.player.setAction(5);
                            super.status = -1;
                        }
                    }
                    break;
                }
                case 24: {
                    // Contact hurts only a living player who is not in status 13 and not
                    // invulnerable; it is checked every tick, before movement.
                    if (GameCanvas.player.isAlive() && GameCanvas.player.status != 13 && !GameCanvas.player.invulnerable && Hero.intersects(GameCanvas.player.getDefaultRect(), this.getHitBox())) {
                        GameCanvas.player.takeDamage(40, 30);
                    }
                    // kill only sets status, so shift still moves the actor once more on the tick
                    // it leaves the view.
                    switch (super.direction) {
                        case 0: {
                            if (super.x < GameCanvas.cameraX) {
                                this.kill();
                            }
                            this.shift(this.speed);
                            break;
                        }
                        case 1: {
                            if (super.x > GameCanvas.cameraX + 176) {
                                this.kill();
                            }
                            this.shift(this.speed);
                            break;
                        }
                    }
                    // y serves as a tick counter here: the test sees the old value, so y goes 1,
                    // 2, 3, 4, then 0 and repeats every five updates.
                    if (super.y++ > 3) {
                        super.y = 0;
                        break;
                    }
                    break;
                }
                case 34: {
                    // Each tick adds speed to y, and any tick that leaves y at or above 0 clamps
                    // it to 0 and counts a landing; with speed 4 from y -10 the values run -6, -2,
                    // then 2 clamped to 0. A y already at 0 meets this test again, so it counts
                    // once on every later tick.
                    if (super.y <= 0) {
                        super.y += this.speed;
                        if (super.y >= 0) {
                            ++Booklet.hitCount;
                            super.y = 0;
                            // After the ninth landing it bursts and hits everything around it
                            if (Booklet.hitCount > 8) {
                                Booklet.hitCount = 0;
                                super.status = -1;
                                final int[] array2 = { 20, 11, 0, 1 };
                                // The blast area is 61 by 38, from x-31 to x+30 and z-24 to z+14.
                                final int[] array3 = { super.x - 31, super.z - 24, 61, 38 };
                                for (int j = 0; j < GameCanvas.monsters.length; ++j) {
                                    // Monster slots 4 and 5 and monsters of type 2 or 3 are never
                                    // hit by the blast.
                                    if (j != 4 && j != 5 && GameCanvas.monsters[j].isAlive() && GameCanvas.monsters[j].type != 2 && GameCanvas.monsters[j].type != 3 && Hero.intersects(GameCanvas.monsters[j].getDefaultRect(), array3)) {
                                        array2[3] = ((GameCanvas.monsters[j].direction == 0) ? 1 : 0);
                                        GameCanvas.monsters[j].applyDamage(GameCanvas.player.getDamageInfo(4), 0);
                                        GameCanvas.monsters[j].setAction(5);
                                    }
                                }
                                // Slot 3 becomes 1 when the player faces direction 0 and 0
                                // otherwise, then the same blast area is tested against the player
                                // through hitPlayer.
                                array2[3] = ((GameCanvas.player.direction == 0) ? 1 : 0);
                                GameCanvas.hitPlayer(array3, array2, true);
                                GameCanvas.shakeIndex = 0;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 35: {
                    if (super.direction == 1) {
                        super.x += this.speed;
                    }
                    else {
                        super.x -= this.speed;
                    }
                    if (super.x < GameCanvas.cameraX || super.x >= GameCanvas.cameraX + 176) {
                        super.status = -1;
                    }
                    final int[] array4 = { super.x - 31, super.z - 15, 30, 30 };
                    // Every monster is tested and the loop does not stop at the first hit, so one
                    // shot can damage several overlapping monsters on the same tick; damage uses
                    // the player's attack code 4.
                    for (int k = 0; k < GameCanvas.monsters.length; ++k) {
                        if (GameCanvas.monsters[k].isAlive()) {
                            if (Hero.intersects(GameCanvas.monsters[k].getDefaultRect(), array4)) {
                                super.status = -1;
                                GameCanvas.monsters[k].applyDamage(GameCanvas.player.getDamageInfo(4), 0);
                                GameCanvas.monsters[k].setAction(5);
                            }
                        }
                    }
                    break;
                }
                case 36: {
                    if (super.direction == 1) {
                        super.x += this.speed;
                    }
                    else {
                        super.x -= this.speed;
                    }
                    if (super.x < GameCanvas.cameraX || super.x >= GameCanvas.cameraX + 176) {
                        super.status = -1;
                    }
                    final int[] array5 = { super.x - 31, super.z - 15, 30, 30 };
                    // Same flight and hit test as type 35; here status is set after the damage
                    // rather than before, with the same result.
                    for (int l = 0; l < GameCanvas.monsters.length; ++l) {
                        if (GameCanvas.monsters[l].isAlive()) {
                            if (Hero.intersects(GameCanvas.monsters[l].getDefaultRect(), array5)) {
                                GameCanvas.monsters[l].applyDamage(GameCanvas.player.getDamageInfo(4), 0);
                                GameCanvas.monsters[l].setAction(5);
                                super.status = -1;
                            }
                        }
                    }
                    break;
                }
            }
            // Projectile types clear themselves against the camera range above. All other types
            // are removed once Painter.isOnScreen reports them off screen.
            if (super.type != 34 && super.type != 36 && super.type != 35 && super.type != 10 && !Painter.isOnScreen(GameCanvas.columnOffsetScreenX(super.x), super.z, Painter.actorBounds[super.type][0], Painter.actorBounds[super.type][1])) {
                this.kill();
            }
        }
        catch (Exception ex) {
            System.out.println("AAAAAAAAAAAAAAAAAAAAAAA ex1 = " + ex);
        }
    }
    
    /**
     * Returns {damage, damageTable[type][0][5], 0, direction}; for type 0 with attack 8, damage is
     * damageBonus[1]. If a lookup throws, the zeros set on creation are returned.
     */
    int[] getDamageInfo(final int attack) {
        final int[] array = { 0, 0, 0, 0 };
        try {
            // For type 0, attack codes 7 to 9 take their damage from damageBonus indexes 0 to 2.
            // All other cases use damageTable.
            if (super.type == 0 && (attack == 7 || attack == 8 || attack == 9)) {
                array[0] = Painter.damageBonus[attack - 7];
            }
            else {
                array[0] = Painter.damageTable[super.type][0][4];
            }
            array[1] = Painter.damageTable[super.type][0][5];
            array[2] = 0;
            array[3] = super.direction;
        }
        catch (Exception ex) {
            System.out.println("DamageSupply error " + ex);
        }
        return array;
    }
    
    void kill() {
        super.status = -1;
    }
    
    /**
     * Only type 24 moves here: direction 0 goes left, 1 right and 2 down along y, and every other
     * type or direction leaves the position as it is.
     */
    void shift(final int step) {
        switch (super.type) {
            case 24: {
                switch (super.direction) {
                    case 0: {
                        super.x -= step;
                        break;
                    }
                    case 1: {
                        super.x += step;
                        break;
                    }
                    case 2: {
                        super.y += step;
                        break;
                    }
                }
            }
        }
    }
    
    void paint(final Graphics graphics) {
        try {
            // Only visible actors draw, and types outside 10, 24 and 34 to 36 draw nothing.
            if (super.visible) {
                switch (super.type) {
                    case 10:
                    case 24: {
                        super.draw(graphics);
                        break;
                    }
                    case 34: {
                        // The clip is reset to the full 176 by 208 area before the black 10 by 4
                        // ellipse is drawn, centred on the screen x and on z-1, under the falling
                        // sprite.
                        graphics.setClip(0, 0, 176, 208);
                        graphics.setColor(0);
                        graphics.fillArc(GameCanvas.columnOffsetScreenX(super.x) - 5, super.z - 3, 10, 4, 0, 360);
                        super.draw(graphics);
                        break;
                    }
                    case 35:
                    case 36: {
                        super.draw(graphics);
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {
            System.out.println("buklet paint: " + ex + " type = " + super.type);
        }
    }
    
    int[] getHitBox() {
        // Contact box for type 24 against the player: 24 by 15, from x-13 to x+11 and z-13 to z+2.
        return new int[] { super.x - 13, super.z - 13, 24, 15 };
    }
    
    int[] getHitBoxAlt() {
        return new int[] { super.x - 10, super.z - 14, 19, 18 };
    }
    
    /**
     * Both parameters are ignored and the list is chosen by super.type; other types get null.
     */
    byte[] getFrameIndices(final int objType, final int status) {
        switch (super.type) {
            case 34: {
                return Booklet.animFrames[0];
            }
            case 24: {
                return Booklet.animFrames[1];
            }
            case 10: {
                return Booklet.animFrames[2];
            }
            case 36: {
                return Booklet.animFrames[3];
            }
            case 35: {
                return Booklet.animFrames[4];
            }
            default: {
                return null;
            }
        }
    }
    
    short[] getFrameRects(final int objType, final int frameIndex) {
        switch (super.type) {
            case 10:
            case 24:
            case 34:
            case 35:
            case 36: {
                // frameIndex indexes frameOffsets directly, with no offset.
                return Booklet.frameOffsets[frameIndex];
            }
            default: {
                return null;
            }
        }
    }
    
    short[] getFrameCoords(final int objType, final int rectIndex) {
        switch (super.type) {
            case 10:
            case 24:
            case 34:
            case 35:
            case 36: {
                // Both signs pick the same row, so -3 and 3 each return frameRects[2]; rectIndex
                // must not be 0.
                return Booklet.frameRects[Math.abs(rectIndex) - 1];
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Type 24 draws from the item sheet, the three sideways types from the effect sheet and type
     * 34 from its own fall image.
     */
    Image getImage(final int objType, final int frameIndex) {
        switch (super.type) {
            case 24: {
                return Painter.itemSheet;
            }
            case 10:
            case 35:
            case 36: {
                return Painter.effectSheet;
            }
            case 34: {
                return Painter.fallImage;
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Returns 1 only for types 10, 35 and 36 facing direction 0, and 0 in every other case.
     */
    int getStage() {
        switch (super.type) {
            case 10:
            case 35:
            case 36: {
                if (super.direction == 0) {
                    return 1;
                }
                break;
            }
        }
        return 0;
    }
}
