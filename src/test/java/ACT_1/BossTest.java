package ACT_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 12 and 13: a boss's defeat clears the stage into the next level; the last boss's, into the ending. */
@RunWith(InEmulator.class)
public class BossTest {
    @Test
    public void bossDefeatClearsTheStageIntoTheNextLevel() {
        newGameAt(2);
        GameCanvas.objectCursor = 7;          // past the level objects and both story triggers
        GameCanvas.storyIndex = 2;
        GameCanvas.enemyCursor = 9;           // the boss (trigger 1800) and a grunt
        GameCanvas.cameraX = 1640;
        GameCanvas.player.x = 1700;
        Enemy2 boss = meetBoss();
        assertEquals(0xF8D820, Emulator.pixel(149, 199));          // the boss bar, full
        boss.life = 5;
        // rewardTable[1] is 100, so 101 exceeds the damage-taken limit that grants the defense
        // reward checked below.
        GameCanvas.stats[1] = Painter.rewardTable[1] + 1; // damage taken: the defense reward
        // One life left, which must still be one after the level change.
        GameCanvas.player.lives = 1;
        int defense = GameCanvas.player.defense;
        Emulator.step();
        // With life set to 5 the bar is no longer full at that pixel one frame later.
        assertNotEquals(0xF8D820, Emulator.pixel(149, 199));
        strike(boss);
        // 200 ms frames are the slow motion of the boss's fall, and the normal pace of 70 comes
        // back at the stage clear.
        assertEquals(200, GameCanvas.frameDelayMs);
        Emulator.stepUntil(() -> GameCanvas.sceneId == 5, 100, "the stage clear");
        assertEquals(70, GameCanvas.frameDelayMs);
        for (Enemy2 m : GameCanvas.monsters) {
            // Every slot must be empty (status -1) or dead with life 0.
            assertTrue(m.status == -1 || m.life == 0 && !m.isAlive());
        }
        assertEquals(GameCanvas.player.getMaxHealth(), GameCanvas.player.life);
        assertEquals(defense + Painter.rewardTable[5], GameCanvas.player.defense);
        Emulator.stepUntil(() -> GameCanvas.sceneId == 11, 100, "the stage tip");
        assertEquals(3, GameCanvas.currentLevel);
        Emulator.stepUntil(() -> GameCanvas.screenId == 5, 100, "the loading bar");
        Emulator.stepUntil(() -> Emulator.playing(3), 100, "level 3");
        assertFalse(GameCanvas.spawnFlag);
        assertEquals(GameCanvas.player.getMaxHealth(), GameCanvas.player.life);
        assertEquals(1, GameCanvas.player.lives);
    }

    @Test
    public void lastBossDefeatScrollsTheEndingBackToTheMenu() {
        newGameAt(3);
        GameCanvas.enemyCursor = 2;           // the last boss (trigger 560) and a charger
        GameCanvas.cameraX = 400;
        GameCanvas.player.x = 480;
        Enemy2 boss = meetBoss();
        boss.life = 5;
        strike(boss);
        Emulator.stepUntil(() -> GameCanvas.sceneId == 10, 100, "the ending");
        assertEquals(Painter.splitLines(Painter.textBlocks[6])[0], GameCanvas.textLines[0]);
        Emulator.stepUntil(() -> GameCanvas.scrollPhase == 1, 100, "the text");
        int y = GameCanvas.textY;
        Emulator.step();
        assertEquals(y - 3, GameCanvas.textY);
        Emulator.stepUntil(() -> GameCanvas.screenId == 5, 200, "the loading bar");
        assertEquals(4, GameCanvas.pendingScene);
        Emulator.stepUntil(Emulator::inMainMenu, 100, "the main menu");
    }

    /** From the main menu (quitting play first, if a test before left it there), a new game whose stage tip is set to the level. */
    static void newGameAt(int level) {
        // The emulator starts once per JVM. Later tests reuse it and may find it still in play
        // (screen 6).
        if (Emulator.canvas == null) {
            Emulator.toMainMenu();
        } else if (GameCanvas.screenId == 6) {
            Emulator.press(Emulator.RIGHT_SOFT);
            // Two downs move the pause cursor from "continue" to "return to menu", the third pause
            // entry.
            Emulator.press('8');
            Emulator.press('8');
            Emulator.press('5');
            Emulator.stepUntil(Emulator::inMainMenu, 100, "the main menu");
        }
        Emulator.press('5');
        Emulator.press('5');
        // Set after the two presses and before the stage tip, so the loading picks this level.
        GameCanvas.currentLevel = level;
        Emulator.stepUntil(() -> Emulator.playing(level), 200, "level " + level);
        Emulator.stepUntil(() -> GameCanvas.player.status == 0, 100, "the player in");
    }

    static Enemy2 meetBoss() {
        // The boss must appear within 10 frames of this, or the test fails.
        GameCanvas.player.z = 160;
        Emulator.stepUntil(() -> GameCanvas.spawnFlag, 10, "the boss");
        Enemy2 boss = GameCanvas.monsters[GameCanvas.bossSlot];
        Emulator.stepUntil(() -> boss.status == 0 && GameCanvas.player.status == 0, 100, "the boss standing");
        return boss;
    }

    /** The player, put beside the boss, attacks until it falls: the slow motion of its defeat. */
    static void strike(Enemy2 boss) {
        GameCanvas.player.x = boss.x - 20;
        GameCanvas.player.z = boss.z;
        GameCanvas.player.direction = 1;
        // Ten presses at most; sceneId 4 is the slow-motion fall.
        for (int i = 0; GameCanvas.sceneId != 4; i++) {
            assertTrue("the killing blow", i < 10);
            Emulator.press('5');
        }
    }
}
