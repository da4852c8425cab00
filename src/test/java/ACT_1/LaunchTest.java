/*
 * Starts the MIDlet and follows its screens 1, 3 and 4, each within a frame limit, then checks
 * that 6 and the right key move the menu cursor from 0 to 1 while 4 and the left key move it back.
 */
package ACT_1;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 1: Start.startApp -> startup screen 1 (loads resources) -> title 3 -> main menu 4. */
@RunWith(InEmulator.class)
public class LaunchTest {
    @Test
    public void startsIntoTheMainMenu() {
        Emulator.start();
        assertEquals(1, GameCanvas.screenId);
        Emulator.stepUntil(() -> GameCanvas.screenId == 3, 100, "title screen");
        Emulator.stepUntil(() -> GameCanvas.screenId == 4, 200, "main menu");
        assertEquals(-1, GameCanvas.subScreenId);
        assertEquals(0, GameCanvas.menuCursor);

        Emulator.press('6');
        assertEquals(1, GameCanvas.menuCursor);
        Emulator.press('4');
        assertEquals(0, GameCanvas.menuCursor);
        Emulator.press(Emulator.RIGHT);
        assertEquals(1, GameCanvas.menuCursor);
        Emulator.press(Emulator.LEFT);
        assertEquals(0, GameCanvas.menuCursor);
    }
}
