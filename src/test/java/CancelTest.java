/*
 * Checks that the cancel command, issued at the menu, ends the MIDlet.
 */
import org.junit.Test;

public class CancelTest {

    @Test
    public void cancelEndsTheMidlet() throws Exception {
        cTrackVer10 midlet = Device.start();
        Device.menu();
        Device.command(midlet.get_cancelCommand());
        ExitTest.ended(midlet);
    }
}
