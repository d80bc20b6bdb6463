/*
 * Plays stage 0 through the keypad and checks, by reading game fields, the player's states, the
 * enemies' reactions and the pools of effects. Tests that need a quiet street start from arena(),
 * which leaves only the player, and spawn enemies beside him with enemy(type, dx). As the tests
 * drive them, '5' punches, '3' uses the special, '7' transforms, and '6' and '8' walk right and
 * down. Status numbers are compared just as the game stores them.
 */
package fatalshout;

import static fatalshout.Phone.*;
import static org.junit.Assert.*;

import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

// new game, walk, punch combo, special, transform, hurt and death, rest
public class PlayTest {

    @BeforeClass
    public static void open() throws Exception {
        start();
    }

    @Test
    public void newGameLoadsTheStageThePlayerAndTheHud() throws Exception {
        newGame(0);
        assertEquals(600, num("GameWorld.worldWidth"));
        assertEquals(0, num("GameWorld.levelIndex"));
        assertEquals(0, num("GameWorld.player.type"));
        assertEquals(0, num("GameWorld.player.spriteId"));
        assertEquals(300, num("GameWorld.player.health"));
        assertEquals(150, num("GameWorld.player.y"));
        assertNotNull(get("GameData.unitFrames"));
        // Each of these object types must have a live slot in the sprites pool after loading.
        for (int type : new int[] {32, 34, 35, 38, 39}) {
            boolean placed = false;
            for (Object s : (Object[]) get("GameWorld.sprites")) placed |= num(s, "type") == type && num(s, "status") != -1;
            assertTrue("object " + type, placed);
        }
        // Some enemy slot must reach status 0 or 1.
        waitFor(() -> holds("GameWorld.enemies", 0) || holds("GameWorld.enemies", 1));
        // The HUD is checked by the colour of the pixel at 5,5, masked to its RGB bits.
        waitFor(() -> (screen().getRGB(5, 5) & 0xffffff) == 0x3060c0);
    }

    @Test
    public void walkKeepsToTheBandFacesTheWayAndTheCameraFollows() throws Exception {
        arena();
        press('6');
        waitFor(() -> num("GameWorld.player.x") > 250);
        // The camera trails the player by 88 pixels, give or take 10.
        assertEquals(num("GameWorld.player.x") - 88, num("GameWorld.cameraX"), 10);
        release('6');
        waitFor(() -> num("GameWorld.player.status") == 0);
        press(LEFT);
        waitFor(() -> num("GameWorld.player.direction") == 0 && num("GameWorld.player.x") < 200);
        release(LEFT);
        press('8');
        // y 190 is the lower edge of the walking band: holding '8' for another 200 ms leaves y
        // there.
        waitFor(() -> num("GameWorld.player.y") == 190);
        Thread.sleep(200);
        assertEquals(190, num("GameWorld.player.y"));
        release('8');
        // Up to three attempts, each a short tap of '6' and then a longer press 120 ms later,
        // until status 24 appears.
        for (int tries = 0; tries < 3 && num("GameWorld.player.status") != 24; tries++) {
            Thread.sleep(300);
            press('6');
            Thread.sleep(80);
            release('6');
            Thread.sleep(120);
            press('6');
            Thread.sleep(150);
            release('6');
        }
        assertEquals(24, num("GameWorld.player.status"));
        int x = num("GameWorld.player.x");
        // '5' from status 24 leads to status 25 and carries the player further right.
        tap('5');
        waitFor(() -> num("GameWorld.player.status") == 25);
        assertTrue(num("GameWorld.player.x") > x);
    }

