/*
 * Exercises the street's stage objects and the scripted moves of later stages through reflection
 * on the running game. Most tests start from street(), which clears stage 0 of enemies. They then
 * spawn enemies with GameWorld.spawnEnemy or place the player with stand(), and poll fields until
 * the expected effect shows. The lift, charger and walk tests start stages 2 and 1 with newGame
 * instead. Every test class shares the one emulator that start() opens.
 */
package fatalshout;

import static fatalshout.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// stage objects, scripted moves
public class ObjectTest {

    @BeforeClass
    public static void open() throws Exception {
        start();
    }

    /**
     * Places the player by writing the coordinates directly; no keys are involved.
     */
    static void stand(int x, int y) throws Exception {
        set("GameWorld.player.x", x);
        set("GameWorld.player.y", y);
    }

    @Test
    public void theBrickHurtsAnEnemyAndBreaks() throws Exception {
        street();
        Object brick = find("GameWorld.sprites", 32);
        // The arguments follow Phone.enemy: type 1, then 0, x 262, y 160, 0. The returned object
        // is the new enemy, read below for its health.
        Object enemy = call("GameWorld", "spawnEnemy", 1, 0, 262, 160, 0);
        // A fresh type-1 enemy has 40 health, as the spared enemy in the trigger test shows;
        // status -1 marks the brick's slot as freed.
        waitFor(() -> num(enemy, "health") < 40 && num(brick, "status") == -1);
    }

    @Test
    public void theTrapOnceArmedHurtsEnemiesAndThePlayer() throws Exception {
        street();
        Object trap = find("GameWorld.sprites", 34);
        // Waits for the trap to arm before any enemy is placed on it.
        waitFor(() -> (Boolean) get(trap, "timeUp"));
        Object enemy = call("GameWorld", "spawnEnemy", 1, 0, 340, 172, 0);
        waitFor(() -> num(enemy, "health") < 40);
        // The hurt enemy is freed so that only the player stands on the trap next; 300 is the
        // player's starting health.
        put(enemy, "status", -1);
        stand(340, 172);
        waitFor(() -> num("GameWorld.player.health") < 300);
    }

    @Test
    public void theTriggerDropsAFallingObjectThatHitsWhereItLands() throws Exception {
        street();
        Object trigger = find("GameWorld.sprites", 35);
        waitFor(() -> num("GameWorld.player.status") == 0);
        Object[] crowd = new Object[5];
        // Five type-1 enemies on one spot at x 420, y 150; the player then stands 5 to their
        // right.
        for (int i = 0; i < crowd.length; i++) crowd[i] = call("GameWorld", "spawnEnemy", 1, 0, 420, 150, 0);
        stand(425, 150);
        // The falling object shows up in the shots pool as type 34, a separate pool from the
        // sprites, where the trap is also type 34.
        waitFor(() -> find("GameWorld.shots", 34) != null);
        waitFor(() -> num(trigger, "status") == -1);
        waitFor(() -> num("GameWorld.player.health") < 300);
        assertTrue(num(crowd[0], "health") < 40);
        assertEquals("enemy slot 4 is spared", 40, num(crowd[4], "health"));
    }

    @Test
    public void theCrusherRisesToItsLimitAndCrushes() throws Exception {
        street();
        Object crusher = find("GameWorld.sprites", 38);
        // The player is moved under the crusher at x 536 only once its offsetY has reached -60.
        waitFor(() -> num(crusher, "offsetY") == -60);
        stand(536, 135);
        waitFor(() -> num("GameWorld.player.health") < 300);
    }

    @Test
    public void thePlatformHoldsThePlayerStandingOnIt() throws Exception {
        street();
        // At x 180, y 188 the player is on the platform; at x 100, y 150 he is off it.
        stand(180, 188);
        waitFor(() -> (Boolean) get("GameWorld.player.onPlatform"));
        stand(100, 150);
        waitFor(() -> !(Boolean) get("GameWorld.player.onPlatform"));
    }

    @Test
    public void theLiftMovesTheBandAndBringsItsWaves() throws Exception {
        newGame(2);
        Object lift = find("GameWorld.sprites", 36);
        // The lift is looked up first, then the test waits for levelIndex 3 before the player
        // steps to x 150.
        waitFor(() -> num("GameWorld.levelIndex") == 3);
        stand(150, 150);
        waitFor(() -> (Boolean) get(lift, "triggered"));
        Object wave = null;
        // Polls every 5 ms for up to 5 seconds for a live enemy of unitType 7. If none comes, wave
        // stays null and the num call below throws.
        for (long end = System.currentTimeMillis() + 5000; wave == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            for (Object e : (Object[]) get("GameWorld.enemies")) if (num(e, "status") != -1 && num(e, "unitType") == 7) wave = e;
        }
        // The first wave enemy appears at x 200 and is then watched until its y reaches 140 or
        // more.
        assertEquals(200, num(wave, "x"));
        Object first = wave;
        waitFor(() -> num(first, "y") >= 140);
        // The lift ends with its slot freed and Stage.active2 cleared.
        waitFor(() -> num(lift, "status") == -1 && !(Boolean) get("Stage.active2"));
    }

    @Test
    public void sideAttackersChargeAcrossTheScreen() throws Exception {
        newGame(2);
        Object charger = null;
        // Same 5-second polling as the lift test, here for unitType 8.
        for (long end = System.currentTimeMillis() + 5000; charger == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            for (Object e : (Object[]) get("GameWorld.enemies")) if (num(e, "status") != -1 && num(e, "unitType") == 8) charger = e;
        }
        Object first = charger;
        waitFor(() -> num(first, "status") == 17);
        int x = num(first, "x");
        // Once at status 17, the charger's x must grow by more than 20 from where it was, and its
        // slot is freed at the end.
        waitFor(() -> num(first, "x") > x + 20);
        waitFor(() -> num(first, "status") == -1);
    }

    @Test
    public void theWalkStagePlaysItsScriptsThenHandsBack() throws Exception {
        // Stage 1 puts the game in mode 3 at once; the test follows cursor to 8 and routePos to 4,
        // then waits for mode 0.
        newGame(1);
        assertEquals(3, num("GameWorld.mode"));
        waitFor(() -> num("GameWorld.cursor") == 8);
        waitFor(() -> num("GameWorld.routePos") == 4);
        waitFor(() -> num("GameWorld.mode") == 0);
        assertTrue(num("GameWorld.player.x") > 50);
        assertTrue(num("GameWorld.player.y") > 150);
        int[] progress = (int[]) get("GameWorld.routeProgress");
        assertTrue(progress[0] > 0);
        // Holding '6' once mode is 0 must move the player right again.
        press('6');
        int x = num("GameWorld.player.x");
        waitFor(() -> num("GameWorld.player.x") > x);
        release('6');
    }
}
