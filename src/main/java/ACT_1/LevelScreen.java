/*
 * Runs the per-frame behaviour and the drawing of several level object kinds: an area sensor, a
 * freeze blast, a level-end trigger, a boss drop, a layer spawner, a moving bridge and a spike,
 * each chosen by the inherited type field. update reads and writes shared game state such as
 * monsters, the player, camera bounds and static flags on Enemy2. paint draws the object, and the
 * getFrame methods turn status into drawing data through three tables. A status is looked up in
 * indexTable, each frame number it yields picks a row of offsetTable, and the 1-based rect numbers
 * in those rows are read from rectTable.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelScreen extends ActorBase {
    
    /**
     * Set once the freeze countdown runs out, which also gates its drawing and frame counter.
     */
    boolean finished;
    /**
     * Latches the first touch of the boss-drop sensor area, so the slide and spawn clock start
     * only once.
     */
    boolean triggered;
    int frameCounter;
    /**
     * Boss-drop clock: 0 means idle, and it counts up from 1 after the trigger.
     */
    int tick;

    /**
     * Freeze lifetime in updates, counted down to 0 and set by code that is not in this class.
     */
    int countdown;

    /**
     * Picks the spawnTable row that the boss drop plays.
     */
    int sequenceIndex;
    /**
     * Copied into the camera's cameraMaxX on each boss-drop update, which pins the right bound
     * while the object runs.
     */
    int storedValue;
    /**
     * Static, so it is shared by every instance: true while any boss drop is playing its spawns.
     */
    static boolean inSequence;

    /**
     * Layer-spawn clock from 0 to 29, matched against the first value of each layerData triple.
     */
    int blinkFrame;
    int layerIndex;
    int kind;

    /**
     * Eighteen groups of four shorts, read only by getFrameCoords at offset (n - 1) * 4 for a
     * 1-based number n.
     */
    static final short[] rectTable = {
        // 0
            0, 0, 22, 94,
        // 1
            22, 0, 15, 75,
        // 2
            39, 0, 21, 9,
        // 3
            37, 9, 24, 59,
        // 4  
            53, 13, 26, 88,
        // 5
            79, 42, 24, 59,
        // 6
            79, 7, 21, 35,
        // 7
            0, 0, 57, 20,
        // 8
            57, 0, 61, 20,
        // 9
            118, 0, 55, 20,
        // 10
            173, 0, 47, 20,
        // 11
            221, 0, 47, 20,
        // 12
            0, 0, 29, 15,
        // 13
            29, 0, 29, 15,
        // 14
            0, 0, 48, 37,
        // 15
            120, 38, 21, 30,
        // 16
            192, 18, 6, 22,
        // 17
            157, 53, 13, 7
    };

	/**
	 * Rows hold groups of four values; the second value of each group is a 1-based rect number
	 * between 1 and 18.
	 */
	static final short offsetTable[][] = {
            { 1, 3, -11, -9 },
            { 1, 4, -12, -59 },
            { 1, 1, -14, -116, 1, 3, -11, -9 },
            { 1, 2, -9, -115, 1, 3, -11, -9 },
            { 1, 1, -14, -116, 1, 4, -11, -9 },
            { 1, 2, -9, -117, 1, 4, -11, -9 },
            { 1, 3, -9, -115, 1, 4, -11, -9 },
            { 1, 8, -28, -11 },
            { 1, 8, -28, -11, 1, 9, -30, -11 },
            { 1, 8, -28, -11, 1, 10, -27, -11 },
            { 1, 8, -28, -11, 1, 11, -23, -11 },
            { 1, 11, -23, -9 },
            { 1, 12, -23, -9 },
            { 1, 13, -16, -9 },
            { 1, 12, -16, -9 },
            { 1, 15, -25, -37,  1, 16, 23, -50, 1, 17, -31, -34, 1, 18, 10, -44 },
    };

	/**
	 * One row per status (0 to 4) lists frame numbers; every value falls inside offsetTable's 16
	 * rows.
	 */
	static final byte indexTable[][] = {
            { 0, 1, 2, 3 },
            { 7, 7, 8, 8, 9, 9, 10, 10 },
            { 11, 12 },
            { 13, 13, 14, 14 },
            { 15 }
    };
    
    final static byte ANIM_IDLE   = 0;
	final static byte ANIM_WALK   = 1;
	final static byte ANIM_JUMP   = 2;
	final static byte ANIM_FALL   = 3;
	/**
	 * Used by the freeze hit as the status for caught monsters; the bridge sets the same value 5
	 * as a literal.
	 */
	final static byte ANIM_DIE    = 5;
	final static byte ANIM_HURT   = 4; 
    
    /**
     * Bridge phase clock: the bridge rises while it is below a limit derived from its target
     * height, and resets to 0 once the bridge has dropped back.
     */
    int moveTicks;
    /**
     * Paint count while Enemy2.spikeOutA blinks; update ends the spike once it passes 20.
     */
    int blinkCountB;
    int blinkCountA;
    boolean moving;

    // groups of 7 per spawn: tick, x, z, direction, stopZ, speed, delay
    short spawnTable[][] = {
        { 20, 689, 98, 0, 180, 0, 3, 22, 689, 98, 0, 160, 0, 3, 26, 689, 98, 0, 140, 0, 3 },
        { 20, 413, 98, 0, 180, 0, 3, 22, 413, 98, 0, 160, 0, 3, 26, 413, 98, 0, 140, 0, 3 },
        { 2, 883, 98, 0, 180, 0, 5, 3, 883, 98, 0, 160, 0, 5, 4, 883, 98, 0, 140, 0, 5 },
        { 20, 433, 120, 0, 180, 0, 5, 22, 433, 120, 0, 160, 0, 5, 26, 433, 120, 0, 140, 0, 5 },
        { 2, 226, 120, 0, 180, 0, 5, 3, 226, 120, 0, 160, 0, 5, 4, 226, 120, 0, 140, 0, 5 },
        { 2, 508, 120, 0, 180, 0, 5, 3, 508, 120, 0, 160, 0, 5, 4, 508, 120, 0, 140, 0, 5 }
    };

    /**
     * countdown, frameCounter, moveTicks and the blink counts are not set here and start at Java's
     * default of 0.
     */
    LevelScreen() {
        finished = false;
        triggered = false;
        tick = 0;
        sequenceIndex = 0;
        storedValue = 0;
        blinkFrame = 0;
        layerIndex = 0;
    }

    /**
     * The area sensor ignores the state it is given and always ends in status 3, which shows
     * frames 13, 13, 14, 14. The triggered flag is not cleared here.
     */
    void setState(int state) {
        status = state;
        switch (type) {
            case ACT.ACT_32_AREA_SENSOR:
                status = 3;
                break;
        }
        finished = false;
        frameTick = 0;
        tick = 0;
    }

    int[] getStateInfo() {
        // Position followed by the three size values stored for this type in Painter.typeSizes.
        return new int[]{x, y, z, Painter.typeSizes[type][0], Painter.typeSizes[type][1], Painter.typeSizes[type][2]};
    }

    void update() {
        switch (type) {
            case ACT.ACT_32_AREA_SENSOR:
                // The sensor is removed once its x falls below the camera bound cameraMinX.
                if (x < gameState.cameraMinX) {
                    setStatus(lastFrame);
                }
                // The loop does not stop at the first hit, so several monsters touching the hitbox
                // in one frame are all damaged.
                for (int i = 0; i < gameState.monsters.length; i++) {
                    if (gameState.monsters[i].isAlive() && Hero.intersects(gameState.monsters[i].getDefaultRect(), getHitbox())) {
                        gameState.monsters[i].applyDamage(gameState.player.getDamageInfo(4),0);
                        setStatus(lastFrame);
                    }
                }
                break;

            case ACT.ACT_34_FREEZE:
                int[] freezeRect = {x - 15, z - 12, 20, 15};
                // Damage applies only while frameTick is 3 or 4.
                if (frameTick > 2 && frameTick < 5) {
                    for (int i = 0; i < gameState.monsters.length; i++) {
                        if (gameState.monsters[i].isAlive() && Hero.intersects(gameState.monsters[i].getDefaultRect(), freezeRect)) {
                            gameState.monsters[i].applyDamage(gameState.player.getDamageInfo(4), 0);
                            gameState.monsters[i].setStatus(ANIM_DIE);
                        }
                    }
                    // Status 13 and invulnerable exclude the player from this hit.
                    if (gameState.player.isAlive() && gameState.player.status != 13 && !gameState.player.invulnerable 
                        && Hero.intersects(gameState.player.getDefaultRect(), freezeRect)) {
                        // The last value is the opposite of the player's direction: a player
                        // facing 1 gets 0.
                        int[] args = {
                            20, 11, 0,
                            gameState.player.direction == 1 ? 0 : 1
                        };
                        gameState.hitPlayer(freezeRect, args, true);
                    }
                }
                countdown--;
                if (countdown <= 0) {
                    countdown = 0;
                    finished = true;
                }
                // The post-increment compares the old value, so after finishing, the counter runs
                // 0 to 16 and then wraps to 0.
                if (finished && frameCounter++ >= 16) {
                    frameCounter = 0;
                }
                break;

            case ACT.ACT_35_END:
                switch (status) {
                    case 1:
                        int[] endRect = getTriggerArea();
                        if (Hero.intersects(endRect, gameState.player.getDefaultRect())) {
                            // frameCounter starts at 0, so the first frame of contact already
                            // moves the object to status 2.
                            frameCounter++;
                            if (frameCounter > 0) {
                                // Resetting here means the effect below spawns on the following
                                // update, when the counter reaches 1.
                                frameCounter = 0;
                                setStatus(2);
                                frameTick = 0;
                            }
                        }
                        break;

                    case 2:
                        frameCounter++;
                        if (frameCounter == 1) {
                            int slot = gameState.findFreeSlot(gameState.effects3);
                            // If effects3 has no free slot, no freeze effect is made, but the
                            // object still ends on the next update.
                            if (slot != -1) {
                                gameState.effects3[slot].init(slot, x, -150, z, ACT.ACT_34_FREEZE, 0);
                                gameState.effects3[slot].setup(20, 30, 2, -1);
                            }
                        }
                        if (frameCounter >= 2) {
                            setStatus(lastFrame);
                        }
                        break;
                }
                break;

            case ACT.ACT_36_BOSS_DROP:
                gameState.cameraMaxX = storedValue;
                inSequence = true;
                if (Hero.intersects(gameState.player.getDefaultRect(), getSensorArea())) {
                    if (!triggered) {
                        triggered = true;
                        tick = 1;
                    }
                }
                if (triggered) {
                    // The object moves up 3 per update and stops at -95, so from y 0 it takes 32
                    // updates, with -96 clamped to -95.
                    y -= 3; //slide
                    if (y <= -95) {
                        y = -95;
                    }
                }
                if (tick != 0) {
                    // Incremented before the checks, so the first check sees tick 2. Row 2's first
                    // spawn, at tick 2, lands in the same update as the trigger.
                    tick++;
                    for (int i = 0; i < spawnTable[sequenceIndex].length / 7; i++) {
                        if (tick == spawnTable[sequenceIndex][i * 7 + 0]) {
                            // Spawned with fixed arguments, then its fields are overwritten from
                            // the current seven-value group.
                            Enemy2 mon = gameState.spawnEnemyAt(0, 7, 381, 94, 0);
                            mon.x      = spawnTable[sequenceIndex][i * 7 + 1];
                            mon.z      = spawnTable[sequenceIndex][i * 7 + 2];
                            mon.direction    = spawnTable[sequenceIndex][i * 7 + 3];
                            mon.stopZ      = spawnTable[sequenceIndex][i * 7 + 4];
                            mon.hp  = spawnTable[sequenceIndex][i * 7 + 5];
                            mon.attackTick  = spawnTable[sequenceIndex][i * 7 + 6];
                        }
                    }

                    // The end is measured from the last group's tick, so groups must be in rising
                    // tick order for all of them to fire.
                    if (tick > spawnTable[sequenceIndex][spawnTable[sequenceIndex].length - 7]) {
                        status = -1;
                        inSequence = false;
                    }
                }
                break;

            case ACT.ACT_37_LAYER_SPAWN:
                // layerData rows are triples of frame, side and y; entries with a frame of 30 or
                // more never fire.
                for (int i = 0; i < Painter.layerData[layerIndex].length / 3; i++) {
                    if (Painter.layerData[layerIndex][i * 3 + 0] == blinkFrame) {
                        // Side 0 spawns at the left edge of the camera (cameraX + 10) and faces 1;
                        // any other side spawns at cameraX + 186 and faces 0.
                        int mx = Painter.layerData[layerIndex][i * 3 + 1] == 0 ? gameState.cameraX + 10 : gameState.cameraX + 176 + 10;
                        short my  = Painter.layerData[layerIndex][i * 3 + 2];
                        Enemy2 monster = gameState.spawnEnemyAt(0, 8, mx, my, 0);
                        monster.direction = Painter.layerData[layerIndex][i * 3 + 1] == 0 ? 1 : 0;
                    }
                }
                blinkFrame++;
                if (blinkFrame >= 30) {
                    blinkFrame = 0;
                    status = -1;
                }
                break;

            case ACT.ACT_38_BRIDGE:
                int[] dmgRect = {x, z - 22, 63, 22};
                // Example: z 120 and pendingValue -20 give |80 - 20| = 60, so the rise lasts while
                // moveTicks < 8 + 60 / 6 = 18.
                int targetY = 200 - z;
                targetY = Math.abs(targetY - Math.abs(gameState.pendingValue));
                if (moveTicks < 8 + (targetY) / 6) {
                    if (y < targetY) {
                        // The step can overshoot: from 58 toward 60 it lands on 64, and the else
                        // branch then snaps it back to 60.
                        y += 6;
                        // Monsters and the player are hurt only in the early part of the rise,
                        // while |y| is below 44.
                        if (Math.abs(y) < 44) {
                            for (int i = 0; i < gameState.monsters.length; i++) {
                                if (gameState.monsters[i].isAlive() && Hero.intersects(gameState.monsters[i].getDefaultRect(), dmgRect)) {
                                    gameState.monsters[i].applyDamage(gameState.player.getDamageInfo(4), 0);
                                    gameState.monsters[i].setStatus(5);
                                }
                            }
                            if (gameState.player.isAlive() && gameState.player.status != 13 && !gameState.player.invulnerable
                                && Hero.intersects(gameState.player.getDefaultRect(), dmgRect)) {

                                int[] args = {
                                    20, 11,
                                    0, gameState.player.direction == 1 ? 0 : 1
                                };
                                gameState.hitPlayer(dmgRect, args, true);
                            }
                        }
                    } else {
                        y = targetY;
                    }
                    moving = true;
                } else {
                    moving = false;
                    // Falls 3 per update until it reaches pendingValue. The reset then lets the
                    // increment below make moveTicks 1, which starts a new rise.
                    if (y > gameState.pendingValue) {
                        y -= 3;
                    } else {
                        moveTicks = 0;
                    }
                }
                moveTicks++;
                break;
            case ACT.ACT_39_SPIKE:
                // The blink counts are advanced in paint, so the spike ends after more than 20
                // paints in the blinking state, and the flag it blinked for is cleared.
                if (Enemy2.spikeOutB && blinkCountA > 20) {
                    status = -1;
                    blinkCountA = 0;
                    Enemy2.spikeOutB = false;
                }
                if (Enemy2.spikeOutA && blinkCountB > 20) {
                    status = -1;
                    blinkCountB = 0;
                    Enemy2.spikeOutA = false;
                }
                int[] spikeRect = {x - 20, z - 1, 40, 8};
                // pendingAttack is only written while the player is alive, so a value set before
                // death stays as it was. The player's id keeps this spike's slot, which the rise
                // removes (Fighter.paintActor).
                if (gameState.player.isAlive()) {
                    if (Hero.intersects(gameState.player.getDefaultRect(), spikeRect)) {
                        gameState.player.pendingAttack = true;
                        gameState.player.id = id;
                    } else {
                        gameState.player.pendingAttack = false;
                    }
                }
                break;
        }
    }

    int[] getTriggerArea() {
        // A 70 by 200 box around the end trigger, tested against the player in status 1.
        return new int[]{x - 30, z - 100, 70, 200};
    }

    int[] getSensorArea() {
        // Sensor box for the boss drop, extending 110 to the right of x - 22 and 100 from z.
        return new int[]{x - 22, z, 110, 100};
    }

    int[] getHitbox() {
        // Area sensor hitbox, 20 by 12, centred near x and z.
        return new int[]{x - 10, z - 7, 20, 12};
    }

    void paint(Graphics g) {
        switch (type) {
            case ACT.ACT_32_AREA_SENSOR:
                super.draw(g);
                break;

            case ACT.ACT_34_FREEZE:
                if (finished) {
                    super.draw(g);
                    // After drawing, the clip is reset to the full 176 by 208 screen.
                    g.setClip(0, 0, 176, 208);
                    g.setColor(255, 255, 0);
                }
                break;

            case ACT.ACT_38_BRIDGE:
                if (moving) {
                    g.setColor(0);
                    g.setClip(0, 0, 176, 208);
                    // A black 40 by 22 block is drawn while the bridge is rising, placed through
                    // the column offset of the screen.
                    int[] r = {x + 10, z - 15, 40, 22};
                    g.fillRect(gameState.columnOffsetScreenX(r[0]), r[1], r[2], r[3]);
                }
                // This leaves the clip starting at the bridge's screen x for anything drawn after
                // it.
                g.setClip(gameState.columnOffsetScreenX(x), 0, 176, 208);
                break;

            case ACT.ACT_39_SPIKE:
                if (Enemy2.spikeOutB) {
                    // Drawing every other count makes the spike blink; spikeOutB is checked first,
                    // so spikeOutA's blink is shown only when spikeOutB is off.
                    if (blinkCountA % 2 == 0) {
                        super.draw(g);
                    }
                    blinkCountA++;
                } else if (Enemy2.spikeOutA) {
                    if (blinkCountB % 2 == 0) {
                        super.draw(g);
                    }
                    blinkCountB++;
                } else {
                    super.draw(g);
                }
                break;
        }
    }

    /**
     * Status must be 0 to 4; types outside these three get null.
     */
    byte[] getFrameIndices(int objType, int status) {
        switch (type) {
            case ACT.ACT_32_AREA_SENSOR:
            case ACT.ACT_34_FREEZE:
            case ACT.ACT_39_SPIKE:
                return indexTable[status];
        }
        return null;
    }

    /**
     * frameIndex comes from indexTable values, all of which are valid rows here.
     */
    short[] getFrameRects(int objType, int frameIndex) {
        switch (type) {
            case ACT.ACT_32_AREA_SENSOR:
            case ACT.ACT_34_FREEZE:
            case ACT.ACT_39_SPIKE:
                return offsetTable[frameIndex];
        }
        return null;
    }

    short[] getFrameCoords(int objType, int rectIndex) {
        switch (type) {
            case ACT.ACT_32_AREA_SENSOR:
            case ACT.ACT_34_FREEZE: 
            case ACT.ACT_39_SPIKE:
                // Frame coords are 1-based and sign is dropped: both 3 and -3 read the third
                // rect, entries 8 to 11 of rectTable. A value of 0 gives index -1 and fails.
                rectIndex = Math.abs(rectIndex) - 1;
                return new short[]{
                    rectTable[rectIndex * 4],
                    rectTable[rectIndex * 4 + 1],
                    rectTable[rectIndex * 4 + 2],
                    rectTable[rectIndex * 4 + 3]
                };
        }
        return null;
    }

    /**
     * The area sensor shares the frame tables but gets a null image here.
     */
    Image getImage(int objType, int frameIndex) {
        switch (type) {
            case ACT.ACT_34_FREEZE:
                return Painter.bgImage;
            case ACT.ACT_39_SPIKE:
                return Painter.images[2];
        }
        return null;
    }

    int getStage() {
        // Only a spike with direction 0 reports stage 1; every other case gives 0.
        switch (type) {
            case ACT.ACT_39_SPIKE:
                if (direction == 0) {
                    return 1;
                }
                break;
        }
        return 0;
    }
}