    @Test
    public void punchesComboAsTheyLand() throws Exception {
        arena();
        Object enemy = enemy(1, 20);
        // 500 health lets the enemy take the whole combo without dying.
        put(enemy, "health", 500);
        Set<Integer> states = new java.util.TreeSet<>(), hurt = new java.util.TreeSet<>();
        boolean spark = false;
        press('5');
        // Samples every 5 ms for 2.5 s while '5' is held, collecting each player and enemy status
        // seen and whether item status 1 ever appears.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(5)) {
            states.add(num("GameWorld.player.status"));
            hurt.add(num(enemy, "status"));
            spark |= holds("GameWorld.items", 1);
        }
        release('5');
        // All four player statuses from 9 to 12 must have shown up while '5' was held.
        assertTrue(states.toString(), states.containsAll(java.util.Arrays.asList(9, 10, 11, 12)));
        assertTrue(hurt.toString(), hurt.containsAll(java.util.Arrays.asList(4, 5)));
        assertTrue(spark);
        assertTrue(num(enemy, "health") < 500);
        assertTrue(((Number) get("GameWorld.player.score")).longValue() > 0);
        assertTrue(num("GameWorld.player.special") > 0);
        assertTrue(num("GameWorld.player.hits") > 0);
    }

    @Test
    public void specialAttackCostsTheBarOrHealthAndHitsAround() throws Exception {
        arena();
        set("GameWorld.player.special", 100);
        tap('3');
        waitFor(() -> num("GameWorld.player.status") == 14);
        // With 100 in the bar, the special takes 40 of it, leaving 60.
        assertEquals(60, num("GameWorld.player.special"));
        waitFor(() -> num("GameWorld.player.status") == 0);
        set("GameWorld.player.special", 0);
        Object right = enemy(1, 30), left = enemy(1, -30);
        tap('3');
        waitFor(() -> num("GameWorld.player.status") == 14);
        // With an empty bar it takes 15 of the 300 health instead, leaving 285, and it reaches
        // enemies 30 away on both sides.
        assertEquals(285, num("GameWorld.player.health"));
        waitFor(() -> num(right, "health") < 40 && num(left, "health") < 40);
    }

    @Test
    public void aFullBarTransformsUntilItDrains() throws Exception {
        arena();
        set("GameWorld.player.special", 200);
        press('7');
        // 200 in the bar is enough to transform; holding '7' puts item status 4 in the pool and
        // sets the static Actor.powered flag.
        waitFor(() -> holds("GameWorld.items", 4));
        release('7');
        assertTrue((Boolean) get("Actor.powered"));
        Object player = get("GameWorld.player");
        // While powered, the player's animation bytes for 0, 0 are the very same array as
        // GameData.altFrames[0].
        assertSame(((byte[][]) get("GameData.altFrames"))[0], invoke(player, "getAnimationBytes", 0, 0));
        waitFor(() -> num("GameWorld.player.special") < 190);
        set("GameWorld.player.special", 3);
        // With the bar set to 3 it soon drains out, and the end shows as powered false with item
        // status 5 in the pool.
        waitFor(() -> !(Boolean) get("Actor.powered") && holds("GameWorld.items", 5));
    }

    @Test
    public void enemiesHurtAndKnockDownThePlayerUntilTheGameIsOver() throws Exception {
        arena();
        ((byte[]) get("GameData.levelFlags"))[16] = -1;
        enemy(1, 20);
        Set<Integer> states = new java.util.TreeSet<>();
        boolean invulnerable = false;
        // Runs for up to 30 s, until status 4 and the invulnerable flag have both been seen.
        for (long end = System.currentTimeMillis() + 30000; !(states.contains(4) && invulnerable) && System.currentTimeMillis() < end; Thread.sleep(5)) {
            states.add(num("GameWorld.player.status"));
            invulnerable |= (Boolean) get("Actor.invulnerable");
        }
        assertTrue(states.toString(), states.containsAll(java.util.Arrays.asList(4, 5)));
        assertTrue(invulnerable);
        set("GameWorld.player.health", 1);
        // With health 1, the loop waits for state to leave 2, the playing state that newGame waits
        // for.
        for (long end = System.currentTimeMillis() + 30000; num("GameWorld.state") == 2 && System.currentTimeMillis() < end; Thread.sleep(5)) {
            states.add(num("GameWorld.player.status"));
        }
        assertEquals(0, num("GameWorld.state"));
        // The final status is added after the loop, since the -1 may only be set by then.
        states.add(num("GameWorld.player.status"));
        assertTrue(states.toString(), states.containsAll(java.util.Arrays.asList(6, -1)));
    }

    @Test
    public void standingStillRefillsTheSpecialBar() throws Exception {
        arena();
        set("GameWorld.player.special", 0);
        // Standing with an empty bar refills it to at least 10 and puts item status 3 in the pool.
        waitFor(() -> num("GameWorld.player.special") >= 10 && holds("GameWorld.items", 3));
        tap('4');
        // After a tap of '4', the rest ends: its effect slot is freed and resting clears.
        waitFor(() -> num("GameWorld.player.restEffect.status") == -1 && !(Boolean) get("GameWorld.player.resting"));
    }
}
