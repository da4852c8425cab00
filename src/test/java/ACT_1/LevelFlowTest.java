package ACT_1;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * Jobs 6, 10 and 9 on one game session (the emulator starts the MIDlet once per JVM), in name
 * order: the scripted opening, then level 2's story, then its level objects. A method run alone
 * starts the game itself.
 */
@RunWith(InEmulator.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelFlowTest {
    static final Fighter p() { return GameCanvas.player; }

    @Test
    public void a_openingFollowsItsScriptsAndSkips() {
        Emulator.newGame();
        // Step 11 of the player's script (sceneData[2]) is a swing; the first enemy's path
        // (pathTable[0]) swings at its step 9.
        Emulator.stepUntil(() -> GameCanvas.sceneSegment == 12, 100, "the player's scripted swing");
        // Segment 12 means step 11 has begun, so the player is in its swing, status 9.
        assertEquals(9, p().status);
        Enemy2 e = GameCanvas.monsters[0];
        Emulator.stepUntil(() -> e.status == 9, 100, "the enemy's scripted swing");
        assertEquals(0, e.pathIndex);
        assertEquals(10, GameCanvas.flagBytes[0]);
        // The parity of fadeCounter drives the skip prompt, so one frame flips it.
        int blink = GameCanvas.fadeCounter % 2;
        Emulator.step();
        assertNotEquals("the skip prompt blinks", blink, GameCanvas.fadeCounter % 2);
        // sceneData rows hold two values per step: 24 values give 12 steps, and the last is step
        // 11.
        GameCanvas.sceneSegment = (byte) (Painter.sceneData[2].length / 2 - 1);  // set-up: its last step
        Emulator.stepUntil(() -> p().status == -1, 60, "the script's end");

        // # skips the rest of the opening, straight to the wipe (8) and on to level 2.
        Emulator.press('#');
        assertEquals(8, GameCanvas.sceneId);
        Emulator.stepUntil(() -> Emulator.playing(2), 300, "level 2");
    }

    @Test
    public void b_storyPanelTypesAndAdvances() {
        onLevel2();
        // Held, not tapped: the walk reaches the story panel's trigger at x 150 over several
        // frames.
        Emulator.canvas.keyPressed('6');
        Emulator.stepUntil(() -> GameCanvas.sceneId == 3, 80, "the story panel at x 150");
        Emulator.canvas.keyReleased('6');
        // scrollPhase 1 means the panel is in place; from then on the text types one character per
        // frame.
        Emulator.stepUntil(() -> GameCanvas.scrollPhase == 1, 20, "the panel in place");
        int pos = GameCanvas.textPos;
        Emulator.step();
        assertEquals("the text types out", pos + 1, GameCanvas.textPos);
        // The first 5 completes the entry, and the second moves on to entry 1.
        Emulator.press('5');
        assertEquals("the whole entry", GameCanvas.wrappedLines[0].length(), GameCanvas.textPos);
        Emulator.press('5');
        assertEquals(1, GameCanvas.menuCursor);
        // Four more presses go through the remaining entries; the last returns to play.
        for (int i = 0; i < 4; i++) {
            Emulator.press('5');
        }
        Emulator.stepUntil(() -> GameCanvas.sceneId == 0, 5, "play after the last entry");
        int x = p().x;
        Emulator.press('6');
        assertTrue(p().x > x);
    }

    @Test
    public void c_levelObjectsAct() {
        onLevel2();
        GameCanvas.storyIndex = 1;  // set-up: story 1 read (b), no table enemies
        GameCanvas.enemyCursor = 99;
        at(380, 140);  // 32, the area sensor at x 420, hurts a monster on it and is spent
        // The monster starts with 60 life, as the later checks on life < 60 assume.
        Enemy2 m = GameCanvas.spawnEnemyAt(0, 7, 420, 163, 0);
        Emulator.step();
        assertTrue(m.life < 60);
        assertNull(obj(32));

        at(630, 150);  // 36, the boss drop at x 600: camera locked at 760, monsters in turn
        assertEquals(760, GameCanvas.cameraMaxX);
        Emulator.stepUntil(() -> alive() == 1, 30, "the first drop");
        // The second drop comes 2 frames after the first and the third 4 frames after that; then
        // the object is spent.
        Emulator.step(2);
        assertEquals(2, alive());
        Emulator.step(4);
        assertEquals(3, alive());
        Emulator.step();
        assertNull(obj(36));
        at(630, 150);  // its monsters beaten, the camera is free
        assertEquals(GameCanvas.worldWidth, GameCanvas.cameraMaxX);

        GameCanvas.monsters[0].hitTimer = GameCanvas.monsters[1].hitTimer = 30; // as after a lost life
        at(900, 188);  // 37, the layer spawn at x 950: runners from the right edge, then the left
        Emulator.stepUntil(() -> alive() == 1, 10, "a runner");
        // The right runner appears at cameraX + 186, 10 past the 176-pixel screen, and the left
        // one at cameraX + 10.
        assertEquals(GameCanvas.cameraX + 186, GameCanvas.monsters[0].x);
        Emulator.stepUntil(() -> alive() == 2, 15, "a second runner");
        assertEquals(GameCanvas.cameraX + 10, GameCanvas.monsters[1].x);
        assertEquals("the first runner charges", 17, GameCanvas.monsters[0].status);
        Emulator.stepUntil(() -> alive() == 0, 80, "the runners off the screen");

        at(1040, 188);  // 34, the freeze group at x 1060: its last member hits after 20 frames
        LevelScreen f = obj(34);
        // Placed 5 left of and 2 behind the object, where its hit lands.
        Enemy2 e = GameCanvas.spawnEnemyAt(0, 7, f.x - 5, f.z - 2, 0);
        // No damage during the countdown; the hit comes within 5 frames after it ends.
        Emulator.stepUntil(() -> f.countdown == 0, 25, "the delay");
        assertEquals(60, e.life);
        Emulator.stepUntil(() -> e.life < 60, 5, "the freeze's hit");

        at(1250, 188);  // 35, the end trigger at x 1260, spawns its falling freeze
        Emulator.step(2);
        assertNull(obj(35));
        Booklet b = GameCanvas.effects3[0];
        assertEquals(34, b.type);
        assertEquals(1260, b.x);
        // The freeze spawns above the screen (y < 0) and falls into view.
        assertTrue(b.y < 0);
        Emulator.stepUntil(() -> b.y > -60, 10, "the fall in view");
        assertEquals("its image (fall.png) is drawn", 0x82786E,
                Emulator.pixel(GameCanvas.columnOffsetScreenX(b.x) + 4, GameCanvas.groundRelY(b.z) + b.y - 10));

        at(1380, 130);  // 38, the bridge at x 1400, rises, sinks and hurts what it meets
        LevelScreen br = obj(38);
        m = GameCanvas.spawnEnemyAt(0, 7, 1420, 170, 0);
        // The bridge rises to y 25, then sinks back to 0, hurting the monster on the way.
        Emulator.stepUntil(() -> br.y >= 25, 20, "the bridge up");
        Emulator.stepUntil(() -> br.y <= 0, 20, "the bridge down");
        assertTrue(m.life < 60);

        at(1500, 170);  // 39, the spike: 7 raises the player into attack mode
        LevelScreen s = obj(39);
        assertTrue(p().pendingAttack);
        Emulator.press('7');
        // Status 8 is the rise, with the player off the ground (y < 0).
        assertEquals(8, p().status);
        assertTrue(p().y < 0);
        Emulator.stepUntil(() -> p().status == 0, 10, "the rise");
        assertTrue(Fighter.attackMode);
        assertEquals("the spike is taken up", -1, s.status);
        // In attack mode the player's frames come from attackAnimations[0].
        assertSame(Painter.attackAnimations[0], p().getFrameIndices(0, 0));
        // Capped at 10 hits, so a mode that never drains fails the test rather than looping on.
        for (int i = 0; i < 10 && Fighter.attackMode; i++) {
            p().takeDamage(1, 0);  // a hit (as a roller's); each hurt drains attack mode
            Emulator.step(5);
        }
        assertFalse("attack mode runs out", Fighter.attackMode);
    }

    static void onLevel2() {
        // A null canvas means no game has run on this class's statics (a method run alone);
        // otherwise the session a_ or b_ left is reused.
        if (Emulator.canvas == null) {
            Emulator.toLevel2();
        }
    }

    /** Set-up where walking would be slow: the player and the camera at x, no monster left. */
    static void at(int x, int z) {
        // Every monster is freed first so none interferes. The camera sits 56 pixels left of the
        // player and its minimum is set to match, then one frame runs the triggers.
        for (Enemy2 m : GameCanvas.monsters) {
            m.status = -1;
        }
        p().x = x;
        p().z = z;
        GameCanvas.cameraX = GameCanvas.cameraMinX = x - 56;
        Emulator.step();
    }

    static int alive() {
        int n = 0;
        for (Enemy2 m : GameCanvas.monsters) {
            n += m.status == -1 ? 0 : 1;
        }
        return n;
    }

    /** The last live level object of the type. */
    static LevelScreen obj(int type) {
        LevelScreen found = null;
        for (LevelScreen o : GameCanvas.bosses) {
            // Keeps the last match in pool order, not the first.
            found = o.status != -1 && o.type == type ? o : found;
        }
        return found;
    }
}
