import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class GameOverTest {

    @Test
    public void gameOverStoresOnlyAHigherScore() throws Exception {
        cTrackVer10 midlet = Device.start();
        // No score is expected to be stored before the first game.
        assertEquals("0", highScore(midlet));

        Game game = Game.play();
        game.mark(0);
        // Waits for the mark to count before the game runs out.
        game.waitUntil("score", Integer.valueOf(0), false, 2000);
        game.waitForEndAndGoOn();
        // Read after the game stopped, so this is the final score.
        String score = game.get("score").toString();
        assertEquals(score, highScore(midlet));

        // A lower score leaves the stored one.
        Game.play().waitForEndAndGoOn();
        assertEquals(score, highScore(midlet));
    }

    /** Opens the High score screen from the menu, reads it, and goes Back to the menu. */
    private static String highScore(cTrackVer10 midlet) throws InterruptedException {
        Device.choose("High score");
        Form form = Device.waitFor(Form.class, "HIGH SCORE", 5000);
        // Gives the form time to fill in its item before it is read.
        Thread.sleep(200);
        String text = ((StringItem) form.get(0)).getText();
        Device.command(midlet.get_backCommand());
        // Back has to reach the menu before the next choose.
        Device.menu();
        return text;
    }
}
