package javax.microedition.media;

import java.io.IOException;

import org.microemu.midp.media.audio.PCTone;
import org.microemu.midp.media.audio.PCTonePlayer;

/**
 * Stand-in for the tone part of MicroEmulator 2.0.4's Manager, whose createPlayer gives no player
 * (its MMAPI module is not served). Put ahead of the emulator's jar on the class path, it hands
 * the tone player and single tones on to the emulator's own tone classes.
 */
public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final PCTone pcTone = new PCTone();

    public static Player createPlayer(String locator) throws IOException, MediaException {
        // Null gives MediaException here; MMAPI throws IllegalArgumentException.
        if (!TONE_DEVICE_LOCATOR.equals(locator)) {
            throw new MediaException(locator);
        }
        return new PCTonePlayer();
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }
}
