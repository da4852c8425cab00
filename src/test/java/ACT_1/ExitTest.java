/*
 * Walks the main menu to its exit prompt twice: the left soft key backs out to menu screen 4 with
 * no sub-screen, and 5 on the second prompt sets screenId to -1.
 */
package ACT_1;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 4: the exit prompt goes back on the left soft key, and 5 ends the MIDlet. */
@RunWith(InEmulator.class)
public class ExitTest {
    @Test
    public void exitPromptBacksOutThenEndsTheMidlet() {
        Emulator.toMainMenu();
        Emulator.press('6');
        Emulator.press('6');
        Emulator.press('5');
        Emulator.step();
        assertEquals(0, GameCanvas.screenId);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(4, GameCanvas.screenId);
        assertEquals(-1, GameCanvas.subScreenId);

        Emulator.press('6');
        Emulator.press('6');
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.step();
        assertEquals(0, GameCanvas.screenId);
        Emulator.press('5');
        assertEquals(-1, GameCanvas.screenId);
        // The emulator loop is resumed so the ending MIDlet can be destroyed, and waitFor polls
        // for that with a limit of 10000.
        Emulator.resumeLoop();
        Emulator.waitFor(() -> !Emulator.midletRunning(), 10000, "the MIDlet to be destroyed");
    }
}
