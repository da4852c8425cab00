/*
 * Drives map 2 through one lost life and two game overs, each time via dieNearMonsters. The first
 * death, with a life left, drops the player back in from above, invulnerable and blinking, while a
 * monster on screen is hurt (status 4) and loses 10 life. Then, with lives set to 0, the game-over
 * scene 6 appears; '5' retries through the stage tip to level 2 with full health and 2 lives, and
 * '8' then '5' quits through the loading bar to the main menu.
 */
package ACT_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 14: a lost life drops the player back in and stuns the monsters; with none left, game over. */
@RunWith(InEmulator.class)
public class DeathTest {
    @Test
    public void lostLifeDropsBackInThenGameOverRetriesOrQuits() {
        Emulator.toLevel2();
        Fighter p = GameCanvas.player;
        Enemy2 m = dieNearMonsters();
        int life = m.life;
        Emulator.step();
        assertEquals(1, p.lives);
        assertEquals(p.getMaxHealth(), p.life);
        assertTrue(p.y < 0 && p.invulnerable);
        assertEquals(4, m.status);
        assertEquals(life - 10, m.life);
        boolean blinked = false;
        // Health must stay full on every invulnerable frame, and the player must be hidden on at
        // least one of them.
        while (p.invulnerable) {
            blinked |= !p.visible;
            assertEquals(p.getMaxHealth(), p.life);
            Emulator.step();
        }
        assertTrue(blinked && p.visible);
        assertEquals(0, p.y);

        p.lives = 0;
        dieNearMonsters();
        Emulator.step();
        assertEquals(6, GameCanvas.sceneId);
        Emulator.press('5');
        assertEquals(11, GameCanvas.sceneId);
        Emulator.stepUntil(() -> Emulator.playing(2), 200, "level 2 again");
        assertEquals(p.getMaxHealth(), p.life);
        assertEquals(2, p.lives);

        p.lives = 0;
        dieNearMonsters();
        Emulator.step();
        // '8' moves the game-over cursor from the first option to the second.
        Emulator.press('8');
        assertEquals(1, GameCanvas.menuCursor);
        Emulator.press('5');
        Emulator.stepUntil(() -> GameCanvas.screenId == 5, 10, "the loading bar");
        Emulator.stepUntil(Emulator::inMainMenu, 100, "the main menu");
    }

    /** Walks in past the story trigger to the first monsters, with 1 life left, until they kill the player. */
    static Enemy2 dieNearMonsters() {
        Emulator.stepUntil(() -> GameCanvas.player.status == 0, 100, "the player in");
        // Skipping the story trigger keeps a story panel from stopping play on the way.
        GameCanvas.storyIndex = 1;
        GameCanvas.player.x = 250;
        Emulator.stepUntil(() -> onScreen() != null, 100, "a monster on screen");
        GameCanvas.player.life = 1;
        Emulator.stepUntil(() -> GameCanvas.player.status == 6 && GameCanvas.player.life <= 0, 300, "death");
        return onScreen();
    }

    static Enemy2 onScreen() {
        for (Enemy2 m : GameCanvas.monsters) {
            // Only x is tested, against the 176-pixel camera window; the first live monster in
            // slot order wins.
            if (m.isAlive() && m.x > GameCanvas.cameraX && m.x < GameCanvas.cameraX + 176) {
                return m;
            }
        }
        return null;
    }
}
