import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts cTrackVer10 in MicroEmulator with no display, in the test's JVM (once per JVM), and drives
 * it through the device's keys and the MIDlet's own commands.
 */
final class Device {

    /**
     * Negative codes for the arrow and select keys, as handed to the emulator's display.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;

    static cTrackVer10 start() {
        // With the system class loader the MIDlet class is the test's own, so the cast below
        // works.
        Headless.main(new String[] {"--usesystemclassloader", "cTrackVer10"});
        return (cTrackVer10) MIDletBridge.getCurrentMIDlet();
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return (Displayable) display().getCurrent();
    }

    static void press(int keyCode) {
        display().keyPressed(keyCode);
    }

    static void release(int keyCode) {
        display().keyReleased(keyCode);
    }

    static void key(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    static void command(Command command) {
        // The command goes to whatever screen is current, which the listener sees as its source.
        display().commandAction(command, current());
    }

    /** Waits up to timeout ms for a screen of this type whose title is title (any, if null). */
    static <T> T waitFor(Class<T> type, String title, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (type.isInstance(d) && (title == null || title.equals(d.getTitle()))) {
                return type.cast(d);
            }
            // The deadline is checked before each poll, so a timeout of zero fails at once.
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + title + " on screen, but "
                + current());
    }

    static List menu() throws InterruptedException {
        return waitFor(List.class, "CANDY MENU", 10000);
    }

    /** Moves the menu's selection to the item with this text with the arrow keys, then SELECT. */
    static void choose(String item) throws InterruptedException {
        List menu = menu();
        int target = 0;
        // An item that is not in the menu runs past its end, and getString then throws.
        while (!menu.getString(target).equals(item)) {
            target++;
        }
        int from = menu.getSelectedIndex();
        // One arrow press per row between the selected and the target item.
        for (int i = from; i != target; i += from < target ? 1 : -1) {
            key(from < target ? DOWN : UP);
        }
        // Key events may be applied later, so this waits up to 2 s for the selection, then presses
        // SELECT anyway.
        for (int i = 0; i < 100 && menu.getSelectedIndex() != target; i++) {
            Thread.sleep(20);
        }
        key(SELECT);
    }
}
