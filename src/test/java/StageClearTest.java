/*
 * Marks all five enemies and checks that the game stops with a time bonus added to the score. A
 * key press must then start stage 2, with every enemy unmarked again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class StageClearTest {

    @Test
    public void markingAllFiveClearsTheStageWithABonus() throws Exception {
        Device.start();
        Game game = Game.play();
        // One mark can take two enemies that overlap, so the next one is the first still unmarked.
        for (int i = 0; i < 5; i++) {
            if (game.enemy(i).getFrame() != game.number("maxEnemyFrame")) {
                game.mark(i);
            }
        }
        game.waitUntil("running", Boolean.FALSE, true, 2000);
        // This waits until the bonus has raised the score above the five marks.
        game.waitUntil("score", Integer.valueOf(5), false, 2000);
        // For example, with 37.6 time left the cast gives 37 and the bonus is 37 / 10 = 3, so the
        // score is 8.
        int timeLeft = (int) ((Float) game.get("timeLeft")).floatValue();
        assertEquals(5 + timeLeft / 10, game.number("score"));

        Device.key(Device.RIGHT);
        game.waitUntil("stage", Integer.valueOf(2), true, 2000);
        game.waitUntil("hudText", "H=2  L=2  S=" + game.number("score"), true, 10000);
        for (int i = 0; i < 5; i++) {
            assertNotEquals(game.number("maxEnemyFrame"), game.enemy(i).getFrame());
        }
    }
}
