/*
 * Runs one enemy each frame. updateEnemy may take the next step of a stage path script, then runs
 * the per-status state machine in updateAction, then applies path movement. On stages without a
 * path script, the end of each animation calls think. think picks x and z steps in hp and
 * attackTick from the behaviour in dir, and when both are zero it hands over to chooseNextAction
 * to pick an attack status from painter.actionNext. lockAction and releaseLock share busy and
 * animTimer as a countdown lock that blocks thinking until it expires. paintEnemy draws the sprite
 * plus a life bar in hurt, knocked-back, dying and held statuses.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

// Enemy AI, scripted paths, movement and attacks.
public class Enemy2 extends Hero {

    // Local action IDs
    static final byte ANIM_STAND = 0;
    static final byte ANIM_WALK = 1;
    static final byte ANIM_ATTACK = 2;
    static final byte ANIM_HURT = 3;
    static final byte ANIM_JUMP = 4;
    /**
     * ANIM_STAND 0, ANIM_WALK 1 and ANIM_FALL 5 match the status cases updateAction handles as
     * standing, walking and being knocked back.
     */
    static final byte ANIM_FALL = 5;
    static final byte ANIM_GUARD = 6;
    static final byte ANIM_DEAD = 7;
    static final byte ANIM_SPECIAL = 8;


    /**
     * In the drop-from-above entry (baseY 2), false places the enemy at a random column of the
     * 176-pixel view and true places it 30 pixels left of the view's right edge.
     */
    boolean facingLeft;
    boolean isBoss;
    int kind;
    /**
     * Written by updateHitBox as a screen position derived from the column offset, facing, z and
     * y.
     */
    int hitBoxX;
    int hitBoxY;

    // path move code: 0 left, 1 right, 2-3 z-1, 4-5 z+1; even codes face left
    byte moveDir;
    /**
     * Selects the row of painter.pathTable and the cursor in gameState.flagBytes. Each row holds
     * step statuses in its first half and matching move codes in its second half.
     */
    byte pathIndex;      // 激活的脚本索引

    // z at which the entering enemy stops
    short stopZ;
    // step counter for entry and exit moves
    short hitTimer;
    int comboCount = 0;       // ticks until the next life drain while held
    /**
     * While set, updateEnemy takes one life every frame. Entering status 4 or 5, or the end of a
     * lock in releaseLock, clears it and retires sprites[targetIndex].
     */
    boolean carryingItem;
    int targetIndex;   // slot in gameState.sprites

    // landings counted in the drop attack
    int shakeCount = 0;

    // set once the type 4 / type 5 boss has spawned its extra sprite
    static boolean spikeOutA;
    static boolean spikeOutB;

    /**
     * Above 10 it makes think call setDirection with a random painter.stateTable entry. Attacks
     * set it to 10 so the very next think increments it past 10 and picks again.
     */
    int thinkDelay;      // think() calls since the last random direction change
    int chargeLeft;      // distance left in the charge
    /**
     * While set, updateAction does not call think at the end of an animation. releaseLock clears
     * it only after animTimer has counted past zero.
     */
    boolean busy;      // 硬直锁期

    // animTimer cap for the charge and the projectile attack
    static final byte IDLE_TIME = 20;

    byte animTimer; // 用于硬直/分支计时
    int velocityX; // 弹跳起步时锁定水平位移，空中不变向
    int velocityY;
    int velocityZ;    // z step per frame during the jump
    /**
     * Added to velocityY before y each frame of the jump. From y 0 with velocityY -25, the first
     * arc lands after 24 frames at velocityY 23. The bounces then restart at -11, -4 and -1, and
     * the fourth landing leaves 0, so the enemy stands.
     */
    static final int WEIGHT = 2;          // 每帧重力

    // player position recorded at takeoff
    int targetX;
    int targetZ;

    // x offset, unused value, z for each falling projectile (triples)
    static final int[] ATTACK_OFFSETS = {60, 0, 160, 85, 0, 130, 85, 0, 190, 145, 0, 160,};

    int paintOffsetX = 0;
    /**
     * drawHealthBar sets it by type: 0 for types 0 to 3, 24 for type 4 and 48 for type 5.
     */
    int paintOffsetY = 0;

    Enemy2() {
    }


    // 主循环
    void updateEnemy() {
        try {
            // A path step is taken only when the standing animation is on its last frame and the
            // stage's config byte 15 is 1. stageConfig holds 18 bytes per map, so map 2 reads
            // index 51.
            if (actionFrame == painter.animations[type][status].length - 1 && status == 0
                    && painter.stageConfig[gameState.mapIndex * 18 + 15] == 1) {
                followPath();
            }

            updateAction();

            // On path stages applyMove rebuilds hp and attackTick from moveDir every frame and
            // moves only where gameState.canHit accepts the destination.
            if (painter.stageConfig[gameState.mapIndex * 18 + 15] == 1 && status == 1) {
                applyMove();
            }

            if (carryingItem) {
                life--;
            }

            // Being hurt or knocked back drops the carried sprite by setting its status to -1, the
            // same value this class uses to retire itself.
            if ((status == 4 || status == 5) && carryingItem) {

                gameState.sprites[targetIndex].status = -1;
                carryingItem = false;
            }

        } catch (Exception ex) {

            // Any exception is printed and the rest of the frame is skipped, so one bad frame does
            // not stop the game loop.
            System.out.println("Enemy up ---------------> = " + ex);
        }
    }


    // 状态机主体
    void updateAction() {
        int step = 0; // 用于定位异常崩溃

        try {
            int slot = 0;

            // Hero.pushX is accessed through the class, so it is shared; it is cleared each frame
            // before statuses 4 and 5 call moveBy and then translate by it.
            Hero.pushX = 0;

            step = 1;
            // end of animation: think again or return to standing
            try {
                // At the last frame of an animation there are two cases. On stages where config
                // bytes 15 and 16 are both -1, the enemy thinks unless it is in status 6 or 7 or
                // locked. On other stages it returns to standing. In both cases actionFrame -1
                // becomes 0 after the increment below, which restarts the animation.
                if (actionFrame >= painter.animations[type][status].length - 1) {
                    if (painter.stageConfig[gameState.mapIndex * 18 + 16] == -1
                            && painter.stageConfig[gameState.mapIndex * 18 + 15] == -1) {
                        if (status != 7 && status != 6 && !busy) think();
                        actionFrame = -1;
                    } else {
                        actionFrame = -1;
                        setAction(0);
                    }
                }
            } catch (Exception ex) {
                System.out.println("ex66 = " + ex);
            }

            step = 2;
            ++actionFrame;

            switch (status) {

                // Standing clears energy and lets releaseLock count down any lock set by an attack
                // or a pause.
                case 0:
                    step = 3;
                    energy = 0;
                    releaseLock();
                    step = 4;
                    break;

                case 1: // walk
                {
                    step = 5;
                    // When stage config byte 14 is -1 the walk ignores gameState.canHit. Otherwise
                    // the whole step is taken only if canHit accepts x + hp and z + attackTick,
                    // and a refused step leaves the enemy where it is.
                    if (painter.stageConfig[gameState.mapIndex * 18 + 14] == -1) {
                        translate(hp, 0, attackTick);
                    } else if (gameState.canHit(x + hp, (z + attackTick))) {
                        translate(hp, 0, attackTick);
                    }

                    // While the player is in status 5, walkers stop under a lock with animTimer
                    // 10, which releaseLock frees on the eleventh standing frame.
                    if (gameState.player.status == 5) {
                        animTimer = 10;
                        lockAction();
                        setAction(0);
                    }
                    step = 6;
                    break;
                }
                case 3: { // 普攻判定
                    // On frames marked 1 in hitFrames row 0, indexed by frameTick, an effect is
                    // placed 15 pixels ahead of the enemy by facing, 30 up and 8 further in z.
                    // slot stays 0, so it always uses effects3[0].
                    if (painter.hitFrames[type][0][frameTick] == 1) {
                        int fx = (direction == 0) ? x - 15 : x + 15;

                        gameState.effects3[slot].init(slot, fx, y - 30, z + 8, 10, 0);
                        gameState.effects3[slot].setup(15, 30, direction, type);
                    }
                    break;
                }

                // Hurt: moveBy(2) and then translate by Hero.pushX, with no canHit check in this
                // status.
                case 4:

                    step = 13;
                    moveBy(2);
                    step = 14;
                    translate(Hero.pushX, 0, 0);
                    step = 15;

                    // fall when energy reaches 15 or life runs out
                    if (energy >= 15 || life <= 0) {
                        energy = 0;
                        if (life < 0) life = 0;

                        setAction(ANIM_FALL);
                        targetFrame = 0;
                    }
                    step = 16;
                    // A hit also cancels any lock and any height, and calls setDirection with this
                    // type's first stateTable entry.
                    animTimer = 0;

                    y = 0;

                    busy = false;

                    setDirection(painter.stateTable[type][0], 1);

                    step = 50;
                    break;

                case 5: { // knocked back
                    try {
                        // The height follows painter.frameSteps row 1, read one behind actionFrame
                        // because actionFrame was already incremented this frame.
                        y += painter.frameSteps[1][actionFrame - 1];
                        moveBy(1);

                        // As in walking, a config byte 14 of -1 skips gameState.canHit.
                        if (painter.stageConfig[gameState.mapIndex * 18 + 14] == -1) {
                            translate(Hero.pushX, 0, 0);
                        } else if (gameState.canHit(x + Hero.pushX, z)) {
                            translate(Hero.pushX, 0, 0);
                        }

                        // keep inside the world
                        if (x < 0) {
                            x = 0;

                        } else if ((x + (painter.boxSize[type][0])) > gameState.worldWidth) {
                            x = gameState.worldWidth - painter.boxSize[type][0];
                        }

                        // The extra sprite is spawned only once per enemy, guarded by
                        // useAltSprites, and only for type 4. The static spikeOutA records that it
                        // has happened.
                        if (((type == 4 && status == 5) || gameState.arrivedFlag) && type == 4) {

                            if (!useAltSprites) {
                                if (id != -1) {

                                    gameState.bosses[id].init(id, x, y, z, ACT.ACT_39_SPIKE, 0);
                                    gameState.bosses[id].direction = direction;
                                    gameState.bosses[id].setStatus(4);
                                }

                                spikeOutA = true;

                            }

                            useAltSprites = true;
                        }

                        // Type 5 uses its own guard, useAltSprites2 and spikeOutB, and spawns the
                        // same ACT_39_SPIKE sprite in status 4. Either guard opens behaviour 5 in
                        // think, which does nothing until one of them is set.
                        if (type == 5 && status == 5) {

                            if (!useAltSprites2) {
                                if (id != -1) {

                                    gameState.bosses[id].init(id, x, y, z, ACT.ACT_39_SPIKE, 0);
                                    gameState.bosses[id].direction = direction;
                                    gameState.bosses[id].setStatus(4);
                                }

                                spikeOutB = true;

                            }

                            useAltSprites2 = true;
                        }

                        // At the end of the knock-back animation, an enemy with life left stands
                        // again and one with none enters status 6.
                        if (actionFrame == painter.animations[type][status].length - 1) {
                            if (life > 0) {
                                setAction(0);

                            } else {
                                setAction(6);
                            }
                            actionFrame = -1;
                        }
                    } catch (Exception ex) {
                        System.out.println("lost control error ex = " + ex);
                    }
                    break;
                }
                case 6: { // dying: blink, then spawn

                    try {
                        // startFrame counts the frames of this status. Frames 0, 3, 6 up to 15
                        // hide the sprite, and once startFrame passes 15, status -1 retires the
                        // enemy. A moveSpeed other than -1 is passed to Enemy.spawn, but only when
                        // gameState.projectiles has a free slot.
                        if (startFrame > 15) {
                            status = -1;
                            startFrame = -1;

                            if (moveSpeed != -1) {

                                if (gameState.findFreeSlot(gameState.projectiles) != -1) {
                                    Enemy.spawn(x, y, z, moveSpeed);
                                }


                            }
                        } else if (startFrame % 3 == 0) {
                            visible = false;
                        } else visible = true;

                        // Setting actionFrame to -1 every frame holds the first animation frame
                        // while the sprite blinks.
                        actionFrame = -1;
                        startFrame++;
                    } catch (Exception ex) {
                        System.out.println("dead error ex = " + ex);
                    }

                    break;
                }
                case 7: {
                    // Entry placement by baseY: 0 puts the enemy 30 pixels left of the view, 1
                    // puts it 30 pixels past the right edge of the 176-pixel view, 2 drops it from
                    // above and 3 only stands.
                    switch (baseY) {
                        case 0:
                            setAction(0);

                            x = gameState.cameraX - 30;

                            break;
                        case 1:
                            setAction(0);

                            x = gameState.cameraX + 176 + 30;


                            break;

                        case 2: {
                            // drop from above
                            if (y == -220) {
                                if (!facingLeft) {
                                    x = gameState.cameraX + Math.abs(painter.randomByte()) % 176;
                                } else x = gameState.cameraX + 176 - 30;
                            }

                            if (y != 0) {
                                frameTick = 0;
                                y += 20;
                            }

                            // Each grounded frame counts up shakeCount, so the enemy stands on the
                            // ninth frame after landing.
                            if (y >= 0) {
                                frameTick = 1;
                                shakeCount++;
                                y = 0;

                                if (shakeCount > 8) {
                                    shakeCount = 0;
                                    setAction(0);
                                }
                            }

                            break;
                        }
                        case 3: {
                            setAction(0);
                            break;
                        }
                    }

                    // Every entry ends facing the player, with the animation held on its first
                    // frame.
                    if (x > gameState.player.x) {
                        direction = 0;
                    } else direction = 1;

                    actionFrame = -1;
                    break;
                }

                case 9: { // 拍击窗口判定
                    step = 7;
                    // Statuses 9, 10 and 11 are melee attacks. gameState.hitPlayer is called on
                    // frames marked 1 in hitFrames rows 0, 1 and 2, indexed by frameTick, with the
                    // attackPoints box placed by getPosition. These pass false as the last
                    // argument, while the charge and the jump pass true.
                    if (painter.hitFrames[type][0][frameTick] == 1) {

                        gameState.hitPlayer(getPosition(painter.attackPoints[type][0]), getDamageInfo(0), false);
                    }
                    step = 8;
                    break;
                }
                case 10: {
                    step = 9;
                    // Row 1 of hitFrames pairs with row 1 of attackPoints and damage entry 1.
                    if (painter.hitFrames[type][1][frameTick] == 1) {

                        gameState.hitPlayer(getPosition(painter.attackPoints[type][1]), getDamageInfo(1), false);
                    }
                    step = 10;
                    break;
                }
                case 11: {
                    step = 11;
                    // This window reads hitFrames row 2, but it uses attackPoints row 0 and damage
                    // entry 0.
                    if (painter.hitFrames[type][2][frameTick] == 1) {

                        gameState.hitPlayer(getPosition(painter.attackPoints[type][0]), getDamageInfo(0), false);
                    }
                    step = 12;
                    break;
                }
                case 17: { // charge
                    try {
                        // The charge waits while animTimer climbs to IDLE_TIME and then holds it
                        // there, hitting and moving on every later frame. The dir 8 exit presets
                        // animTimer to 16, so movement starts on its fifth frame.
                        if (animTimer++ >= IDLE_TIME) {
                            animTimer = IDLE_TIME;
                            gameState.hitPlayer(getPosition(painter.attackPoints[type][2]), getDamageInfo(2), true);
                            translate(hp, 0, attackTick);
                            // chargeLeft is the distance left in the charge. Think sets it to
                            // 100 at speed 8, so the charge lasts about 13 frames before it stops
                            // and returns to standing.
                            chargeLeft -= Math.abs(hp);

                            if (chargeLeft < 0) {
                                chargeLeft = 0;
                                thinkDelay = 10;
                                setAction(0);
                            }
                        }
                    } catch (Exception ex) {
                        System.out.println("update bump err------" + ex);
                    }
                    break;
                }
                case 18: {
                    // Without the lock this status only walks by hp and attackTick. The locked
                    // branch is the jump set up by think's behaviour 5.
                    if (!busy) {
                        translate(hp, 0, attackTick);
                    } else {
                        x += velocityX;

                        // z moves by velocityZ until it is within 5 of the z recorded at takeoff;
                        // each bounce halves velocityZ by shifting.
                        if (Math.abs(z - targetZ) >= 5) {
                            z += velocityZ;
                        }
                        // A gap of 100 at takeoff gives velocityX 4, which covers 96 pixels during
                        // the 24-frame first arc.
                        velocityY += WEIGHT;
                        y += velocityY;

                        // 触底反弹
                        if (y >= 0 && velocityY > 0) {
                            velocityY = -(velocityY >> 1);
                            velocityX >>= 1;
                            velocityZ >>= 1;
                            y = 0;
                        }

                        // 落地后恢复站立
                        if (velocityY == 0 && y == 0) {
                            // animTimer at IDLE_TIME keeps the lock through 21 more standing
                            // frames before releaseLock frees it and picks a behaviour.
                            animTimer = IDLE_TIME;
                            thinkDelay = 10;
                            setAction(ANIM_STAND);
                        }

                        // 空中碰撞检测
                        if (velocityY > 0 && y > -30) {

                            int[] rect = new int[]{-23, -15, 46, 30};
                            gameState.hitPlayer(getPosition(rect), getDamageInfo(2), true);
                        }

                        if (frameTick == 23) {
                            gameState.shakeIndex = 0;
                        }
                    }
                    break;
                }

                case 19: { // projectiles fall from above
                    // After the same 20-frame wind-up as the charge, one frame spawns all four
                    // projectiles at y -150 into free effects2 slots. A drop with no free slot is
                    // skipped. Facing left (direction 0) subtracts the offsets from x.
                    if (animTimer++ >= IDLE_TIME) {
                        animTimer = IDLE_TIME;

                        for (int k = 0; k < ATTACK_OFFSETS.length / 3; k++) {
                            int i = gameState.findFreeSlot(gameState.effects2);
                            if (i != -1) {

                                if (direction == 0) {
                                    gameState.effects2[i].init(i, x - ATTACK_OFFSETS[k * 3],
                                            -150, ATTACK_OFFSETS[k * 3 + 2], 34, 0);
                                    gameState.effects2[i].setup(20, 30, 2, -1);
                                } else {
                                    gameState.effects2[i].init(i, x + ATTACK_OFFSETS[k * 3],
                                            -150, ATTACK_OFFSETS[k * 3 + 2], 34, 0);
                                    gameState.effects2[i].setup(20, 30, 2, -1);
                                }
                            }
                        }

                        // The lock stays on with animTimer at 20, so the enemy then stands for 21
                        // frames before thinking again.
                        thinkDelay = 10;

                        setAction(0);
                    }
                    break;
                }
                case 22: {
                    // Held statuses 22 and 23 take one life every second frame: comboCount goes to
                    // 1 and then to 2, which drains and resets. At 0 life they switch to the
                    // knocked-back status.
                    comboCount++;
                    if (comboCount >= 2) {
                        life--;
                        comboCount = 0;
                    }

                    if (life <= 0) {
                        energy = 0;
                        if (life < 0) life = 0;

                        setAction(ANIM_FALL);
                        targetFrame = 0;
                    }
                    // releaseLock moves these held statuses to status 5 once their lock has run
                    // out.
                    releaseLock();
                    break;
                }
                case 23: {
                    comboCount++;

                    if (comboCount >= 2) {
                        life--;
                        comboCount = 0;
                    }

                    if (life <= 0) {
                        energy = 0;
                        if (life < 0) life = 0;

                        setAction(ANIM_FALL);
                        targetFrame = 0;
                    }

                    releaseLock();
                    break;
                }
                default:
                    break;
            }

            step = 3;
        } catch (Exception ex) {
            System.out.println("Action_Update error = " + ex + " status = " + status + " debug = " + step);
        }
    }


    // 锁住攻击动作
    void lockAction() {
        // Callers set animTimer themselves, before or after locking; only releaseLock clears the
        // flag.
        busy = true;
    }


    // 解除攻击动作锁，并转入下一个流程
    void releaseLock() {
        // The post-decrement means that with animTimer 10 the test fails ten times and passes on
        // the eleventh call; animTimer is then pinned at 0.
        if (busy && animTimer-- <= 0) {
            animTimer = 0;


            // A lock that ends while carrying drops the carried sprite and sends the enemy into
            // status 5.
            if (carryingItem) {
                carryingItem = false;

                setStatus(5);

                gameState.sprites[targetIndex].status = -1;
                targetIndex = 0;
            }

            busy = false;

            // Every released lock picks a new random behaviour from this type's painter.stateTable
            // row.
            setDirection(painter.stateTable[type][painter.randomInt(painter.stateTable[type].length)], 2);

            switch (status) {
                case 22:
                case 23: {
                    setAction(5);
                    break;
                }
            }
        }
    }


    // CPU决策入口
    final void think() {

        int step = 1;
        try {
            // detectDistance is the x gap that governs when the enemy adds x speed or steps aside.
            // minShift is the z band used by behaviour 1's dodge.
            int detectDistance = 40;
            int minShift = 10;

            // Speeds are a gap divided by the walk animation's frame count, so an uncapped step
            // would close the gap in about one walk cycle.
            int fps = painter.animations[type][1].length;

            // Behaviours 7 and 8, the entry and the exit, keep their steps between thinks; every
            // other behaviour starts from zero.
            if (dir != 7 && dir != 8) {
                attackTick = 0;
                hp = 0;
            }

            step = 2;
            int maxSpeed = 3 + speedBonus;
            thinkDelay++;

            // 定时随机刷新方向
            if (thinkDelay > 10) {
                setDirection(painter.stateTable[type][painter.randomInt(painter.stateTable[type].length)], 3);
                thinkDelay = 0;
            }


            step = 4;
            switch (dir) {

                case 0:
                {
                    step = 9;

                    // Behaviour 0 chases. If an attack box already overlaps the player it only
                    // turns to face; otherwise it builds magnitudes toward the player and
                    // mirrorMove gives them signs.
                    if (canReachPlayer()) {
                        facePlayer();
                    } else {

                        int distanceX = Math.abs(x - gameState.player.x); // 距离差值

                        if (Math.abs(x - gameState.player.x) >= detectDistance) {

                            // Speed is the distance divided by the walk animation length, capped
                            // at 3 + speedBonus. For example, a gap of 90 with 6 walk frames
                            // gives 15, capped to 3 when speedBonus is 0.
                            hp = (distanceX / fps);
                            hp = clampInt(hp, maxSpeed);
                        }

                        // A z gap above 5 gets a speed: gap / fps when the gap exceeds fps, else
                        // gap / 5. With 6 frames, a gap of 8 gives 1 and a gap of 6 also gives 1.
                        if (Math.abs(z - gameState.player.z) > 5) {

                            if (Math.abs(z - gameState.player.z) > fps) attackTick = (Math.abs(z - gameState.player.z) / fps);
                            else attackTick = (Math.abs(z - gameState.player.z) / 5);


                            attackTick = clampInt(attackTick, maxSpeed);
                        }

                        // 贴身后原地侧移
                        if (distanceX < 50) {
                            // randomInt(10) / 2 is 0 only when randomInt returns 0 or 1. In that
                            // case the enemy turns around and walks 4 in its new facing with no z
                            // step.
                            if ((painter.randomInt(10) / 2) == 0) {

                                if (direction == 0) {

                                    direction = 1;
                                    hp = 4;
                                } else {

                                    direction = 0;
                                    hp = -4;
                                }

                                attackTick = 0;
                            } else {
                                facePlayer();
                                // mirrorMove flips the positive magnitudes so they point toward
                                // the player.
                                mirrorMove();
                            }
                        } else {
                            facePlayer();
                            mirrorMove();
                        }
                    }

                    setAction(ANIM_WALK);
                    step = 10;
                    break;
                }

                case 1: {
                    step = 11;

                    if (canReachPlayer()) {
                        facePlayer();

                    } else {

                        // Behaviour 1 approaches only when the enemy faces the same way as the
                        // player from behind it; in any other case with matching facings it just
                        // turns.
                        if (direction == gameState.player.direction) {

                            if ((direction == 0 && x > gameState.player.x)
                                    || (direction == 1 && x <= gameState.player.x)) {

                                if (Math.abs(x - gameState.player.x) >= detectDistance) {
                                    hp = Math.abs(x - gameState.player.x) / fps; // 距离差值
                                }

                                if (Math.abs(z - gameState.player.z) > 5) {

                                    if (Math.abs(z - gameState.player.z) > fps) attackTick = (Math.abs(z - gameState.player.z) / fps);
                                    else attackTick = (Math.abs(z - gameState.player.z) / 5);


                                }

                                hp = clampInt(hp, maxSpeed);
                                attackTick = clampInt(attackTick, maxSpeed);

                                mirrorMove();
                            } else {
                                facePlayer();
                            }

                        } else {

                            // When the facings differ and z is within minShift, the enemy steps in
                            // z away from the player, with the step scaled from the player's z. It
                            // switches direction when the player is within 15 of getBandTopZ or 25
                            // of getBandBottomZ.
                            if (Math.abs(z - gameState.player.z) <= minShift) {

                                if (z < gameState.player.z) {
                                    attackTick = -(gameState.player.z - minShift) / fps;
                                    attackTick = -clampInt(-attackTick, maxSpeed);

                                    if (gameState.player.z <= 15 + getBandTopZ()) {
                                        attackTick = (gameState.player.z + minShift) / fps;
                                        attackTick = clampInt(attackTick, maxSpeed);
                                    }
                                } else {
                                    attackTick = (gameState.player.z + minShift) / fps;
                                    attackTick = clampInt(attackTick, maxSpeed);

                                    if (getBandBottomZ() - gameState.player.z <= 25) {
                                        attackTick = -(gameState.player.z - minShift) / fps;
                                        attackTick = -clampInt(-attackTick, maxSpeed);
                                    }
                                }

                            } else {
                                // With a larger z gap the enemy walks along x toward the point 40
                                // past the player in its own facing direction, and turns toward
                                // the player once it is there.
                                if (x > (gameState.player.x - 40) && direction == 0) {
                                    hp = -(x - (gameState.player.x - 40)) / fps;
                                    hp = -clampInt(-hp, maxSpeed);
                                } else if (x < (gameState.player.x + 40) && direction == 1) {
                                    hp = (gameState.player.x + 40 - x) / fps;
                                    hp = clampInt(hp, maxSpeed);
                                } else facePlayer();
                            }
                        }
                    }

                    setAction(ANIM_WALK);
                    step = 12;
                    break;
                }

                case 2:
                {
                    step = 13;

                    // come back onto the screen
                    if (gameState.columnOffsetScreenX(x) < 0) {
                        facePlayer();
                        // Left of the view the step uses the gap to the camera edge. Right of the
                        // view it uses the gap to the player instead.
                        hp = (gameState.cameraX - x) / fps;
                        hp = clampInt(hp, maxSpeed);
                    } else if (gameState.columnOffsetScreenX(x) > 176) {

                        facePlayer();

                        hp = -(x - (gameState.player.x)) / fps;
                        hp = -clampInt(-hp, maxSpeed);
                    }

                    // Within 20 of the player on x, the enemy moves to the spot 40 away on the
                    // side the player faces. For example, a player at 200 facing left sends it
                    // toward 160, capped to 3 per think when speedBonus is 0.
                    if (x > (gameState.player.x - (detectDistance / 2))
                            && x < (gameState.player.x + (detectDistance / 2))) {

                        if (gameState.player.direction == 0) {
                            direction = 0;

                            hp = -(x - (gameState.player.x - detectDistance)) / fps;
                            hp = -clampInt(-hp, maxSpeed);
                        } else {
                            direction = 1;

                            hp = (gameState.player.x + detectDistance - x) / fps;
                            hp = clampInt(hp, maxSpeed);
                        }

                    } else if (Math.abs(z - gameState.player.z) > 5) {

                        facePlayer();

                        if (z > gameState.player.z) {
                            if ((z - gameState.player.z) > fps) attackTick = -(z - gameState.player.z) / fps;
                            else attackTick = -(z - gameState.player.z) / 5;

                            attackTick = -clampInt(-attackTick, maxSpeed);
                        } else {
                            if ((gameState.player.z - z) > fps) attackTick = (gameState.player.z - z) / fps;
                            else attackTick = (gameState.player.z - z) / 5;

                            attackTick = clampInt(attackTick, maxSpeed);
                        }
                    } else {

                        // With z aligned, the enemy closes in only when more than 120 away on x;
                        // between 20 and 120 it holds its range and faces the player.
                        if (Math.abs(x - gameState.player.x) > detectDistance + 80) {

                            facePlayer();

                            if (x > gameState.player.x) {
                                hp = -(x - (gameState.player.x)) / fps;
                                hp = -clampInt(-hp, maxSpeed);
                            } else {
                                hp = (gameState.player.x - x) / fps;
                                hp = clampInt(hp, maxSpeed);
                            }
                        } else {
                            facePlayer();
                        }
                    }

                    setAction(ANIM_WALK);
                    step = 14;
                    break;
                }
                case 3: {

                    step = 15;
                    // Behaviour 3 sets a fixed step of 6 in the current facing, whatever side the
                    // player is on, and restarts the animation without changing status.
                    switch (direction) {
                        case 0:
                            hp = -6;
                            break;
                        case 1:
                            hp = 6;
                            break;
                    }
                    actionFrame = 0;

                    step = 16;
                    break;
                }
                case 4: {

                    try {
                        if (!busy) {

                            // Behaviour 4 lines up in z first. hp is never set before the check,
                            // so attackTick reaches zero once z is within 5. The enemy then locks
                            // and starts the charge (status 17) at 8 toward the player with 100
                            // distance.
                            if (Math.abs(z - gameState.player.z) > 5) {

                                facePlayer();

                                if (z > gameState.player.z) {
                                    if ((z - gameState.player.z) > fps) attackTick = -(z - gameState.player.z) / fps;
                                    else attackTick = -(z - gameState.player.z) / 5;

                                    attackTick = -clampInt(-attackTick, maxSpeed);
                                } else {
                                    if ((gameState.player.z - z) > fps) attackTick = (gameState.player.z - z) / fps;
                                    else attackTick = (gameState.player.z - z) / 5;

                                    attackTick = clampInt(attackTick, maxSpeed);
                                }
                            } else {
                                facePlayer();
                            }


                            if (hp == 0 && attackTick == 0) {

                                facePlayer();

                                chargeLeft = 100;

                                hp = 8;
                                attackTick = 0;
                                mirrorMove();

                                lockAction();
                                setAction(17);
                            } else {
                                setAction(ANIM_WALK);
                            }
                        }
                    } catch (Exception ex) {
                        System.out.println("think bump err---" + ex);
                    }

                    break;
                }
                case 5:
                {
                    step = 17;
                    // Behaviour 5 does nothing until a spike sprite has been spawned. It then
                    // positions itself like behaviour 2 and jumps when both steps are zero.
                    if (useAltSprites || useAltSprites2) {
                        if (!busy) {

                            if (gameState.columnOffsetScreenX(x) < 0) {
                                facePlayer();
                                hp = (gameState.cameraX - x) / fps;
                                hp = clampInt(hp, maxSpeed);
                            } else if (gameState.columnOffsetScreenX(x) > 176) {

                                facePlayer();

                                hp = -(x - (gameState.player.x)) / fps;
                                hp = -clampInt(-hp, maxSpeed);
                            }

                            if (x > (gameState.player.x - (detectDistance / 2))
                                    && x < (gameState.player.x + (detectDistance / 2))) {

                                if (gameState.player.direction == 0) {
                                    direction = 0;

                                    hp = -(x - (gameState.player.x - detectDistance)) / fps;
                                    hp = -clampInt(-hp, maxSpeed);
                                } else {
                                    direction = 1;

                                    hp = (gameState.player.x + detectDistance - x) / fps;
                                    hp = clampInt(hp, maxSpeed);
                                }

                            } else {
                                facePlayer();
                            }


                            if (hp == 0 && attackTick == 0) {

                                // A takeoff velocityY of -25 gives 24 frames before the first
                                // landing, so the x gap over 25 nearly covers the distance.
                                // velocityZ is a fixed 4 toward the player's z, or 0 when the z
                                // values are equal.
                                velocityY = -25;
                                velocityX = (gameState.player.x - x) / Math.abs(velocityY);
                                velocityZ = (gameState.player.z > z) ? 4 : (gameState.player.z < z) ? -4 : 0;

                                targetX = gameState.player.x;
                                targetZ = gameState.player.z;

                                lockAction();
                                setAction(18);
                            } else {
                                setAction(ANIM_WALK);
                            }
                        }
                    }
                    step = 18;
                    break;


                }
                case 6:
                {
                    step = 19;

                    // Behaviour 6 first returns on screen. Nothing else sets a step here, so any
                    // think made while on screen locks the enemy and starts the projectile drop,
                    // status 19, at once.
                    if (!busy) {
                        if (gameState.columnOffsetScreenX(x) < 0) {
                            facePlayer();
                            hp = (gameState.cameraX - x) / fps;
                            hp = clampInt(hp, maxSpeed);
                        } else if (gameState.columnOffsetScreenX(x) > 176) {

                            facePlayer();

                            hp = -(x - (gameState.player.x)) / fps;
                            hp = -clampInt(-hp, maxSpeed);
                        } else facePlayer();


                        if (hp == 0 && attackTick == 0) {
                            lockAction();
                            setAction(19);
                        } else {
                            setAction(ANIM_WALK);
                        }

                    }
                    step = 20;
                    break;
                }
                case 7: {

                    step = 7;

                    // Status is forced to walking on every think until z reaches stopZ.
                    if (status != 1) {

                        status = 1;
                    }

                    // The entering enemy stops at the z in stopZ. hitTimer then counts about 14
                    // think calls before dir 0 hands the enemy over to normal chasing.
                    if (z >= stopZ) {

                        attackTick = 0;
                        hp = 0;
                        setStatus(0);

                        if (hitTimer == 0) hitTimer = 1;
                    }

                    if (hitTimer != 0) {
                        hitTimer++;

                        if (hitTimer >= 15) {
                            hitTimer = 0;
                            dir = 0;
                        }
                    }

                    step = 8;
                    break;
                }
                case 8: {
                    step = 5;

                    // Behaviour 8 is the exit. On its first think (hitTimer 1) it charges at 5 in
                    // its facing direction with chargeLeft 500, about 100 frames, and animTimer
                    // 16. No lock is set, so later thinks still run.
                    hitTimer++;

                    switch (hitTimer) {

                        case 1:

                            hp = (direction == 0) ? -5 : 5;
                            setStatus(17);
                            chargeLeft = 500;
                            animTimer = 16;
                            break;
                    }

                    // The exiting enemy is retired once x leaves the range cameraX - 30 to cameraX
                    // + 206.
                    if (x < gameState.cameraX - 30
                            || x > gameState.cameraX + 176 + 30) {
                        status = -1;
                        actionFrame = 0;
                        frameTick = 0;
                        hitTimer = 0;
                    }

                    step = 6;
                    break;
                }
            }

            step = 21;
            // For chasing behaviours, a slow walk (both speeds below 2 either way) has about a
            // 1-in-2 chance of becoming a 10-tick pause. A stop with zero speed picks an attack
            // instead, unless the enemy is hurt.
            if (dir != 4 && dir != 5 && dir != 6 && dir != 7 && dir != 8) {
                if (!(hp == 0 && attackTick == 0)) {
                    if (Math.abs(hp) < 2 && Math.abs(attackTick) < 2) {
                        if ((painter.randomInt(10) / 5) == 0) {
                            lockAction();
                            animTimer = 10;
                            setAction(0);
                        }
                    }
                } else {
                    if (status != 4) chooseNextAction();
                }
            }

            step = 22;
        } catch (Exception ex) {
            System.out.println("thinking error ex1 = " + ex + " debug = " + step);
        }
    }


    // CPU决策：随机选择下一流程
    final void chooseNextAction() {
        // No attack is picked while the player is in status 5 or 6, or while no attack box reaches
        // the player.
        if ((gameState.player.status != 5)
                && gameState.player.status != 6) {
            if (canReachPlayer() && status != 4) {

                int nextState = painter.actionNext[type][dir].length;
                // The new status is assigned directly. Math.abs of a byte is at most 128, so the
                // modulo keeps the index within the actionNext row for this type and behaviour.
                status = painter.actionNext[type][dir][Math.abs(painter.randomByte()) % nextState];
            }
        }
    }

    final int distanceToPlayerX() {
        return Math.abs(x - gameState.player.x);
    }


    // 当前攻击范围是否命中主角
    final boolean canReachPlayer() {
        int height = 80;

        int maxShift = 5;

        // Behaviours 0 and 1 test one randomly chosen attack box, attackPoints row 0 or 1, against
        // the player's default rect, so the answer can change between calls. Behaviours 2, 5 and 6
        // accept an x gap up to 80 plus a box width with z within 5. The width is this type's when
        // left of the player and type 0's otherwise. Any other behaviour returns false.
        int distance = distanceToPlayerX();
        switch (dir) {
            case 0:
            case 1:
                int randomIndex = painter.randomInt(2);
                if (intersects(getPosition(painter.attackPoints[type][randomIndex]),
                        gameState.player.getDefaultRect())) {
                    return true;
                }
                break;
            case 2:
            case 5:
            case 6:
                if (x < gameState.player.x) {
                    if (distance <= (height + painter.boxSize[type][0])
                            && Math.abs(z - gameState.player.z) <= maxShift) {
                        return true;
                    }
                } else if (distance <= (height + painter.boxSize[0][0])
                        && Math.abs(z - gameState.player.z) <= maxShift) {
                    return true;
                }
        }
        return false;
    }

    // 巡逻脚本执行器
    void followPath() {

        // half splits the script row: entries before half are statuses and the entries from half
        // on are the matching move codes. For example, a row of 8 gives statuses 0 to 3 and codes
        // 4 to 7.
        int half = painter.pathTable[pathIndex].length >> 1;
        switch (status) {
            case ANIM_STAND:

                // The cursor lives in gameState.flagBytes by pathIndex, so enemies sharing a
                // script advance it together. Once it reaches half, the enemy stays standing.
                if (gameState.flagBytes[pathIndex] < half) {

                    status = peekPathStep();

                    moveDir = painter.pathTable[pathIndex][half + gameState.flagBytes[pathIndex]];

                    direction = toDirection(moveDir);

                    gameState.flagBytes[pathIndex]++;

                } else {

                    setAction(0);
                }

                actionFrame = 0;
                break;
        }
    }

    byte toDirection(byte code) {
        // Even codes give 0 and odd codes give 1, the values facePlayer uses for left and right.
        // Codes above 5 give -1.
        switch (code) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 0;
            case 5:
                return 1;
            default:
                return -1;
        }
    }

    final void applyMove() {
        // Steps are rebuilt from zero every frame. Codes 0 and 1 move 2 along x, codes 2 to 5 move
        // 1 along z, and any other code leaves both at zero. Only status 1 moves.
        hp = 0;
        attackTick = 0;
        switch (status) {

            case 1:
                switch (moveDir) {

                    case 0:
                        hp = -2;
                        break;

                    case 1:
                        hp = 2;
                        break;

                    case 2:
                        attackTick = -1;
                        break;

                    case 3:
                        attackTick = -1;
                        break;

                    case 4:
                        attackTick = 1;
                        break;

                    case 5:
                        attackTick = 1;
                        break;
                }
                if (gameState.canHit(x + hp, (z + attackTick))) {
                    translate(hp, 0, attackTick);
                }
                break;
        }
    }


    // 巡逻脚本读取
    final int peekPathStep() {
        // Shift binds tighter than <, so the bound is half the row. The method returns -1 once the
        // status half has been used up.
        if (gameState.flagBytes[pathIndex] < painter.pathTable[pathIndex].length >> 1) {
            return painter.pathTable[pathIndex][gameState.flagBytes[pathIndex]];
        }

        return -1;
    }

    final void facePlayer() {
        // When the x values are equal the enemy faces right (1).
        if (x > gameState.player.x) {
            direction = 0;
        } else direction = 1;
    }

    final void mirrorMove() {
        // Expects non-negative magnitudes and negates each one whose player coordinate is smaller
        // than the enemy's own.
        if (x > gameState.player.x) hp = -hp;

        if (z > gameState.player.z) attackTick = -attackTick;

    }

    final int clampInt(int value, int limit) {
        // Caps from above only. Callers cap negative speeds as -clampInt(-v, limit), so -7 with
        // limit 3 gives -3.
        if (value > limit) {
            return limit;
        } else return value;
    }


    void drawHealthBar(Graphics g, int barType) {
        final int HP_BAR_WIDTH;
        final int barX;
        final int barY;

        // barType -1 draws a 52-wide bar near the top right. Any other value draws a 120-wide bar
        // near the bottom, both inside a 176 by 208 clip.
        if (barType == -1) {
            HP_BAR_WIDTH = 52;
            barX = 101;
            barY = 0;
            g.setClip(0, 0, 176, 208);


            g.setColor(0x000000);
            g.fillRect(barX, barY + 8, HP_BAR_WIDTH, 4);
        } else {
            HP_BAR_WIDTH = 120;
            barX = 30;
            barY = 190;
            g.setClip(0, 0, 176, 208);


            g.setColor(0x000000);
            g.fillRect(barX, barY + 8, HP_BAR_WIDTH, 4);
        }

        g.setColor(0xF8D820);
        // The fill treats baseX as the full value: life 30 with baseX 60 on the 52-wide bar fills
        // 26 pixels. A baseX of 0 throws ArithmeticException, which paintEnemy catches and prints.
        g.fillRect(barX, barY + 8, life * HP_BAR_WIDTH / baseX, 4);

        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                if (barType == -1) {
                    paintOffsetY = 0;

                    int expRatio = 152;

                    int frameIdx = 0;
                } else {
                    paintOffsetY = 0;

                    int expRatio = 5;
                    int frameIdx = 183;
                }
                break;
            case 4:
                if (barType == -1) {
                    paintOffsetY = 24;

                    int expRatio = 152;

                    int frameIdx = 0;
                } else {
                    paintOffsetY = 24;

                    int expRatio = 5;
                    int frameIdx = 183;
                }

                break;
            case 5:
                if (barType == -1) {
                    paintOffsetY = 48;

                    int expRatio = 152;

                    int frameIdx = 0;
                } else {
                    paintOffsetY = 48;

                    int expRatio = 5;
                    int frameIdx = 183;
                }

                break;
        }
    }

    // Keeps a stunned monster inside the walkable band, whose top z is given.
    void setFloor(int top) {
        if (z < top) {
            z = top;
        }
    }

    final void updateHitBox(int yOffset) {

        // hitBoxX is a screen x, 25 left of the column when facing left and 5 right otherwise, so
        // column 100 facing left gives 75.
        if (direction == 0) {
            hitBoxX = gameState.columnOffsetScreenX(x) - 25;
        } else hitBoxX = gameState.columnOffsetScreenX(x) + 5;

        hitBoxY = z + y + yOffset + 7;
    }


    // 统一绘制入口
    void paintEnemy(Graphics g) {
        // Culling pads the box width by 20. Frames hidden by the dying blink skip drawing
        // entirely, life bar included.
        if (painter.isOnScreen(gameState.columnOffsetScreenX(x), z,
                20 + painter.boxSize[type][0], painter.boxSize[type][1])) {

            if (visible) {
                try {
                    super.draw(g);

                    // The top life bar shows in statuses 4, 5, 6, 22 and 23, and while standing
                    // only when carrying. Any exception is printed with type and status.
                    switch (status) {

                        case 4:
                            drawHealthBar(g, -1);
                            break;

                        case 0:
                            if (carryingItem)
                                drawHealthBar(g, -1);
                            break;
                        case 5:
                        case 6:
                        case 22:
                        case 23:
                            drawHealthBar(g, -1);
                            break;
                    }
                } catch (Exception ex) {
                    System.out.println("enemy paint: " + ex + " type: " + type + " status: " + status);
                }
            }
        }
    }
}
