/*
 * An enemy sprite with animation frames whose orientation is picked from a table of four fixed
 * mirror and rotation transforms.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemySprite extends Sprite {
    
    private int animPhase = 0;
    private static final int[] transforms = {
        Sprite.TRANS_NONE,
        Sprite.TRANS_MIRROR_ROT90,
        Sprite.TRANS_MIRROR_ROT180,
        Sprite.TRANS_MIRROR_ROT270
    };

    public EnemySprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
    }

    /**
     * delta indexes the transform table directly, so it must be 0 to 3; it is also added to
     * animPhase.
     */
    public final void applyTransform(int delta) {
        animPhase += delta; 
        setTransform(transforms[delta]);
    }
}
