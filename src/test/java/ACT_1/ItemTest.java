/*
 * Plays level 2's first item spawn through: a swing beside the container in projectile slot 0
 * breaks it and drops a heal within 1 of its z, and 5 on the heal adds Enemy.stats[1][4] to life.
 * Spawned types 6 and 7 are then picked up as weapons 0 and 1; the first swings with status 2, the
 * second fires a type 35 effect that is followed until it leaves the screen.
 */
package ACT_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 8: an attack breaks a container, its item drops where it stood, 5 on it picks it up; weapons arm and shoot. */
@RunWith(InEmulator.class)
public class ItemTest {
    @Test
    public void brokenContainerDropsAHealThatIsPickedUp() {
        Emulator.toLevel2();
        Fighter player = GameCanvas.player;
        int x = Painter.itemSpawns[0][0], z = Painter.itemSpawns[0][1];
        assertEquals(1, Painter.itemSpawns[0][3]);
        // Stops 25 short of the spawn on its lower-x side, and direction 1 is set so the swing
        // points at the container.
        Emulator.walkTo(x - 25, z, 300);
        Enemy container = GameCanvas.projectiles[0];
        assertEquals(0, container.status);
        player.direction = 1;
        Emulator.press('5');
        Emulator.step(3);
        Enemy heal = null;
        for (int i = 0; i < GameCanvas.projectiles.length; i++) {
            if (GameCanvas.projectiles[i].status == 1) {
                heal = GameCanvas.projectiles[i];
            }
        }
        assertTrue(heal != null);
        assertTrue(Math.abs(heal.z - z) <= 1);
        assertEquals(-1, container.status);

        // Life is fixed at 100 first so the heal's gain can be checked as an exact sum.
        player.life = 100;
        Emulator.stepUntil(() -> player.status == 0, 40, "the swing to end");
        Emulator.walkTo(heal.x, heal.z, 100);
        Emulator.press('5');
        assertEquals(-1, heal.status);
        assertEquals(100 + Enemy.stats[1][4], player.life);

        Enemy.spawn(player.x, 0, player.z, 6);
        Emulator.stepUntil(() -> player.status == 0, 40, "the pickup to end");
        Emulator.press('5');
        assertTrue(player.armed);
        assertEquals(0, player.weapon);
        assertEquals(Enemy.stats[6][7], player.weaponUses);
        Emulator.stepUntil(() -> player.status == 0, 40, "the pickup to end");
        Emulator.press('5');
        assertEquals("the weapon's swing", 2, player.status);

        Emulator.stepUntil(() -> player.status == 0, 40, "the swing to end");
        Enemy.spawn(player.x, 0, player.z, 7);
        Emulator.press('5');
        assertEquals(1, player.weapon);
        Emulator.stepUntil(() -> player.status == 0, 40, "the pickup to end");
        Emulator.press('5');
        Emulator.stepUntil(() -> shot(35) != null, 10, "the second weapon's shot");
        Booklet shot = shot(35);
        Emulator.stepUntil(() -> shot.status == -1, 40, "the shot off the screen");
    }

    /**
     * Returns the first live effect of the given type in effects3, or null when none is live.
     */
    static Booklet shot(int type) {
        for (Booklet b : GameCanvas.effects3) {
            if (b.status != -1 && b.type == type) {
                return b;
            }
        }
        return null;
    }
}
