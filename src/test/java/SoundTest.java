import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SoundTest {

    /** Where the stand-in speaker, stubs/speaker.conf, writes what is played. */
    private static final File SPEAKER = new File("target/speaker.raw");

    @Test
    public void offPlaysNoToneAndOnDoes() throws Exception {
        cTrackVer10 midlet = Device.start();
        playsTones(midlet, 1, false).waitForEndAndGoOn();
        playsTones(midlet, 0, true);
    }

    /**
     * Chooses the sound option (0 On, 1 Off) with the keys, then checks that the next game's
     * countdown, and then a miss, reach the speaker or not.
     */
    private static Game playsTones(cTrackVer10 midlet, int option, boolean sound) throws Exception {
        Device.choose("Sound");
        ChoiceGroup group = (ChoiceGroup) Device.waitFor(Form.class, null, 5000).get(0);
        Device.key(option == 1 ? Device.DOWN : Device.UP);
        Device.key(Device.SELECT);
        Thread.sleep(200);
        assertEquals(option, group.getSelectedIndex());
        Device.command(midlet.get_okCommand2());
        Device.menu();

        SPEAKER.delete();
        Game game = Game.play();
        assertEquals(sound, SPEAKER.exists());
        SPEAKER.delete();
        // The cursor starts in the field's empty top-left corner: SELECT is a miss.
        Device.key(Device.SELECT);
        for (int i = 0; i < 200 && game.cursor().getFrame() != 1; i++) {
            Thread.sleep(5);
        }
        assertEquals(1, game.cursor().getFrame());
        Thread.sleep(1000);
        assertEquals(sound, SPEAKER.exists());
        return game;
    }
}
