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
        // Ends the first game so that the menu is back for the second choice.
        playsTones(midlet, false).waitForEndAndGoOn();
        playsTones(midlet, true);
    }

    /**
     * Chooses the sound option On or Off with the keys, then checks that the next game's countdown,
     * and then a miss, reach the speaker or not.
     */
    private static Game playsTones(cTrackVer10 midlet, boolean sound) throws Exception {
        Device.choose("Sound");
        ChoiceGroup group = (ChoiceGroup) Device.waitFor(Form.class, null, 5000).get(0);
        // On sits above Off, so UP and SELECT pick On, and DOWN and SELECT pick Off.
        Device.key(sound ? Device.UP : Device.DOWN);
        Device.key(Device.SELECT);
        // Gives the key events time to land before the check.
        Thread.sleep(200);
        assertEquals(sound ? "On" : "Off", group.getString(group.getSelectedIndex()));
        Device.command(midlet.get_okCommand2());
        Device.menu();

        // Cleared so that only this game's countdown tones can create the file.
        SPEAKER.delete();
        Game game = Game.play();
        assertEquals(sound, SPEAKER.exists());
        SPEAKER.delete();
        // The cursor starts in the field's empty top-left corner: SELECT is a miss.
        game.miss();
        // Gives the miss tone time to reach the speaker.
        Thread.sleep(1000);
        assertEquals(sound, SPEAKER.exists());
        return game;
    }
}
