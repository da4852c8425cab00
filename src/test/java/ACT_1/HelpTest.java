/*
 * Opens the help list from the main menu's second item and checks each page: page 1's text scrolls
 * 4 per press of 8, stops at -56 and comes back to 0 under 2, page 2 has several lines, and the
 * list's third entry returns to the main menu.
 */
package ACT_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 3: the help list, its scrolling controls page and its about page, and back to the menu. */
@RunWith(InEmulator.class)
public class HelpTest {
    @Test
    public void helpPagesScrollAndReturn() {
        Emulator.toMainMenu();
        Emulator.press('6');
        Emulator.press('5');
        assertEquals(1, GameCanvas.subScreenId);
        assertEquals(0, GameCanvas.helpPage);

        Emulator.press('5');
        assertEquals(1, GameCanvas.helpPage);
        assertTrue(Emulator.canvas.helpLinesA.length > 1);
        Emulator.press('8');
        assertEquals(-4, Emulator.canvas.helpScrollY);
        // Sixty presses go well past the end of the text, so only the scroll limit keeps the value
        // at -56 rather than lower.
        for (int i = 0; i < 60; i++) {
            Emulator.press('8');
        }
        assertEquals("the text's last line in view", -56, Emulator.canvas.helpScrollY);
        for (int i = 0; i < 60; i++) {
            Emulator.press('2');
        }
        assertEquals(0, Emulator.canvas.helpScrollY);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(0, GameCanvas.helpPage);

        Emulator.press('8');
        Emulator.press('5');
        assertEquals(2, GameCanvas.helpPage);
        assertTrue(Emulator.canvas.helpLines.length > 1);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(0, GameCanvas.helpPage);

        Emulator.press('8');
        Emulator.press('8');
        Emulator.press('5');
        assertEquals(4, GameCanvas.screenId);
        assertEquals(-1, GameCanvas.subScreenId);
    }
}
