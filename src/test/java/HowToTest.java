/*
 * Opens How to play from the menu and checks that its first text starts with the game's objective.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class HowToTest {

    @Test
    public void howToPlayAndBack() throws Exception {
        cTrackVer10 midlet = Device.start();
        Device.choose("How to play");
        Form form = Device.waitFor(Form.class, "HOW TO PLAY", 5000);
        assertTrue(((StringItem) form.get(0)).getText().startsWith("The objective of this game"));
        // backCommand4 is this screen's Back, and the menu must then reappear.
        Device.command(midlet.get_backCommand4());
        Device.menu();
    }
}
