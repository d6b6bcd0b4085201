/*
 * Selecting the last main menu item, exit, destroys the MIDlet so that the display no longer shows
 * the game's canvas.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitDestroysTheMidlet() {
        Phone.start();
        Phone.choose(6);
        Phone.await("the MIDlet to be destroyed", () -> MIDletBridge.getMIDletContext(Phone.midlet) == null);
        assertFalse(Phone.current() instanceof MainCanvas);
    }
}
