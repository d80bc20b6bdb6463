/*
 * Checks the main menu that start() leaves on screen: the game canvas is current, the data arrays
 * are loaded, the cursor wraps over three items, and the about page shows its text and goes back
 * to the menu.
 */
package fatalshout;

import static fatalshout.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

// start, about
public class MenuTest {

    @BeforeClass
    public static void open() throws Exception {
        start();
    }

    @Test
    public void startShowsTheMenuWithTheResourcesLoaded() throws Exception {
        assertSame(get("Start.gameCanvas"), Display.getDisplay(midlet).getCurrent());
        assertEquals(0, num("GameWorld.state"));
        assertEquals(52, ((short[]) get("GameData.bounds")).length);
        assertEquals(3, ((int[]) get("GameData.specialDamage")).length);
        assertNotNull(get("Sprite.assets"));
        waitFor(() -> textLines() == 3);
        int item = num("GameWorld.menuIndex");
        tap('8');
        // '8' moves one item down; from the last item, index 2, (2 + 1) % 3 wraps back to 0.
        waitFor(() -> num("GameWorld.menuIndex") == (item + 1) % 3);
        tap(UP);
        waitFor(() -> num("GameWorld.menuIndex") == item);
        assertEquals(0, num("GameWorld.state"));
    }

    @Test
    public void aboutShowsTheInfoALineABarWithTheVersion() throws Exception {
        set("GameWorld.menuIndex", 1);
        tap('5');
        waitFor(() -> num("GameWorld.state") == 1);
        String text = ((String[]) get("GameData.infoTexts"))[0];
        assertTrue(text.contains("The Fatal Shout_1.0.0"));
        // An empty segment "| |" draws no pixels, so it is folded into one separator before
        // counting: "a| |b" gives 2 lines.
        waitFor(() -> textLines() == text.replace("| |", "|").split("\\|").length);
        tap('0');
        waitFor(() -> num("GameWorld.state") == 0 && textLines() == 3);
    }
}
