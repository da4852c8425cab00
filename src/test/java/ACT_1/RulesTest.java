/*
 * Checks rules that play rests on, on a level 2 session started once for the class: which
 * per-level sections loadObjectData reads, how splitLines breaks text, where the enemy cursor
 * stops, and that full entity pools neither stall the spawners nor drop anything from the draw
 * list. The @After method puts back the pools, the spawn table and the changed object spawn.
 */
package ACT_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules that play rests on: the loader's per-level sections, line splitting, the spawn cursors. */
@RunWith(InEmulator.class)
public class RulesTest {
    @BeforeClass
    public static void onLevel2() {
        Emulator.toLevel2();
    }

    @Test
    public void loaderReadsOnlyTheFlaggedLevel() {
        // Level 1's data is loaded first to give an enemy table length to compare level 2's
        // against; level 0 then nulls the flagged arrays while objectCubeB stays loaded.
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
        // An empty string still gives one empty line, and a newline forces a break.
        assertArrayEquals(new String[] {""}, Painter.splitLines(""));
        assertArrayEquals(new String[] {"甲乙", "丙"}, Painter.splitLines("甲乙\n丙"));
        String text = "天下大乱官府横行百姓苦不堪言少年侠客路见不平拔刀相助";
        String[] lines = Painter.splitLines(text);
        assertTrue(lines.length > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            // Each line fits 150 pixels of the small font, and joining the lines gives back the
            // text, so wrapping drops no character.
            assertTrue(GameCanvas.fontSmall.stringWidth(lines[i]) <= 150);
            joined.append(lines[i]);
        }
        assertEquals(text, joined.toString());
    }

    @Test
    public void enemyCursorStopsAtTheFirstTriggerAhead() {
        GameCanvas.enemyCursor = 0;
        // The view's right edge, cameraX plus 176, is put exactly on the first row's trigger in
        // column 13 of the 14-wide rows; the cursor must pass every row triggered at or before
        // that edge and stop on the first beyond it.
        GameCanvas.cameraX = Painter.enemyTable[13] - 176;
        GameCanvas.updateGenerators();
        int passed = 0;
        while (Painter.enemyTable[passed * 14 + 13] <= GameCanvas.cameraX + 176) {
            passed++;
        }
        assertTrue(passed > 1);
        assertEquals(passed, GameCanvas.enemyCursor);
    }

    static ActorBase[][] pools() {
        return new ActorBase[][] {GameCanvas.monsters, GameCanvas.effects, GameCanvas.effects2,
                GameCanvas.effects3, GameCanvas.effects4, GameCanvas.projectiles, GameCanvas.bosses,
                GameCanvas.sprites, GameCanvas.sprites2, GameCanvas.projectiles2};
    }

    @Test(timeout = 5000)
    public void fullPoolsHoldTheCursorsAndAllDraw() {
        int drawn = 1;
        for (ActorBase[] pool : pools()) {
            for (ActorBase a : pool) {
                a.status = 0;
            }
            // Counting starts at 1 for the player; projectiles2 holds the exits, which are left
            // out of the draw list.
            drawn += pool == GameCanvas.projectiles2 ? 0 : pool.length;  // the exits aren't drawn
        }
        GameCanvas.buildDrawList();
        assertEquals("the player and every pooled entity", drawn, GameCanvas.drawCount);

        for (int[] row : GameCanvas.spawnTable) {
            row[0] = 0;
        }
        // The object spawn indexed by this map's stage config entry 3 is marked type 33, which is
        // passed over without set-up; freeThePools sets it back to 32.
        Painter.objectSpawns[Painter.stageConfig[GameCanvas.mapIndex * 18 + 3]][3] = 33;  // no setup
        GameCanvas.cameraX = 5000;
        GameCanvas.cameraY = GameCanvas.aliveCount = 0;
        GameCanvas.itemCursor = GameCanvas.objectCursor = GameCanvas.exitCursor = GameCanvas.enemyCursor = 0;
        // With every pool full, each spawner must return with its cursor unmoved, except the
        // object cursor, which steps over type 33.
        GameCanvas.updateGenerators();
        GameCanvas.spawnItems();
        GameCanvas.spawnFromTable();
        GameCanvas.spawnExits();
        assertEquals(0, GameCanvas.enemyCursor);
        assertEquals(0, GameCanvas.itemCursor);
        assertEquals("type 33 passed over, the next one waits", 1, GameCanvas.objectCursor);
        assertEquals(0, GameCanvas.exitCursor);
    }

    /** Frees what the test above fills (a spawner that spins on it, in a failed run, then ends). */
    @After
    public void freeThePools() {
        for (ActorBase[] pool : pools()) {
            for (ActorBase a : pool) {
                a.status = -1;
            }
        }
        for (int[] row : GameCanvas.spawnTable) {
            row[0] = -1;
        }
        Painter.objectSpawns[Painter.stageConfig[GameCanvas.mapIndex * 18 + 3]][3] = 32;
    }
}
