/*
 * Calls hideNotify on the main menu and checks that screen 9 stays up over several frames with a
 * prompt whose pixels differ from one frame to the next, and that any key, here 1, brings back the
 * menu with its cursor still on 1.
 */
package ACT_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 16: hideNotify shows the paused screen with its blinking prompt; any key resumes. */
@RunWith(InEmulator.class)
public class InterruptionTest {
    @Test
    public void hideNotifyPausesUntilAKey() {
        Emulator.toMainMenu();
        Emulator.press('6');
        Emulator.canvas.hideNotify();
        assertEquals(9, GameCanvas.screenId);
        Emulator.step();
        int[] first = pixels();
        Emulator.step();
        assertFalse("the prompt blinks", Arrays.equals(first, pixels()));
        Emulator.step(5);
        assertEquals(9, GameCanvas.screenId);

        Emulator.press('1');
        assertEquals(4, GameCanvas.screenId);
        assertEquals(-1, GameCanvas.subScreenId);
        assertEquals(1, GameCanvas.menuCursor);
    }

    /**
     * Copies the whole 176 by 208 screen into one array with a row stride of 176, so two frames
     * can be compared pixel for pixel.
     */
    static int[] pixels() {
        int[] rgb = new int[176 * 208];
        Emulator.screen.getRGB(rgb, 0, 176, 0, 0, 176, 208);
        return rgb;
    }
}
