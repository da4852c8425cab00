package ACT_1;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 11: an exit without the confirm screen, and one with it (11 back to play, 5 on). */
@RunWith(InEmulator.class)
public class LevelExitTest {
    @Test
    public void exitsGoOnWithAndWithoutConfirm() {
        Emulator.newGame();
        // The opening's script walks the player into map 1's exit (x 520): straight to the wipe.
        Emulator.stepUntil(() -> GameCanvas.sceneId != 0, 200, "map 1's exit");
        // Scene 8 is the wipe, and currentLevel is already 2 while it plays.
        assertEquals(8, GameCanvas.sceneId);
        assertEquals(2, GameCanvas.currentLevel);
        Emulator.stepUntil(() -> Emulator.playing(2) && GameCanvas.player.status == 0, 300, "level 2");

        // Set-up: a quiet map 2 (no enemies, objects or stories) and the player just before its
        // exit at x 1180, which asks first.
        GameCanvas.enemyCursor = GameCanvas.objectCursor = GameCanvas.storyIndex = 99;
        LevelFlowTest.at(1160, 150);
        // The key is held, not tapped, so the player walks over several frames until the exit asks
        // (scene 2).
        Emulator.canvas.keyPressed('6');
        Emulator.stepUntil(() -> GameCanvas.sceneId == 2, 20, "the confirm screen");
        // Released before the soft key, so the walk does not continue after the decline.
        Emulator.canvas.keyReleased('6');
        // The left soft key declines: play goes back to scene 0, still on level 2.
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(0, GameCanvas.sceneId);
        assertEquals(2, GameCanvas.currentLevel);
        int x = GameCanvas.player.x;
        Emulator.press('6');
        assertTrue("play goes on", GameCanvas.player.x > x);

        GameCanvas.exitCursor = 0;  // set-up: the declined exit comes back
        LevelFlowTest.at(1190, 150);
        // At x 1190 the exit asks again within 5 frames.
        Emulator.stepUntil(() -> GameCanvas.sceneId == 2, 5, "the confirm screen again");
        // 5 accepts: the wipe, then level 3.
        Emulator.press('5');
        assertEquals(8, GameCanvas.sceneId);
        Emulator.stepUntil(() -> Emulator.playing(3), 300, "level 3");
        assertEquals(3, GameCanvas.currentLevel);
    }
}
