package talking.cool.funny.mouse.main;

import android.util.DisplayMetrics;

/** Tells which part of the mouse a touch hits, in zones written for a 320x480 screen. */
public class PointingStick {

	private final float scaleX;

	private final float scaleY;

	public PointingStick(DisplayMetrics dismetric) {
		scaleX = dismetric.widthPixels / 320f;
		scaleY = dismetric.heightPixels / 480f;
	}

	/** 1 head, 2 belly, 3 left foot, 4 right foot, 0 elsewhere. */
	public int touchLocale(int x, int y) {
		// The touch is mapped back to 320x480. On 640x960, for example, (320, 400) becomes (160,
		// 200), which is the belly.
		float px = x / scaleX;
		float py = y / scaleY;
		// Outside the box x 100 to 220, y 80 to 420, the touch misses the mouse.
		if (px < 100 || px >= 220 || py < 80 || py >= 420) {
			return 0;
		}
		if (py < 200) {
			return 1;
		}
		if (py < 350) {
			return 2;
		}
		// The feet are split at x = 160, the middle of the 320 width.
		return px < 160 ? 3 : 4;
	}
}
