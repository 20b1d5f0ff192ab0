/*
 * Checks that launch shows the splash screen and then the menu, with exactly these five items in
 * this order.
 */
import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void splashThenMenu() throws Exception {
        Device.start();
        // The one-second wait is shorter than the splash's two-second pause, so the splash must
        // appear at once.
        Device.waitFor(SplashScreen.class, null, 1000);
        List menu = Device.menu();
        String[] items = new String[menu.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = menu.getString(i);
        }
        assertArrayEquals(new String[] {"Play", "Sound", "High score", "How to play", "Exit"}, items);
    }
}
