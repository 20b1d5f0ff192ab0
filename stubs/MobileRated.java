import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the MobileRated rating/ad SDK, which no registry serves: it shows nothing and only
 * answers the lifecycle calls the way cTrackVer10 expects of it.
 */
public final class MobileRated {

	private static boolean started = false;

	/** 0 on the first start (first-time setup runs), 2 on a later start after a pause. */
	public static int mr_startApp(MIDlet midlet) {
		if (started) {
			return 2;
		}
		started = true;
		return 0;
	}

	/** Never vetoes destruction. */
	public static boolean mr_destroyApp(boolean unconditional) {
		return false;
	}

	/** Leaves the shutdown to the platform's notifyDestroyed. */
	public static boolean mr_notifyDestroyed() {
		return false;
	}
}
