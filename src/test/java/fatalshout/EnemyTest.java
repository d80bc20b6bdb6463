/*
 * Drives the running game through enemy behaviour, pick-ups, both weapons, enemy shots, the boss
 * and stage changes, reading and writing its static fields by name. Each test starts from arena or
 * newGame, places enemies with enemy, and then waits on fields or screen pixels.
 */
package fatalshout;

import static fatalshout.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

// enemies, pick-ups, weapon, enemy shots and boss, stage clear
public class EnemyTest {

    @BeforeClass
    public static void open() throws Exception {
        start();
    }

    @Test
    public void enemiesComeInThinkAndAttackThePlayer() throws Exception {
        newGame(0);
        waitFor(() -> find("GameWorld.enemies", 1) != null);
        Object thug = find("GameWorld.enemies", 1);
        waitFor(() -> num(thug, "status") != 7);
        // An enemy comes in once cameraX + 206 passes its x, so it first stands within 12 px of
        // that line.
        assertEquals(num("GameWorld.cameraX") + 206, num(thug, "x"), 12);
        Set<Integer> states = new TreeSet<>();
        // States are sampled every 5 ms until the player is first hurt or 30 s pass. 300 is the
        // starting health.
        for (long end = System.currentTimeMillis() + 30000; num("GameWorld.player.health") == 300 && System.currentTimeMillis() < end; Thread.sleep(5)) {
            states.add(num(thug, "status"));
        }
        assertTrue(num("GameWorld.player.health") < 300);
        // State 1 is walking, and 2, 3, 9, 10 and 11 are the fire and attack states of type 1's
        // animations.
        assertTrue(states.toString(), states.contains(1));
        states.retainAll(Arrays.asList(2, 3, 9, 10, 11));
        assertFalse(states.isEmpty());
    }

    @Test
    public void aBeatenEnemyFallsBlinksOutAndDropsItsPickUp() throws Exception {
        arena();
        Object enemy = enemy(1, 20);
        // weight carries the drop, so this enemy leaves a kind 3 pick-up. Health 5 lets one blow
        // beat it.
        put(enemy, "health", 5);
        put(enemy, "weight", 3);
        press('5');
        waitFor(() -> num(enemy, "status") == 6);
        release('5');
        Set<Boolean> shown = new TreeSet<>();
        while (num(enemy, "status") == 6) shown.add((Boolean) get(enemy, "active"));
        assertEquals(2, shown.size());
        waitFor(() -> holds("GameWorld.explosions", 3));
    }

    @Test
    public void pickUpsBlinkExpireAndGiveTheirEffect() throws Exception {
        arena();
        // A kind 3 pick-up 60 px ahead stays out of reach. Its pixel must be seen both shown and
        // hidden before it expires.
        Object far = call("Explosion", "spawn", num("GameWorld.player.x") + 60, 0, num("GameWorld.player.y"), 3);
        put(far, "lifetime", 30);
        Set<Boolean> seen = new TreeSet<>();
        while (num(far, "status") == 3) {
            int x = num("GameWorld.player.x") + 60 - num("GameWorld.cameraX"), y = num("GameWorld.player.y") - 6;
            seen.add((screen().getRGB(x, y) & 0xffffff) == 0x40e040);
            Thread.sleep(10);
        }
        assertEquals(2, seen.size());
        set("GameWorld.player.health", 100);
        long score = ((Number) get("GameWorld.player.score")).longValue();
        // Spawns kinds 1 to 9 at the player's feet. Health goes 100 + 60 = 160, score gains 500
        // (kind 3) + 1000 (kind 9), and kind 8, collected last, leaves weapon 1 with 6 uses.
        for (int kind = 1; kind <= 9; kind++) {
            Object pickUp = call("Explosion", "spawn", num("GameWorld.player.x"), 0, num("GameWorld.player.y"), kind);
            waitFor(() -> num(pickUp, "status") == -1);
        }
        assertEquals(160, num("GameWorld.player.health"));
        assertTrue(num("GameWorld.player.special") >= 80);
        assertEquals(score + 1500, ((Number) get("GameWorld.player.score")).longValue());
        assertTrue((Boolean) get("GameWorld.rageMode") && (Boolean) get("GameWorld.freezeMode") && (Boolean) get("GameWorld.slowMode"));
        waitFor(() -> num("GameWorld.player.value") == 2 && num("GameWorld.player.level") == 50 && num("GameWorld.player.range") == 20);
        assertTrue((Boolean) get("GameWorld.player.carryingItem"));
        assertEquals(1, num("GameWorld.player.weaponType"));
        assertEquals(6, num("GameWorld.player.ammo2"));
        set("GameWorld.toggleTimer", 60);
        waitFor(() -> !(Boolean) get("GameWorld.rageMode") && num("GameWorld.player.value") == 0);
    }

