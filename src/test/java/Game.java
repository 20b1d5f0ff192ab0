import java.lang.reflect.Field;

import javax.microedition.lcdui.game.Sprite;

/** Plays the GameScreen on the device's keys, reading the game's own state. */
final class Game {

    final GameScreen screen;

    Game(GameScreen screen) {
        this.screen = screen;
    }

    /** Chooses Play in the menu and waits for the stage's countdown to end. */
    static Game play() throws InterruptedException {
        Device.choose("Play");
        Game game = new Game(Device.waitFor(GameScreen.class, null, 5000));
        // A non-null hudText means the countdown is over and play has begun.
        game.waitUntil("hudText", null, false, 10000);
        return game;
    }

    Object get(String name) {
        try {
            Field field = GameScreen.class.getDeclaredField(name);
            // The fields are private to GameScreen.
            field.setAccessible(true);
            return field.get(screen);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    int number(String name) {
        // Takes any boxed number, so a float field is truncated.
        return ((Number) get(name)).intValue();
    }

    Sprite cursor() {
        return (Sprite) get("cursor");
    }

    Sprite enemy(int i) {
        return ((Sprite[]) get("enemies"))[i];
    }

    /** Waits until the field equals value (or, with equal false, no longer does). */
    void waitUntil(String name, Object value, boolean equal, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        // A null value compares by reference, so a field can be waited on to become null or leave
        // it.
        while (equal != (value == null ? get(name) == null : value.equals(get(name)))) {
            // The deadline is checked only after the comparison, so a condition already met
            // returns even with no time left.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " is " + get(name));
            }
            Thread.sleep(5);
        }
    }

    /** Holds the arrow keys until the cursor's top-left point has reached x, y or stops. */
    void cursorTo(int x, int y) throws InterruptedException {
        // The x axis is reached first, then y, each on its own key.
        hold(x > cursor().getX() ? Device.RIGHT : Device.LEFT, x, true);
        hold(y > cursor().getY() ? Device.DOWN : Device.UP, y, false);
        Thread.sleep(30);
    }

    private void hold(int key, int target, boolean horizontal) throws InterruptedException {
        Device.press(key);
        int at = horizontal ? cursor().getX() : cursor().getY();
        long moved = System.currentTimeMillis();
        // Stops once the target is reached or passed, or when the cursor has not moved for 200 ms,
        // as at the field's edge.
        while ((key == Device.RIGHT || key == Device.DOWN ? at < target : at > target)
                && System.currentTimeMillis() < moved + 200) {
            Thread.sleep(1);
            int now = horizontal ? cursor().getX() : cursor().getY();
            if (now != at) {
                at = now;
                moved = System.currentTimeMillis();
            }
        }
        Device.release(key);
    }

    /** Puts the cursor on the middle of the enemy's box, marks it and waits for its hit frame. */
    void mark(int i) throws InterruptedException {
        Sprite enemy = enemy(i);
        // An offset of 8 is the middle of a 16 by 16 box.
        cursorTo(enemy.getX() + 8, enemy.getY() + 8);
        Device.key(Device.SELECT);
        // maxEnemyFrame is the frame a marked enemy shows.
        waitForFrame(enemy, number("maxEnemyFrame"), 2000, "enemy " + i + " not marked");
    }

    /** Presses SELECT where the cursor is on no enemy and waits for the miss frame. */
    void miss() throws InterruptedException {
        Device.key(Device.SELECT);
        // Frame 1 is the cursor's miss frame.
        waitForFrame(cursor(), 1, 1000, "no miss frame");
        Thread.sleep(30);
    }

    private static void waitForFrame(Sprite sprite, int frame, long timeout, String failure)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (sprite.getFrame() != frame) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            Thread.sleep(5);
        }
    }

    /** Waits for the game to stop, up to the time of two lives, and then presses a key. */
    void waitForEndAndGoOn() throws InterruptedException {
        waitUntil("running", Boolean.FALSE, true, 90000);
        Device.key(Device.RIGHT);
    }
}
