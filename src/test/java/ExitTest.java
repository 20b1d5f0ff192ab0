import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        cTrackVer10 midlet = Device.start();
        Device.choose("Exit");
        ExitTest.ended(midlet);
    }

    /** After notifyDestroyed the emulator puts its own launcher in the MIDlet's place. */
    static void ended(cTrackVer10 midlet) throws InterruptedException {
        // Polls up to 5 s for the emulator to replace the MIDlet.
        for (int i = 0; i < 100 && Device.midlet() == midlet; i++) {
            Thread.sleep(50);
        }
        assertNotSame(midlet, Device.midlet());
    }
}
