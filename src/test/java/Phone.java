/*
 * Starts the game once per JVM in MicroEmulator's headless device and gives the tests a player's
 * hands and eyes. Keys go in through the emulator's display access, and await polls the game's
 * fields until a condition holds or 20 seconds pass. Reflection reads the private and static state
 * the conditions test. toMainMenu uses the same keys a player would to bring any screen back to
 * the menu, so every test class can start from a known place.
 */
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The phone for the tests: MicroEmulator's headless device starts HolmesMIDlet as a phone does,
 * and keys go in through the display the way the emulator's own keypad sends them.
 */
final class Phone {
    /**
     * The negative key codes the display takes for the arrow keys and select.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;

    static HolmesMIDlet midlet;
    static MainCanvas canvas;

    private Phone() {
    }

    /** Starts the game once for this JVM and waits for the main menu. */
    static synchronized MainCanvas start() {
        if (canvas == null) {
            // Record stores are kept in memory, so they last only as long as this JVM. Loading the
            // MIDlet with the system class loader means the statics the tests read through
            // GameCanvas.class are the ones the game runs with.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "HolmesMIDlet"});
            await("the main menu", () -> current() instanceof MainCanvas && ((MainCanvas) current()).currentScreen == 1);
            // Set only after the main menu shows, so the MIDlet and canvas captured are those of
            // the running game.
            midlet = (HolmesMIDlet) MIDletBridge.getCurrentMIDlet();
            canvas = (MainCanvas) current();
        }
        return canvas;
    }

    /** Moves the main menu's highlight down to the item (1..6) and selects it. */
    static void choose(int item) {
        downTo(get(canvas, "mainMenu"), "selectedIndex", item);
        press(SELECT);
    }

    /** Presses down, one key at a time, until the cursor the game keeps in the field is at the value. */
    static void downTo(Object owner, String cursor, int value) {
        while (getInt(owner, cursor) != value) {
            int at = getInt(owner, cursor);
            // Only one key is pressed at a time, and the next waits until the cursor has moved, so
            // quick presses cannot be counted twice or lost.
            press(DOWN);
            await("the " + cursor + " to move", () -> getInt(owner, cursor) != at);
        }
    }

    /** Leaves whatever screen shows for the main menu, by the keys a player would press. */
    static void toMainMenu() {
        Object office = get(canvas, "officeScreen");
        Object settings = get(canvas, "soundSettingsScreen");
        // Capped at 20 screen changes, so a screen that never leads back ends the loop instead of
        // spinning forever.
        for (int step = 0; step < 20 && canvas.currentScreen != 1; step++) {
            switch (canvas.currentScreen) {
                case 4:
                    // SELECT on the sound row does not leave, so the cursor is first moved to the
                    // exit row.
                    if (getInt(settings, "selection") == 1) {
                        press(DOWN);
                    }
                    // fall through: select leaves the settings as it leaves help and about
                case 2:
                case 3:
                    press(SELECT);
                    await("the main menu", () -> canvas.currentScreen == 1);
                    break;
                case 5:
                    int state = getInt(office, "screenState");
                    // Office states 3, 5 and 6 take SELECT, state 4 takes UP, and any other state
                    // takes RIGHT, the keys the office needs on the way to the menu.
                    press(state == 5 || state == 6 || state == 3 ? SELECT : state == 4 ? UP : RIGHT);
                    await("the office to change", () -> canvas.currentScreen != 5 || getInt(office, "screenState") != state);
                    break;
                case 6:
                    // A raised panel must be dismissed with LEFT before the action menu takes keys
                    // again.
                    await("the case menu", () -> GameCanvas.screenMode == 1 || (Boolean) get(GameCanvas.class, "resultPending"));
                    if (GameCanvas.screenMode != 1) {
                        press(LEFT);
                        await("the case menu", () -> GameCanvas.screenMode == 1 || canvas.currentScreen != 6);
                    }
                    // The keys that choose the office action from the case menu.
                    press(RIGHT, DOWN, DOWN, SELECT);
                    await("the office", () -> canvas.currentScreen != 6);
                    break;
                case 7:
                    // Game over leads to the office, and the next pass of the loop carries on from
                    // there.
                    press(LEFT, SELECT);
                    await("the office", () -> canvas.currentScreen == 5);
                    break;
            }
        }
        // Waits for the case loop to end as well, so the next test does not race a loop that is
        // still running.
        awaitCaseLoopStopped();
    }

    /** The case screen's loop runs on its own thread until it sees running cleared. */
    static void awaitCaseLoopStopped() {
        await("the case loop to stop", () -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    // A thread still inside GameCanvas.run means the loop has not yet stopped.
                    if (frame.getClassName().equals("GameCanvas") && frame.getMethodName().equals("run")) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    static Object current() {
        MIDlet running = MIDletBridge.getCurrentMIDlet();
        // null once no MIDlet runs, as after exit.
        return running == null ? null : Display.getDisplay(running).getCurrent();
    }

    static void press(int... keys) {
        for (int key : keys) {
            // Presses are sent back to back with no waiting; callers await the effect themselves.
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        }
    }

    /** Waits, at most 20 seconds, until the game's own state meets the condition. */
    static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is an Error and not an Exception, so it
                    // passes straight through the catch below.
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition, and interruption of the sleep, fail the test
            // with the description attached.
            throw new AssertionError(what, e);
        }
    }

    /** Reads a field the game keeps to itself: a static one when owner is a class. */
    static Object get(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            // getDeclaredField sees only fields declared on that exact class, not inherited ones.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name, e);
        }
    }

    /** Sets a static field the game keeps to itself. */
    static void set(Class<?> owner, String name, int value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name, e);
        }
    }

    /** Reads a record back as the big-endian ints the game writes. */
    static int[] ints(byte[] record) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        // Trailing bytes that do not fill a whole int are ignored.
        int[] values = new int[record.length / 4];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    /** How many people share the person's gender, feature, blood type and clothing colour. */
    static int alike(int[] person) {
        int alike = 0;
        for (int[] other : MainCanvas.people) {
            // The person matches themself, so a result of 1 means no one else shares the
            // combination.
            if (StringTableLoader.flags[other[0] - 1] == StringTableLoader.flags[person[0] - 1]
                    && other[3] == person[3] && other[4] == person[4] && other[5] == person[5]) {
                alike++;
            }
        }
        return alike;
    }

    static int getInt(Object owner, String name) {
        return ((Integer) get(owner, name)).intValue();
    }
}
