/*
 * On level 2, checks the player's z band from Painter.map[22] to that plus map[2] by holding 8 and
 * 2, a double tap of 6 into status 24, that no monster is out until walking to x 400 brings the
 * first enemy table trigger into the 176-wide view, and a fight in which the player is hit and
 * then hits back.
 */
package ACT_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 7 on level 2: the walkable band, the run, the camera's spawns, the fight both ways. */
@RunWith(InEmulator.class)
public class PlayTest {
    static Fighter player = GameCanvas.player;

    static Enemy2 firstMonster() {
        for (int i = 0; i < GameCanvas.monsters.length; i++) {
            if (GameCanvas.monsters[i].status != -1) {
                return GameCanvas.monsters[i];
            }
        }
        return null;
    }

    @Test
    public void walkRunFightAndGetHurt() {
        Emulator.toLevel2();
        Emulator.stepUntil(() -> player.status == 0, 100, "the walk-in to end");
        int top = Painter.map[22];
        Emulator.hold('8', 40);
        assertEquals(top + Painter.map[2], player.z);
        Emulator.hold('2', 40);
        assertEquals(top, player.z);

        Emulator.press('6');
        Emulator.step();
        Emulator.press('6');
        assertEquals(24, player.status);
        Emulator.step(10);

        assertEquals(null, firstMonster());
        Emulator.walkTo(400, player.z, 200);
        assertTrue(firstMonster() != null);
        assertTrue(GameCanvas.cameraX + 176 >= Painter.enemyTable[13]);

        Emulator.stepUntil(() -> player.life < player.getMaxHealth(), 300, "a monster's hit");
        Enemy2 monster = firstMonster();
        // Runs until the monster's life falls below baseX, at most 300 passes: each pass swings
        // when the attack point meets the monster's box, and otherwise walks to 25 beside the
        // monster on the player's side.
        for (int i = 0; i < 300 && monster.life == monster.baseX; i++) {
            player.direction = monster.x < player.x ? 0 : 1;
            if (Hero.intersects(player.getPosition(Painter.attackPoints[0][0]), monster.getDefaultRect())) {
                Emulator.press('5');
                Emulator.step();
            } else {
                Emulator.walkTo(monster.x + (monster.x < player.x ? 25 : -25), monster.z, 10);
            }
        }
        assertTrue(monster.life < monster.baseX);
    }
}