    @Test
    public void theGunShootsTheClubStrikesAndBothRunOut() throws Exception {
        arena();
        Object target = enemy(1, 80);
        put(target, "health", 500);
        // Kind 7 is the gun. One shot of type 36 takes ammo from 5 to 4, and the last shot drops
        // the weapon.
        call("Explosion", "spawn", num("GameWorld.player.x"), 0, num("GameWorld.player.y"), 7);
        waitFor(() -> (Boolean) get("GameWorld.player.carryingItem"));
        press('5');
        waitFor(() -> find("GameWorld.shots", 36) != null);
        release('5');
        assertEquals(2, num("GameWorld.player.status"));
        waitFor(() -> num(target, "health") < 500);
        assertEquals(4, num("GameWorld.player.ammo2"));
        set("GameWorld.player.ammo2", (byte) 1);
        tap('5');
        waitFor(() -> !(Boolean) get("GameWorld.player.carryingItem"));
        put(target, "status", -1);
        Object near = enemy(1, 20);
        put(near, "health", 500);
        // Kind 8 is the club, swung in attack state 9.
        call("Explosion", "spawn", num("GameWorld.player.x"), 0, num("GameWorld.player.y"), 8);
        waitFor(() -> (Boolean) get("GameWorld.player.carryingItem"));
        press('5');
        waitFor(() -> num("GameWorld.player.status") == 9);
        waitFor(() -> num("GameWorld.player.ammo2") < 6);
        assertTrue(num(near, "health") < 500);
        set("GameWorld.player.ammo2", (byte) 1);
        // Once the enemy stands again, it is moved 20 px in front of the player so the held attack
        // lands its last strike and the club runs out.
        waitFor(() -> num(near, "status") == 0);
        put(near, "x", num("GameWorld.player.x") + 20);
        waitFor(() -> !(Boolean) get("GameWorld.player.carryingItem"));
        release('5');
    }

    @Test
    public void enemyShotsFlyAndHurtThePlayer() throws Exception {
        arena();
        ((byte[]) get("GameData.levelFlags"))[16] = -1;
        // A player bullet of type 36 with speed 0 holds shot slot 0, so the enemy's shot must take
        // another slot.
        Object bullet = ((Object[]) get("GameWorld.shots"))[0];
        put(bullet, "type", 36);
        put(bullet, "speed", 0);
        put(bullet, "x", num("GameWorld.cameraX") + 2);
        put(bullet, "status", 0);
        Object gunner = enemy(1, 60);
        // unitType 2 selects type 1's fire moves.
        put(gunner, "unitType", 2);
        waitFor(10000, () -> find("GameWorld.shots", 10) != null);
        Object shot = find("GameWorld.shots", 10);
        assertEquals("the player's bullet in flight stays", 36, num(bullet, "type"));
        put(bullet, "status", -1);
        int x = num(shot, "x");
        // The shot flies left toward the player and must hurt it within 5 s.
        waitFor(() -> num(shot, "x") < x);
        waitFor(5000, () -> num("GameWorld.player.health") < 300);
    }

