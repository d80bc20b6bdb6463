/*
 * Opens the suite, moves the menu cursor down twice to its third item and fires it, expecting the
 * MIDlet to be destroyed.
 */
package fatalshout;

import static fatalshout.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

// exit from the menu
public class ExitTest {

    @Test
    public void exitDestroysTheMidlet() throws Exception {
        start();
        tap(DOWN);
        tap(DOWN);
        waitFor(() -> num("GameWorld.menuIndex") == 2);
        tap(FIRE);
        // A destroyed MIDlet is no longer the current one and has no context left.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNull(MIDletBridge.getMIDletContext(midlet));
        assertFalse((Boolean) get("GameWorld.running"));
    }
}
