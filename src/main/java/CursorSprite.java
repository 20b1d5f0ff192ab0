import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Cursor sprite; frame 0 is the normal cursor and frame 1 the miss frame.
 */
public final class CursorSprite extends Sprite {

    /**
     * Image width and height must be whole multiples of the frame width and height.
     */
    public CursorSprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
    }
}
