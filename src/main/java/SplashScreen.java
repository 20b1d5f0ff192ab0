/*
 * Paints the game's name in large bold white text on a black screen. The constructor puts the
 * canvas on the display and starts a thread that sleeps for the pause and then calls
 * track.InfoDone().
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Start screen: shows the game's name, then after a short pause hands the display to the main
 * menu.
 */
public final class SplashScreen extends Canvas implements Runnable {

	/**
	 * The pause is in milliseconds, so 2000 is two seconds.
	 */
	private static int pause = 2000;
	private cTrackVer10 track;

	public SplashScreen(Display display, cTrackVer10 track) {
		this.track = track;
		display.setCurrent(this);
		new Thread(this).start();
	}

	protected void paint(Graphics g) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xFFFFFF);
		g.setFont(font);
		// The text is anchored at its top, so half the font height is subtracted to centre it
		// vertically.
		g.drawString("CANDY TRACK", getWidth() / 2, getHeight() / 2 - font.getHeight() / 2,
				(Graphics.TOP | Graphics.HCENTER));
	}

	public void run() {
		try {
			Thread.sleep(pause);
		} catch (InterruptedException e) {
		}
		track.InfoDone();
	}
}
