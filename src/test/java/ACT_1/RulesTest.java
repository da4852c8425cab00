package ACT_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules that play rests on: the loader's per-level sections, line splitting, the spawn cursor. */
@RunWith(InEmulator.class)
public class RulesTest {
    @BeforeClass
    public static void onLevel2() {
        Emulator.toLevel2();
    }

    @Test
    public void loaderReadsOnlyTheFlaggedLevel() {
        ResourceLoader loader = new ResourceLoader();
        loader.loadObjectData(1);
        int enemies = Painter.enemyTable.length;
        loader.loadObjectData(0);
        assertNull("level 0 has no flag", Painter.enemyTable);
        assertNull(Painter.mapTiles);
        assertNotNull("the sprite cubes ignore the flags", Painter.objectCubeB);
        loader.loadObjectData(2);
        assertTrue(Painter.enemyTable.length != enemies);
        assertEquals(0, Painter.enemyTable.length % 14);
        assertEquals(Painter.segmentMaps.length + 1, Painter.segmentStarts.length);
    }

    @Test
    public void splitLinesBreaksAndWraps() {
        assertArrayEquals(new String[] {""}, Painter.splitLines(""));
        assertArrayEquals(new String[] {"甲乙", "丙"}, Painter.splitLines("甲乙\n丙"));
        String text = "天下大乱官府横行百姓苦不堪言少年侠客路见不平拔刀相助";
        String[] lines = Painter.splitLines(text);
        assertTrue(lines.length > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(GameCanvas.fontSmall.stringWidth(lines[i]) <= 150);
            joined.append(lines[i]);
        }
        assertEquals(text, joined.toString());
    }

    @Test
    public void enemyCursorStopsAtTheFirstTriggerAhead() {
        GameCanvas.enemyCursor = 0;
        GameCanvas.cameraX = Painter.enemyTable[13] - 176;
        GameCanvas.updateGenerators();
        int passed = 0;
        while (Painter.enemyTable[passed * 14 + 13] <= GameCanvas.cameraX + 176) {
            passed++;
        }
        assertTrue(passed > 1);
        assertEquals(passed, GameCanvas.enemyCursor);
    }
}
