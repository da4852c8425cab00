/*
 * Holds the right soft key in level 2 to open the pause menu, scene 1, and tries three of its
 * entries: the first resumes play with the player and camera where they were, the second opens the
 * help list, whose left soft key backs out twice to the pause menu, and the third goes through the
 * loading bar to the main menu.
 */
package ACT_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 15: the pause menu during play resumes, opens the help pages, and quits to the menu. */
@RunWith(InEmulator.class)
public class PauseMenuTest {
    @Test
    public void pauseMenuResumesHelpsAndQuits() {
        Emulator.toLevel2();
        Emulator.hold(Emulator.RIGHT_SOFT, 3); // held as a person holds it, over several frames
        assertEquals(1, GameCanvas.sceneId);
        assertEquals(-1, GameCanvas.helpSubState);
        assertFalse(GameCanvas.transitionActive);
        int x = GameCanvas.player.x;
        int camera = GameCanvas.cameraX;
        // Ten frames pass while paused; the checks after resuming show they moved neither the
        // player nor the camera.
        Emulator.step(10);
        Emulator.press('5');
        Emulator.stepUntil(() -> GameCanvas.sceneId == 0, 40, "play again");
        assertEquals(x, GameCanvas.player.x);
        assertEquals(camera, GameCanvas.cameraX);

        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press('8');
        Emulator.press('5');
        Emulator.stepUntil(() -> GameCanvas.helpSubState == 1, 40, "the help list");
        assertEquals(0, GameCanvas.helpPage);
        Emulator.press('2');
        Emulator.press('5');
        assertEquals(1, GameCanvas.helpPage);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(0, GameCanvas.helpPage);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(1, GameCanvas.sceneId);
        assertEquals(-1, GameCanvas.helpSubState);

        Emulator.press('8');
        Emulator.press('8');
        assertEquals(2, GameCanvas.menuCursor);
        Emulator.press('5');
        Emulator.stepUntil(() -> GameCanvas.screenId == 5, 40, "the loading bar");
        Emulator.stepUntil(Emulator::inMainMenu, 100, "the main menu");
    }
}
