/*
 * Chooses menu item 0 and follows the new game: the intro panel rises 4 per frame and stands 11
 * above its start after a press of 8, the left soft key leaves it for screen 6 with scene 11, and
 * the loading bar, screen 5 with scene 6 pending, leads into level 1 with the player at full life
 * and 2 lives.
 */
package ACT_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 5: menu item 0 -> the intro text -> the stage tip -> the loading bar -> level 1. */
@RunWith(InEmulator.class)
public class NewGameTest {
    @Test
    public void newGameRunsTheIntroIntoLevelOne() {
        Emulator.toMainMenu();
        Emulator.press('5');
        assertEquals(0, GameCanvas.subScreenId);
        int y = GameCanvas.panelY;
        Emulator.step();
        assertEquals(y - 4, GameCanvas.panelY);
        Emulator.press('8');
        assertEquals(y - 11, GameCanvas.panelY);

        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(6, GameCanvas.screenId);
        assertEquals(11, GameCanvas.sceneId);
        Emulator.stepUntil(() -> GameCanvas.screenId == 5, 100, "the loading bar");
        assertEquals(6, GameCanvas.pendingScene);
        Emulator.stepUntil(() -> Emulator.playing(1), 100, "level 1");
        assertEquals(1, GameCanvas.currentLevel);
        assertTrue(Painter.segmentMaps.length > 0);
        assertEquals(Painter.stageWidths[1], GameCanvas.worldWidth);
        assertEquals(GameCanvas.player.getMaxHealth(), GameCanvas.player.life);
        assertEquals(2, GameCanvas.player.lives);
    }
}
