/*
 * Checks the main menu, help, about and sound settings screens through keypresses on the shared
 * phone, along with the record stores that the start creates. Each test starts from the main menu,
 * and the settings tests read the "effect" store to see what a key changed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    private static MainCanvas canvas;
    private static Object menu;
    /**
     * Both screens are read from the canvas's private fields and kept for every test.
     */
    private static Object settings;

    @BeforeClass
    public static void startPhone() {
        canvas = Phone.start();
        menu = Phone.get(canvas, "mainMenu");
        settings = Phone.get(canvas, "soundSettingsScreen");
    }

    @Before
    public void atTheMainMenu() {
        Phone.toMainMenu();
    }

    private static int effectRecord() throws Exception {
        RecordStore effect = RecordStore.openRecordStore("effect", false);
        try {
            // Record 1 of "effect" holds 1 when the key sound is on and 0 when it is off; the
            // finally closes the store even if the read throws.
            return MainCanvas.readIntRecord(effect, 1);
        } finally {
            effect.closeRecordStore();
        }
    }

    /** Opens the settings with the sound row highlighted. */
    private static void soundRow() {
        Phone.choose(3);
        Phone.await("the settings", () -> canvas.currentScreen == 4);
        // The settings have two rows, and UP from row 2 lands on row 1, the sound row.
        if (Phone.getInt(settings, "selection") != 1) {
            Phone.press(Phone.UP);
            Phone.await("the sound row", () -> Phone.getInt(settings, "selection") == 1);
        }
    }

    @Test
    public void startDealsThePeopleAndSeedsTheStores() throws Exception {
        String[] stores = RecordStore.listRecordStores();
        Arrays.sort(stores);
        // Sorted first, because listRecordStores gives no fixed order.
        assertArrayEquals(new String[] {"ebook", "effect", "spy"}, stores);
        RecordStore spy = RecordStore.openRecordStore("spy", false);
        // 16 bytes are the four ints of level, funds, level progress and action count.
        assertEquals(16, spy.getRecordSize(1));
        spy.closeRecordStore();
        // People are dealt in id order, so the 56th row holds id 56.
        assertEquals(56, MainCanvas.people[55][0]);
        assertEquals(StringTableLoader.mapPositions[39][1], MainCanvas.cardSlots[39][5]);
        assertNotNull(StringTableLoader.personNames[55]);
    }

    @Test
    public void menuWrapsBothWays() {
        // Six items: DOWN from item 6 wraps to 1, and UP from 1 wraps back to 6.
        Phone.downTo(menu, "selectedIndex", 6);
        Phone.press(Phone.DOWN);
        Phone.await("the wrap to the first item", () -> Phone.getInt(menu, "selectedIndex") == 1);
        Phone.press(Phone.UP);
        Phone.await("the wrap to the last item", () -> Phone.getInt(menu, "selectedIndex") == 6);
    }

    @Test
    public void helpAndAboutReturnOnAnyKey() {
        Phone.choose(4);
        Phone.await("help", () -> canvas.currentScreen == 2);
        Phone.press(Phone.LEFT);
        Phone.await("the menu after help", () -> canvas.currentScreen == 1);
        Phone.choose(5);
        Phone.await("about", () -> canvas.currentScreen == 3);
        // A digit key's character code also leaves about, so any key returns to the menu.
        Phone.press('7');
        Phone.await("the menu after about", () -> canvas.currentScreen == 1);
    }

    @Test
    public void settingsKeepTheKeySoundInEffect() throws Exception {
        soundRow();
        // On the sound row, LEFT turns the sound on and RIGHT turns it off, and each change is
        // written to the store.
        Phone.press(Phone.LEFT);
        Phone.await("the sound turned on", () -> effectRecord() == 1);
        assertTrue(MainCanvas.effectOn);
        Phone.press(Phone.RIGHT);
        Phone.await("the sound turned off", () -> effectRecord() == 0);
        assertFalse(MainCanvas.effectOn);
        // Row 2 is the exit row, and SELECT there returns to the main menu.
        Phone.press(Phone.DOWN, Phone.SELECT);
        Phone.await("back to the menu", () -> canvas.currentScreen == 1);
    }

    @Test
    public void keySoundWaitsWhileOffAndPlaysWhenOn() throws Exception {
        soundRow();
        // The test needs the sound off to start with, whatever an earlier test left.
        if (effectRecord() == 1) {
            Phone.press(Phone.RIGHT);
            Phone.await("the sound turned off", () -> effectRecord() == 0);
        }
        Phone.press(Phone.DOWN, Phone.UP);
        Phone.await("the sound row", () -> Phone.getInt(settings, "selection") == 1);
        // Gives a pending sound time to play, so a 0 afterwards means it is really waiting.
        Thread.sleep(200);
        assertEquals("a key's sound waits while the sound is off", 0, MainCanvas.getSoundState());
        Phone.press(Phone.LEFT);
        // Turning the sound on plays the waiting key sound, and the state drops to -1.
        Phone.await("the waiting sound to play", () -> MainCanvas.getSoundState() == -1);
        Phone.press(Phone.UP);
        Phone.await("the key's sound to play", () -> Phone.getInt(settings, "selection") == 2 && MainCanvas.getSoundState() == -1);
        // Leaves the sound off again for the tests that follow.
        Phone.press(Phone.DOWN, Phone.RIGHT);
        Phone.await("the sound turned off", () -> effectRecord() == 0);
    }
}
