import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class PlayTest {

    @Test
    public void cursorMovesInsideTheFieldAndMarksOrMisses() throws Exception {
        Device.start();
        Game game = Game.play();
        assertEquals("H=2  L=1  S=0", game.get("hudText"));
        Sprite cursor = game.cursor();
        // The largest x the top-left point can take is the field width minus the cursor width.
        int right = game.number("fieldWidth") - game.number("cursorWidth");
        int bottom = game.number("fieldHeight") - game.number("cursorHeight");

        // Targets far outside the field drive the cursor until it stops at the clamp.
        game.cursorTo(1000, 1000);
        assertEquals(right, cursor.getX());
        assertEquals(bottom, cursor.getY());
        game.cursorTo(-1000, -1000);
        assertEquals(0, cursor.getX());
        assertEquals(0, cursor.getY());

        game.mark(0);
        game.waitUntil("score", Integer.valueOf(0), false, 2000);
        // Gives any other enemy marked with enemy 0 time to reach its hit frame before the count.
        Thread.sleep(300);
        // Each enemy marked (one that overlaps enemy 0 is marked with it) adds the stage, 1.
        int marked = 0;
        for (int i = 0; i < 5; i++) {
            marked += game.enemy(i).getFrame() == game.number("maxEnemyFrame") ? 1 : 0;
        }
        assertEquals(game.number("maxEnemyFrame"), game.enemy(0).getFrame());
        assertEquals(marked, game.number("score"));

        // Enemies keep a cursor size away from the field's edges, so the corner is empty.
        game.cursorTo(0, 0);
        // Read just before the miss, so the difference is the time the miss cost.
        float time = ((Float) game.get("timeLeft")).floatValue();
        game.miss();
        // Without the miss one unit of time passes in 80 ticks; a miss takes two at once.
        assertTrue(time - ((Float) game.get("timeLeft")).floatValue() >= 2);
        assertEquals(marked, game.number("score"));
    }
}
