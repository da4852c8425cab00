/*
 * Drives a player fighter built on Hero. It turns key codes into moves and action statuses, runs
 * per-tick timers, resolves attack frames against GameCanvas and paints the HUD bars. Each tick,
 * handleInput maps the key code onto the current status through moves or setAction calls.
 * tickActor then calls updateTimers, which applies buffs, does the frame work of the current
 * status and advances actionFrame. loadNextFrame and stepAnimation instead drive the fighter from
 * byte scripts in Painter, advancing shared indexes in GameCanvas. Combo, rage and the static
 * attackMode are shared between input and tick code, and lowHealth comes from paintHealthBar, so
 * input handling sees values left by the previous tick or paint.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Fighter extends Hero
{

	/**
	 * Scales getMaxHeight as 45 + level * 40.
	 */
	byte level;
	byte weapon;
	byte mode;
	/**
	 * Spent once per spawning hit frame in status 2; when it reaches 0 while armed, tickActor
	 * disarms and returns to stand.
	 */
	byte weaponUses;
	/**
	 * Counted down one per tick by tickActor; while it is 0, tickActor keeps comboStep at 0.
	 */
	byte comboTimer;
	byte comboStep;
	/**
	 * Gauge spent by key 3, filled by combo hits, addProgress and idle regeneration, and drawn by
	 * paintEnergyBar.
	 */
	int energy2;
	int distance; //distance traveled
	/**
	 * Remaining blink ticks for tickEffect; set to 5 after recovering from status 5 and re-armed
	 * to maxBoostTicks on every boost tick.
	 */
	int invulnerableTimer;
	byte spareByte;
	long elapsedTicks;
	boolean armed;
	boolean invulnerable;
	/**
	 * Static, so every Fighter shares it; set when status 8 finishes and cleared by spawning a
	 * spike or when drainAmount runs out.
	 */
	static boolean attackMode;
	static int drainAmount = 80; // counts down while attack mode lasts in states 4 and 5
	int hitCount;
	byte moveDirection;
	/**
	 * 0 means no pending tap; tickActor counts it up from 1 and clears it at 6.
	 */
	byte doubleTapTimer = 0;
	static boolean boostActive;
	static final int maxBoostTicks = 200;
	static int boostTicks;
	/**
	 * Key from the previous handleInput call, compared against the new key for repeats.
	 */
	int lastInput;
	byte repeatCount = 0;
	/**
	 * Its status is set to -1 when a lost target is cleared or when idle regeneration finds
	 * energy2 full.
	 */
	Actor target;
	int idleTicks;

	
	byte[] buffer = null;
	static final byte[] offsets = new byte[]{ 20,-34,26,-33,31,-36 };
	
	/**
	 * Push state from startPush: while jumping, walk adds pushSpeed to x each tick and stops after
	 * 20 ticks.
	 */
	int pushTicks = 0;
	int pushSpeed = 0;
	/**
	 * Latest key, kept so status 13 in updateTimers can steer with it.
	 */
	int input;
	
	/**
	 * Kept in 0..5 by tickActor; key 7 acts only at the ends of that range.
	 */
	int rageLevel = 0;
	/**
	 * Lets key 7 enter status 8 when rage is 0; cleared when status 8 completes.
	 */
	boolean pendingAttack;
	
	boolean targetLost = false;
	
	/**
	 * Countdown shared by all three buffs in updateTimers.
	 */
	int flashTimer = 0;
	
	/**
	 * Written by paintHealthBar and read by key 3 and getFrameIndices, so it lags life by one
	 * paint.
	 */
	boolean lowHealth;
	int blinkTimer = 0;
	/**
	 * Static counter used both as paintEnergyBar's 0..3 cycle and as the status 6 tick count.
	 */
	static int animFrame = 0;
	int lives;
	int selectedSlot;
	static boolean controlLocked;

	
	
	
	
	
	Fighter()
	{
	}
	
	
	
	/**
	 * Plays a scene script from Painter.sceneData[mapIndex + 1]. The first half of the row holds
	 * statuses and the second half holds matching directions, both read at
	 * GameCanvas.sceneSegment. For example, with a row length of 10 the half is 5, and segment 2
	 * reads status data[2] and direction data[7]. A new entry is read only once the current
	 * animation reaches its last frame.
	 */
	final void loadNextFrame(int frame_index)
	{

		int offset_x = 0,
		offset_y = 0;
		
		int length = Painter.sceneData[ GameCanvas.mapIndex + 1 ].length >> 1;	// second half of the row holds the directions
		
		switch (status)
		{
			case 1:
				switch (moveDirection)
				{
					case 0: offset_x = -6;
					break;
					case 1: offset_x = 6;
					break;
					case 2:
					case 3: offset_y = -2;
					break;
					case 4:
					case 5: offset_y = 2;
					break;
				}
				// A scripted walk step moves 6 sideways or 2 in depth, only if canHit allows the
				// destination; the fall-through then checks for the end of the animation.
				if (GameCanvas.canHit(x+offset_x, z+offset_y)) translate(offset_x, 0, offset_y);
				// falls through
			case 0:
				if (actionFrame == frameCount(objType, status))
				{
					// Status and direction for the next step come from the same segment index, and
					// the segment only advances after both are read; past the last status the script
					// ends and has no direction.
					status = readByteAt( Painter.sceneData[ GameCanvas.mapIndex + 1 ], GameCanvas.sceneSegment );
					if (status != -1) moveDirection = Painter.sceneData[ GameCanvas.mapIndex + 1 ][ length + GameCanvas.sceneSegment ];
					direction = directionOf(moveDirection);
					GameCanvas.sceneSegment++;
					actionFrame = 0;
					// When the script asks for status 9 while the fighter is armed with weapon 0
					// or 1, the weapon swing (action 2) is played instead.
					switch (status)
					{
						case 9:
							if (armed)
							{
								switch (weapon)
								{
									case 0:
									case 1:
										setAction(2);
										break;
								}
							}
							break;
					}
				}
				break;
		}
	}



	/**
	 * Maps direction codes to facing: 0, 2 and 4 give 0 (left), 1, 3 and 5 give 1 (right), and
	 * anything else gives -1.
	 */
	final byte directionOf(byte anim_direction)
	{
		switch (anim_direction)
		{
			case 0:
			case 2:
			case 4: return 0;

			case 1:
			case 5:
			case 3: return 1;
			default: return -1;
		}
	}



	/**
	 * Reads only within the first half of the array. With length 10, index 5 gives -1, which the
	 * callers treat as the end of the script; a negative index throws.
	 */
	final int readByteAt(byte[] data, int index)
	{
		if (index < (data.length >> 1)) return data[index];
		else return -1;
	}

	
	
	final void stepAnimation()
	{
		int dx = 0;
		int dy = 0;
		// Demo script rows hold three equal parts; the direction for a step sits one third further
		// along than its status, and past the first third the script ends (status -1).
		int i = Painter.demoScript.length / 3;
		switch (status)
		{
			case 1:
				//walk
				switch (moveDirection)
				{
					case 0:
						dx = -4;
						break;
					case 1:
						dx = 4;
						break;
					case 2:
					case 3:
						dy = -2;
						break;
					case 4:
					case 5:
						dy = 2;
						break;
				}
				// Demo walk steps are 4 sideways or 2 in depth and do not consult canHit.
				translate(dx, 0, dy);
				// falls through
			case 0:
				//stand
				if (actionFrame == Painter.animations[type][status].length)
				{
					// A stand (0) entry is held. Starting from hitCount 0, stand is replayed ten
					// times (setAction(0) while counting up to 10), then the entry is consumed.
					// hitCount is set to -1 so the following increment leaves it at 0 for the next
					// stand entry.
					if (GameCanvas.scriptIndex < i && Painter.demoScript[GameCanvas.scriptIndex] == 0)
					{
						if (hitCount == 10)
						{
							status = readByteAt(Painter.demoScript, GameCanvas.scriptIndex);
							moveDirection = Painter.demoScript[GameCanvas.scriptIndex + i];
							direction = directionOf(moveDirection);
							GameCanvas.scriptIndex++;
							actionFrame = 0;
							hitCount = -1;
						}
						else
							setAction(0);
						hitCount++;
					}
					else
					{
						// Other entries are taken directly; past the first third the status
						// becomes -1 and the script ends.
						status = GameCanvas.scriptIndex < i ? Painter.demoScript[GameCanvas.scriptIndex] : -1;
						moveDirection = Painter.demoScript[GameCanvas.scriptIndex + i];
						direction = directionOf(moveDirection);
						GameCanvas.scriptIndex++;
						actionFrame = 0;
					}
				}
				break;
		}

	}


	final void handleInput(int _input)
	{
		input = _input;
		// Computed before lastInput is updated at the bottom, so it compares against the previous
		// call's key.
		boolean sameCommand = isRepeatedInput(_input);
		// Key 7 at full rage ends attack mode and puts an ACT_39_SPIKE in a free bosses slot at
		// the fighter's position and facing, with status 4. If findFreeSlot returns -1, attack
		// mode still ends but nothing spawns.
		if (attackMode && _input == 7 && rageLevel == 5)
		{
			attackMode = false;
			int id = GameCanvas.findFreeSlot(GameCanvas.bosses);
			if (id != -1)
			{
				GameCanvas.bosses[id].init(id, x, y, z, ACT.ACT_39_SPIKE, 0);
				GameCanvas.bosses[id].direction = direction;
				GameCanvas.bosses[id].setStatus(4);
			}
		}
		else if (pendingAttack && _input == 7 && rageLevel == 0 && invulnerableTimer == 0)
		{
			// Assigned directly rather than through setAction; the switch below has no case 8, so
			// nothing else happens this call.
			status = 8;
		}
		int dx = 0;
		int dy = 0;

		//handle keys
		switch (status)
		{
			case 1:
				//walk


				if (!jumping)
				{
					switch (_input)
					{
						case 2:
							//up
							dy -= 3 + speedBonus;
							// Up is clamped to the top edge map[mapIndex + 20]. For example, with
							// top 120, z 122 and no speed bonus, dy is -3, z + dy is 119, so dy
							// becomes -2 and z ends at 120.
							if (z + dy < Painter.map[GameCanvas.mapIndex + 20]) dy = Painter.map[GameCanvas.mapIndex + 20] - z;
							break;
						case 4:
							//left
							direction = 0;
							dx -= 5 + speedBonus;
							break;
						case 6:
							//right
							direction = 1;
							dx += 5 + speedBonus;
							break;
						case 8:
							//down
							dy += 3 + speedBonus;
							// Down is clamped to top + map[mapIndex], the bottom of the walkable
							// band.
							if (z + dy > Painter.map[GameCanvas.mapIndex + 20] + Painter.map[GameCanvas.mapIndex])
								dy = Painter.map[GameCanvas.mapIndex + 20] + Painter.map[GameCanvas.mapIndex] - z;
							break;
					}
					if (GameCanvas.canHit(x + dx, z + dy)) translate(dx, 0, dy);
					// Walking drops back to stand when no key is held (-1).
					if (_input == -1) setAction(0);

				}
				else
				{
					if (status != 1) setAction(1);
					x += pushSpeed;
					pushTicks++;
					if (pushTicks >= 20)
					{
						jumping = false;
						pushTicks = 0;
					}
				}
				break;
			case 16:
				switch (_input)
				{
					case 2:
						//up
						dy -= 6 + speedBonus;
						if (z + dy < 0) dy = -z;
						break;
					case 4:
						//left
						direction = 0;
						dx -= 10 + speedBonus;
						break;
					case 6:
						//right
						direction = 1;
						dx += 10 + speedBonus;
						break;
					case 8:
						//down
						dy += 6 + speedBonus;
						if (z + dy > Painter.map[GameCanvas.mapIndex]) dy = Painter.map[GameCanvas.mapIndex] - z;
						break;
				}

				if (!GameCanvas.canHit(x + dx, z + dy)) translate(dx, 0, dy);
				break;
			case 0:

				//stand
				switch (_input)
				{
					case 2:
						setAction(1);
						break;
					case 8:
						setAction(1);
						break;
					case 5:

						if (armed && !attackMode)
						{

							//fight
							switch (weapon)
							{
								case 0:
								case 1:
									// Holding 5 across calls swings only once, because a repeated
									// key is ignored.
									if(!sameCommand)
										setAction(2);
									break;
							}
						}
						else
						{

							// Combo chain: comboStep 0 starts swing 9 only when comboTimer is 0,
							// and later swings need comboTimer still running from the previous hit.
							switch (comboStep)
							{
								case 0:
									if (comboTimer == 0) setAction(9);
									break;
								case 1:
									if (comboTimer != 0) setAction(10);
									break;
								case 2:
									if (comboTimer != 0) setAction(11);
									break;
								case 3:
									if (comboTimer != 0) setAction(12);
									break;
							}
						}
						break;

					case 4:
						//left
						if (direction == 1)
						{
							direction = 0;
							doubleTapTimer = 0;
						}

						setAction(1);
						// a second tap shortly after the first one starts running
						if (doubleTapTimer <= 7 && doubleTapTimer != 0)
						{
							setAction(24);
							doubleTapTimer = 0;
						}

						if (doubleTapTimer == 0) doubleTapTimer = 1;
						break;
					case 6:
						//right
						if (direction == 0)
						{
							direction = 1;
							doubleTapTimer = 0;
						}
						setAction(1);
						if (doubleTapTimer <= 7 && doubleTapTimer != 0)
						{
							setAction(24);
							doubleTapTimer = 0;
						}

						if (doubleTapTimer == 0) doubleTapTimer = 1;
						break;

					// If attack mode is on, it first ends it with a spike spawn. At normal health,
					// with life above 30, the special (14) costs 20 energy2, or 15 life when
					// energy2 is under 20; for example, life 100 and energy2 10 give life 85. At
					// low health, the other special (13) needs life above 20 or a full gauge and
					// empties energy2.
					case 3:

						if (attackMode)
						{
							attackMode = false;
							int id = GameCanvas.findFreeSlot(GameCanvas.bosses);
							if (id != -1)
							{
								GameCanvas.bosses[id].init(id, x, y, z, ACT.ACT_39_SPIKE, 0);
								GameCanvas.bosses[id].direction = direction;
								GameCanvas.bosses[id].setStatus(4);
							}
						}
						if (!lowHealth)
						{
							if (life > 30)
							{
								if (energy2 >= 20)
									energy2 -= 20;
								else
									life -= 15;

								setAction(14);
							}
						}
						else
						{

							if (life > 20 || energy2 == getMaxEnergy())
							{
								energy2 = 0;
								setAction(13);
							}
						}
						break;
				}

				switch (_input)
				{


					case 4:
						//left
						direction = 0;
						dx -= 5 + speedBonus;
						break;

					case 6:
						//right
						direction = 1;
						dx += 5 + speedBonus;
						break;


					case 2:
						//up
						dy -= 3 + speedBonus;
						if (z + dy < Painter.map[GameCanvas.mapIndex + 20]) dy = Painter.map[GameCanvas.mapIndex + 20] - z;
						break;

					case 8:
						//down
						dy += 3 + speedBonus;
						if (z + dy > Painter.map[GameCanvas.mapIndex + 20] + Painter.map[GameCanvas.mapIndex])
							dy = Painter.map[GameCanvas.mapIndex + 20] + Painter.map[GameCanvas.mapIndex] - z;
						break;
				}

				if (GameCanvas.canHit(x + dx, z + dy))	translate(dx, 0, dy);
				break;

			// Run moves 9 per call along the facing only. Up, down or the opposite direction stop
			// it, and key 5 turns it into status 25, which keeps sliding 10 per call.
			case 24:
				//run

				dx = 0;
				switch (direction)
				{
					case 0:
						dx = -9;
						switch (_input)
						{
							case 2:
							case 6:
							case 8:
								setStatus(0);
								break;
						}
						break;
					case 1:
						dx = 9;
						switch (_input)
						{
							case 2:
							case 4:
							case 8:
								setStatus(0);
								break;
						}
						break;
				}
				if (_input == 5)
				{
					setStatus(25);
				}
				if (GameCanvas.canHit(x + dx, z)) translate(dx, 0, 0);
				break;

			case 25:
				//after run
				dx = 0;

				switch (direction)
				{
					case 0:
						dx = -10;
						break;
					case 1:
						dx = 10;
						break;
				}

				if (GameCanvas.canHit(x + dx, z)) translate(dx, 0, 0);
				break;
		}
		// Counts consecutive calls with the same key, and resets to 0 when the key changes.
		if (lastInput == _input)
		{
			repeatCount++;
		}
		else repeatCount = 0;
		lastInput = _input;

		if (_input != -1)
		{
			resetIdle();
		}
		if (status == 0 && _input == -1 && !boostActive && energy2 < getMaxEnergy())
		{
		}
	}



	/**
	 * Clears the idle count; if the target had been marked lost, it also sets that target's status
	 * to -1.
	 */
	void resetIdle()
	{
		idleTicks = 0;
		if(targetLost)
		{
			targetLost = false;
			target.status = -1;
		}
	}



	/**
	 * After 20 idle ticks with a target it marks the target lost, which makes updateTimers
	 * regenerate energy2.
	 */
	void tickIdle()
	{
		idleTicks++;
		if (idleTicks >= 20&& !targetLost && target != null)
		{

			targetLost = true;
		}
	}


	boolean isRepeatedInput(int _input)
	{
		// No key (-1) never counts as a repeat.
		return lastInput == _input && _input != -1;
	}



	/**
	 * Starts the push that the walk branch of handleInput applies: x moves by _dx per call for 20
	 * calls, then jumping clears.
	 */
	void startPush(int _dx, int _dy)
	{
		pushSpeed = _dx;
		jumping = true;
		pushTicks = 0;
		setStatus(1);
	}




	void addProgress(int dist, int energy, int elapsedTime)
	{
		distance += dist;
		elapsedTicks += elapsedTime;
		energy2 += energy;
		// Clamped to the gauge size; for example, 85 + 10 leaves 90.
		if (energy2 > getMaxEnergy()) energy2 = getMaxEnergy();
	}



	/**
	 * Tests four energy/life thresholds in order and returns true on the first match. For example,
	 * energy2 35 with life 10 fails every test and returns false.
	 */
	final boolean shouldRetreat()
	{
		if (energy2 >= 40)
		{
			return true;
		}
		else if (energy2 > 30 && life > 15)
		{
			return true;
		}
		else if (energy2 > 15 && life > 20)
		{
			return true;
		}
		else if (life > 35)
		{
			return true;
		}
		else
		{
			return false;
		}
	}



	/**
	 * Toggles visibility on even timer values before decrementing. A timer of 5 toggles at 4 and
	 * at 2, then ends visible at 0.
	 */
	final void tickEffect()
	{
		if (invulnerable && invulnerableTimer != 0)
		{
			// blink every second tick
			if (invulnerableTimer % 2 == 0)
			{
				if (visible)
				{
					visible = false;
				}
				else
				{
					visible = true;
				}
			}
			if (--invulnerableTimer == 0)
			{
				invulnerable = false;
				visible = true;
			}
		}
	}


	/**
	 * While boostTicks is at most 200, each call re-arms the timer to 200, so tickEffect's
	 * countdown never reaches 0. On the 201st call the boost, invulnerability and blink are all
	 * reset.
	 */
	final void tickBoost()
	{
		boostTicks++;
		if (boostTicks > maxBoostTicks)
		{
			boostTicks = 0;
			boostActive = false;
			invulnerable = false;
			invulnerableTimer = 0;
			visible = true;
		}
		else
		{
			invulnerable = true;
			invulnerableTimer = maxBoostTicks;
		}
	}



	final void tickActor()
	{
		try
		{
			// updateTimers runs first and advances actionFrame, then blink, boost, the combo
			// countdown and the disarm check follow. Any exception is printed and the tick carries
			// on.
			updateTimers();
			if (invulnerable)
			{
				tickEffect();
			}
			if (boostActive)
			{

				tickBoost();
			}
			if (comboTimer != 0)
			{
				comboTimer--;
			}
			else
			{
				comboStep = 0;
			}
			if (armed && weaponUses == 0)
			{
				armed = false;
				setAction(0);
			}
		}
		catch (Exception ee)
		{
			System.out.println("actor updtate: " + ee + " status: " + status + " nextFrame: " + actionFrame);
		}
		// doubleTapTimer runs outside the try so the double-tap window keeps advancing even if the
		// update throws.
		if (doubleTapTimer != 0)
		{
			doubleTapTimer++;
			if (doubleTapTimer >= 6) doubleTapTimer = 0;
		}

		if (attackMode)
		{
			// Rage grows by one per tick in attack mode up to 5 and falls back toward 0 otherwise,
			// and stays at 5 or 0, where 7 acts (handleInput).
			if (++rageLevel > 5)
			{
				rageLevel = 5;
			}
		}
		else if (--rageLevel < 0)
		{
			rageLevel = 0;
		}
		// In statuses 4 or 5 with attack mode on, drainAmount drops by 5 per tick. From 80 it
		// reaches 0 after 16 such ticks, and the next one ends attack mode, clears the bosses
		// entry at this actor's id and reloads 100.
		if ((status == 4 || status == 5) && attackMode)
		{
			if (drainAmount <= 0)
			{
				attackMode = false;
				GameCanvas.bosses[id].status = -1;
				drainAmount = 100;
			}
			else drainAmount -= 5;
		}
	}



	/**
	 * Each active buff decrements the shared flashTimer every tick. GameCanvas.buffTimer steps
	 * whenever flashTimer is a multiple of 7, including negative ones in Java, and the buff ends
	 * once buffTimer was already at 46 or more at that step.
	 */
	void updateTimers()
	{
		if (GameCanvas.speedBuff)
		{
			if (flashTimer % 7 == 0)
			{
				if (GameCanvas.buffTimer++ >= 46)
				{
					GameCanvas.speedBuff = false;
					flashTimer = 0;
				}
			}
			speedBonus = 2;
			flashTimer--;
		}
		else
		{
			speedBonus = 0;
		}
		if (GameCanvas.attackBuff)
		{
			if (flashTimer % 7 == 0)
			{
				if (GameCanvas.buffTimer++ >= 46)
				{
					GameCanvas.attackBuff = false;
					flashTimer = 0;
				}
			}
			damageBase = 50;
			flashTimer--;
		}
		else
		{
			damageBase = 8;
		}
		if (GameCanvas.defenseBuff)
		{
			if (flashTimer % 7 == 0)
			{
				if (GameCanvas.buffTimer++ >= 46)
				{
					GameCanvas.defenseBuff = false;
					flashTimer = 0;
				}
			}
			defense = 20;
			flashTimer--;
		}
		else
		{
			defense = 4;
		}

		// While the target is lost, every third idle tick adds 2 energy2 until the gauge is full;
		// then the target's status is set to -1.
		if (targetLost)
		{
			if (idleTicks % 3 == 0)
			{
				if (energy2 < getMaxEnergy())
				{
					energy2 += 2;
				}
				else
				{
					target.status = -1;
				}
			}
		}
		// Cleared every tick, so statuses 4 and 5 only translate by what this tick's moveBy leaves
		// in it.
		Hero.pushX = 0;

		// One tick past the last frame of a status other than 6 or 7, walk and run loop, while
		// everything else returns to stand and clears attackHit.
		if (frameTick == frameCount(objType, status) + 1 && status != 7 && status != 6)
		{
			try
			{
				if (status != 1 && status != 24)
				{
					setAction(0);
					Hero.attackHit = false;
				}
				actionFrame = 0;
			}

			catch (Exception ex)
			{
				System.out.println("ex222222222222222222222222 = " + ex);
			}

		}
		else
		{

			try
			{
				switch (status)
				{
					case 0:
						//stand
						energy = 0;
						break;

					case 2:
						try
						{
							if (actionFrame == 0)
							{
								Hero.attackHit = GameCanvas.hitItems(getPosition(Painter.attackPoints[type][0]));
							}
							// On a hit frame of row 8 with no item struck, a slash effect is
							// spawned 15 to the front: sprite 36 for weapon 0, 35 for weapon 1,
							// none for weapon 2. A use is spent whether or not an effect slot was
							// free.
							if (Painter.hitFrames[type][8][frameTick] == 1 && !Hero.attackHit)
							{
								int id = GameCanvas.findFreeSlot(GameCanvas.effects3);

								if (id != -1)
								{
									int sx = direction == 0 ? x - 15 : x + 15;
									// This local shadows the field, which is why setup is passed
									// this.type.
									int type = -1;
									switch (weapon)
									{
										case 0:
											type = 6; break;
										case 1:
											type = 7; break;
										case 2:
											type = 12;
											break;
									}

									switch (type)
									{
										case 6:
										case 7:
											//slash
											GameCanvas.effects3[id].init(id, sx, y - 30, z + 8, type == 6 ? 36 : 35, 0);
											GameCanvas.effects3[id].setup(15, 30, direction, this.type);
											break;
									}

								}

								weaponUses--;
							}
						}
						catch (Exception ex)
						{
							System.out.println("33333333333333333333333333333333333333");
						}


						break;


					case 3:
						if (actionFrame == 0)
						{
							Hero.attackHit = GameCanvas.hitItems(null);
						}
						Hero.attackHit = false;
						break;


					// Hit reaction: pushed each tick while energy is under 15 and life is
					// positive, then life is floored at 0 and the knock-down (status 5) starts.
					case 4:
						if (status != 8)
						{
							moveBy(2);
							if (GameCanvas.canHit(x + Hero.pushX, z))
								translate(Hero.pushX, 0, 0);
							if (energy < 15 && life > 0)
							{
								break;
							}
							energy = 0;
							if (life < 0) life = 0;
							setAction(5);
							targetFrame = 0;
						}
						break;

					// Knock-down: ends attack mode with a spike, first keeping z within 135..210.
					// y follows jumpOffsets[0] per frame, and x is kept within 0..worldWidth minus
					// the box width. At the end, a living fighter blinks for 5 ticks and stands,
					// and a dead one goes to status 6.
					case 5:
						try
						{
							if (attackMode)
							{
								attackMode = false;
								id = GameCanvas.findFreeSlot(GameCanvas.bosses);
								if (z < 135) z = 135;
								if (z > 210) z = 210;
								if (id != -1)
								{
									GameCanvas.bosses[id].init(id, x, y, z, ACT.ACT_39_SPIKE, 0);
									GameCanvas.bosses[id].direction = direction;
									GameCanvas.bosses[id].setStatus(4);
								}
							}
							y += Painter.jumpOffsets[0][frameTick];

							moveBy(0);

							if (GameCanvas.canHit(x + Hero.pushX, z))
							{
								translate(Hero.pushX, 0, 0);
							}

							if (x < 0)
							{
								x = 0;
							}
							else if (x + Painter.boxSize[type][0] > GameCanvas.worldWidth)
							{
								x = GameCanvas.worldWidth - Painter.boxSize[type][0];
							}

							if (frameTick == frameCount(objType, status))
							{
								if (life > 0)
								{
									invulnerable = true;
									invulnerableTimer = 5;
									frameTick = 0;
									setAction(0);
								}
								else
									setAction(6);

								// Set to -1 so the increment at the end of updateTimers leaves it
								// at 0.
								actionFrame = -1;


							}

						}
						catch (Exception exception1)
						{
							System.out.println("Actor_LOST_CONTROL--------------> = " + exception1);
						}
						break;

					case 6:


						// Death: frame held, and after the shared counter reaches 15 the status
						// becomes -1.
						if (animFrame >= 15)
						{
							animFrame = -1;
							status = -1;
						}
						actionFrame = -1;
						animFrame++;
						break;

					case 7:
						// Drops y by 20 per tick toward 0. For example, -50 becomes -30, then -10,
						// then 10, which is clamped to 0, and the fighter stands.
						if (y != 0) y += 20;
						if (y >= 0)
						{
							y = 0;
							setAction(0);
						}
						actionFrame = -1;
						break;
					case 8:
						// Rises 5 per tick until the last frame of the animation, then enters
						// attack mode.
						if (frameTick < Painter.animations[0][8].length - 1) y -= 5;
						else
						{
							pendingAttack = false;
							attackMode = true;
						}
						break;



					case 9:
						//use sword 1st time
						if (frameTick == 0 && GameCanvas.subScreenId != 1)
							Hero.attackHit = GameCanvas.hitItems(getPosition(Painter.attackPoints[type][0]));
						// Attack mode reads hit frames from row 6 instead of row 0.
						if (!attackMode)
						{
							if (Painter.hitFrames[type][0][frameTick] == 1  )
							{
								Hero.attackHit = GameCanvas.hitMonsters(getPosition(Painter.attackPoints[type][0]), getDamageInfo(0), false);
							}

						}
						else
						{
							if (Painter.hitFrames[type][6][frameTick] == 1 )
							{
								Hero.attackHit = GameCanvas.hitMonsters(getPosition(Painter.attackPoints[type][0]), getDamageInfo(0), false);
							}
						}
						if (actionFrame == frameCount(objType, status))
						{
							// The chain continues only if this swing hit. tickActor counts
							// comboTimer down each tick, so key 5 must arrive within 7 ticks to
							// start swing 10.
							if (Hero.attackHit)
							{
								comboStep = 1;
								comboTimer = 7;// combo window
							}


						}



						break;

					case 10:

						//use sword 2nd time
						if (!attackMode)
						{
							// Nudges forward 1 per tick only while more than 20 from either camera
							// edge.
							if (x > GameCanvas.cameraMinX + 20 && x < GameCanvas.cameraMaxX - 20)
							{
								if (direction == 0)
								{
									x--;
								}
								else
								{
									x++;
								}
							}
						}

						if (Painter.hitFrames[type][1][frameTick] == 1 )
						{
							GameCanvas.hitMonsters(getPosition(Painter.attackPoints[type][1]), getDamageInfo(1), false);
							// Each hit frame adds 1 energy2, up to the gauge size.
							if (energy2 < getMaxEnergy())
								energy2++;
						}
						if (actionFrame == frameCount(objType, status))
						{
							// Unlike swing 9, this opens the next window whether or not anything
							// was hit.
							comboStep = 2;
							comboTimer = 5;// combo window
						}



						break;


					case 11:
						//use sword 3rd time
						if (!attackMode)
						{
							if (x > GameCanvas.cameraMinX + 20 && x < GameCanvas.cameraMaxX - 20)
							{
								if (direction == 0)
								{
									x -= 2;
								}
								else
								{
									x += 2;
								}
							}
						}

						if (Painter.hitFrames[type][2][frameTick] == 1 )
						{
							GameCanvas.hitMonsters(getPosition(Painter.attackPoints[type][2]), getDamageInfo(2), false);
							if (energy2 < getMaxEnergy())
								energy2++;
						}
						if (actionFrame == frameCount(objType, status))
						{
							// The third swing ends the chain.
							comboStep = 0;
							comboTimer = 0;
						}




						break;




					case 12:
						{
							if (Painter.hitFrames[type][3][frameTick] == 1)
							{
								if (GameCanvas.subScreenId != 1)
								{
									GameCanvas.hitMonsters(getPosition(Painter.attackPoints[type][2]), getDamageInfo(3), false);
								}
							}
						}
						if (actionFrame == frameCount(objType, status))
						{
							comboStep = 0;
							comboTimer = 0;
						}
						break;





					case 13:

						// Steers with the last key; a step can pass an edge and is snapped back on
						// the next tick.
						switch (input)
						{
							case 2:
								//up
								if (z < Painter.map[GameCanvas.mapIndex + 20])
								{
									z = Painter.map[GameCanvas.mapIndex + 20];
								}
								else
								{
									z -= 3 + speedBonus;
								}
								break;
							case 4:
								//left
								direction = 0;
								if (x > GameCanvas.cameraMinX + 20 && x < GameCanvas.cameraMaxX - 20)
								{
									x -= 5 + speedBonus;
								}
								break;
							case 6:
								//right
								direction = 1;
								if (x > GameCanvas.cameraMinX + 20 && x < GameCanvas.cameraMaxX - 20)
								{
									x += 5 + speedBonus;
								}
								break;
							case 8:
								//down
								if (z > Painter.map[GameCanvas.mapIndex + 20] + Painter.map[GameCanvas.mapIndex])
								{
									z = Painter.map[GameCanvas.mapIndex + 20] + Painter.map[GameCanvas.mapIndex];
								}
								else
									z += 3 + speedBonus;
								break;
						}

						if (Painter.hitFrames[type][4][frameTick] == 1 )
						{
							GameCanvas.hitMonsters(getPosition(Painter.attackPoints[type][3]), getDamageInfo(2), false);
						}
						break;
					case 14:
						// Hits on every tick of the status.
						GameCanvas.hitMonsters(getPosition(Painter.attackPoints[type][4]), getDamageInfo(2), true);
						break;
					case 25:
						//after run
						if (!attackMode)
						{
							if (Painter.hitFrames[type][3][frameTick] == 1)
								GameCanvas.hitMonsters(getPosition(Painter.attackPoints[type][2]), getDamageInfo(2), true);
						}

						// Attack mode reads hit frames from row 7; outside it, row 3 is used.
						if (armed && attackMode || attackMode)
						{
							if (Painter.hitFrames[type][7][frameTick] == 1 )
							{
								GameCanvas.hitMonsters(getPosition(Painter.attackPoints[type][2]), getDamageInfo(2), true);
							}
						}
						Hero.attackHit = GameCanvas.hitItems(getPosition(Painter.attackPoints[type][0]));
						break;
				}
			}
			catch (Exception ex)
			{
				System.out.println("ex3 = " + ex + " status = " + status);
			}

		}
		// Advanced every tick after the status work, so a -1 set above becomes 0.
		actionFrame++;
	}


	final int getMaxHeight()
	{
		// Level 0 gives 45 and level 2 gives 125.
		return 45 + level * 40;
	}



	final int getMaxEnergy()
	{
		return 90;
	}



	final int getMaxHealth()
	{
		return 300;
	}

	// Slots run 0..41; the scripted stage selects the last one.
	int getSlotCount()
	{
		return 42;
	}



	final void paintScene(Graphics g)
	{
		g.setClip(0, 0, 176, 208);
		// Anchor 20 is Graphics.TOP | LEFT, so the HUD image sits at the screen's top-left corner.
		g.drawImage(Painter.hudImage, 0, 0, 20);
		paintHealthBar(g);
		paintEnergyBar(g, 0);
	}


	final void paintHealthBar(Graphics g)
	{
		// Health is split into thirds of 300: 200 and above, 101..199, and 100 or below, which
		// counts as low health.
		if (life >= 2 * getMaxHealth() / 3)
		{
			lowHealth = false;
			g.setColor(0xd72222);
		}
		else if (life < 2 * getMaxHealth() / 3 && life > getMaxHealth() / 3)
		{
			lowHealth = false;
			blinkTimer = 0;
			g.setColor(0xf09900);
		}
		else if (life <= getMaxHealth() / 3)
		{
			lowHealth = true;
			g.setColor(0xf02e25);
		}
		if (!lowHealth)
		{
			g.setClip(0, 0, 176, 208);
			// Bar width is life * 47 / 300; for example, life 150 gives 23 pixels.
			g.fillRect(19, 3, life * 47 / getMaxHealth(), 3);
		}
		else
		{
			// low health bar blinks
			blinkTimer++;
			// At low health the bar is drawn only on every second paint, so it blinks.
			if (blinkTimer % 2 == 0)
			{
				g.fillRect(19, 3, life * 47 / getMaxHealth(), 3);
			}
		}


	}



	final void paintEnergyBar(Graphics g, int i)
	{
		// Width is energy2 * 40 / 90; for example, 45 gives 20 pixels.
		int pow = energy2 * 40 / getMaxEnergy();

		if (i < 3)
		{
			if (animFrame < 3)
			{
				animFrame++;
			}
			else
			{
				animFrame = 0;
			}
		}
		g.setClip(0, 0, 176, 208);
		g.setColor(0x083b7e);
		g.fillRect(17, 9, pow, 3);
	}




	void paintActor(Graphics g)
	{
		try
		{
			if (visible)
			{
				super.draw(g);

				// During status 8, once frameTick passes the last frame of the animation, the
				// bosses entry at this actor's id is cleared.
				if (status == 8)
				{
					if (frameTick > Painter.animations[0][8].length - 1)
					{
						GameCanvas.bosses[id].status = -1;
					}
				}
			}
		}
		catch (Exception exception1)
		{
			System.out.println("actor paint: " + exception1 + " status: " + status);
		}
	}











	/**
	 * Branches are tried in priority order: the armed table, then the attack mode table, then the
	 * low-health swap of 13 for row 16, then animations[nextFrame][status]. A status a branch does
	 * not list falls through to the next branch.
	 */
	byte[] getFrameIndices(int nextFrame, int status)
	{
		if (armed && !attackMode)
		{
			switch (status)
			{
				case 0:
					return Painter.weaponAnimations[weapon];
				case 1:
					return Painter.weaponAnimations[weapon + 3];
				case 2:
					return Painter.weaponAnimations[6];
				case 24:
					//run
					return Painter.animations[0][24];
			}
		}
		if (attackMode && armed || attackMode)
		{
			switch (status)
			{
				case 0:
					return Painter.attackAnimations[0];
				case 1:
					return Painter.attackAnimations[1];
				case 9:
				case 10:
				case 11:
					return Painter.attackAnimations[3];
				case 15:
					return Painter.attackAnimations[6];
				case 24:
					return Painter.attackAnimations[2];
				case 25:
					return Painter.attackAnimations[5];
				case 4:
					return Painter.attackAnimations[4];
			}
		}
		if (lowHealth)
		{
			switch (status)
			{
				case 13:
					return Painter.animations[nextFrame][16];
			}
		}
		return Painter.animations[nextFrame][status];
	}




}