    @Test
    public void theBossChargesSlamsRainsAndShowsItsBar() throws Exception {
        arena();
        ((byte[]) get("GameData.levelFlags"))[16] = -1;
        Object boss = enemy(4, 70);
        put(boss, "offsetY", 0);
        assertTrue((Boolean) get("GameWorld.bossMode"));
        // Pixels of the boss bar: its red fill and grey frame at the bottom left of the screen.
        waitFor(() -> (screen().getRGB(24, 196) & 0xffffff) == 0xe02020 && (screen().getRGB(21, 191) & 0xffffff) == 0x404040);
        // Each row is {unitType, expected state, shot type or -1}. Moves 4, 5 and 6 lead to states
        // 17, 18 and 19, and the last two fire shots of type 24 and 34.
        int[][] moves = {{4, 17, -1}, {5, 18, 24}, {6, 19, 34}};
        for (int[] move : moves) {
            waitFor(10000, () -> num(boss, "status") == 0 || num(boss, "status") == 1);
            put(boss, "paused", false);
            put(boss, "unitType", move[0]);
            put(boss, "spawnTimer", -100);
            waitFor(10000, () -> num(boss, "status") == move[1]);
            if (move[2] != -1) waitFor(5000, () -> find("GameWorld.shots", move[2]) != null);
        }
        waitFor(10000, () -> num(boss, "status") == 0 || num(boss, "status") == 1);
        set("Actor.invulnerable", true);
        // For up to 15 s the invulnerable player is held 30 px in front of the boss, on the side
        // it faces, until a type 11 shot appears.
        for (long end = System.currentTimeMillis() + 15000; find("GameWorld.shots", 11) == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            put(boss, "paused", false);
            put(boss, "unitType", 0);
            put(boss, "x", num("GameWorld.cameraX") + 120);
            set("GameWorld.player.x", num(boss, "x") + (num(boss, "direction") == 0 ? -30 : 30));
            set("GameWorld.player.y", num(boss, "y"));
        }
        Object fireball = find("GameWorld.shots", 11);
        int x = num(fireball, "x");
        waitFor(() -> num(fireball, "x") != x);
        set("Actor.invulnerable", false);
        set("GameWorld.player.special", 100);
        set("GameWorld.player.x", num(boss, "x") - 20);
        set("GameWorld.player.y", num(boss, "y"));
        // With special at 100 and the boss at 10 health, key 3 beats it. It falls (state 5), its
        // reserved stage slot turns into type 39, then its slot is freed and bossMode ends.
        put(boss, "health", 10);
        tap('3');
        waitFor(() -> num(boss, "status") == 5);
        int slot = num(boss, "spriteSlot");
        waitFor(() -> num(((Object[]) get("GameWorld.sprites"))[slot], "type") == 39);
        waitFor(10000, () -> num(boss, "status") == -1 && !(Boolean) get("GameWorld.bossMode"));
    }

    @Test
    public void beatingTheLastEnemyLoadsTheNextStageAndAfterTheLastTheMenu() throws Exception {
        arena();
        set("GameWorld.spawnIndex", 5);
        Object last = enemy(1, 20);
        put(last, "health", 1);
        put(last, "weight", -1);
        press('5');
        waitFor(10000, () -> num("GameWorld.currentLevel") == 1);
        release('5');
        assertEquals(2, num("GameWorld.state"));
        keys("*11#2#");
        waitFor(() -> num("GameWorld.currentLevel") == 2);
        set("GameWorld.spawnIndex", 2);
        for (Object s : (Object[]) get("GameWorld.sprites")) put(s, "status", -1);
        for (Object e : (Object[]) get("GameWorld.enemies")) put(e, "status", -1);
        set("GameWorld.bossMode", false);
        ((byte[]) get("GameData.levelFlags"))[2 * 18 + 16] = 0;
        Object boss = enemy(1, 20);
        put(boss, "health", 1);
        press('5');
        waitFor(10000, () -> num("GameWorld.state") == 0);
        release('5');
    }
}
