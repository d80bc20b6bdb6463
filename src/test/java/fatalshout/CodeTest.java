/*
 * Types keypad codes into the running game and checks their effects on health, level, the code
 * buffer and the stage.
 */
package fatalshout;

import static fatalshout.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// codes typed on the keypad
public class CodeTest {

    @BeforeClass
    public static void open() throws Exception {
        start();
    }

    @Test
    public void codesChangeTheStageAndThePlayerAndAWrongKeyClears() throws Exception {
        arena();
        // The number typed between the two # becomes the value: *13#77# sets health to 77, and
        // *17#30# sets the level to 30.
        keys("*13#77#");
        assertEquals(77, num("GameWorld.player.health"));
        keys("*17#30#");
        Thread.sleep(300);
        assertEquals(30, num("GameWorld.player.level"));
        // A partial code counts the * as well, so *1 is two long, and a key that fits no code
        // empties it.
        keys("*1");
        assertEquals(2, num("CodeInput.codeLength"));
        keys("5");
        assertEquals(0, num("CodeInput.codeLength"));
        assertEquals("", get("CodeInput.displayText"));
        keys("*11#");
        // *11# waits for the code's white overlay, then 2# jumps to stage 2 and the overlay goes
        // away.
        waitFor(() -> (screen().getRGB(0, 0) & 0xffffff) == 0xffffff && (screen().getRGB(175, 19) & 0xffffff) == 0xffffff);
        keys("2#");
        waitFor(() -> num("GameWorld.currentLevel") == 2 && num("GameWorld.state") == 2);
        assertEquals(400, num("GameWorld.worldWidth"));
        waitFor(() -> (screen().getRGB(175, 19) & 0xffffff) != 0xffffff);
    }
}
