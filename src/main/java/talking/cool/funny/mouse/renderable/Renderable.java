package talking.cool.funny.mouse.renderable;

import android.graphics.Canvas;

/** Anything the SurfaceRenderer draws. */
public interface Renderable {

	/** Advances to the time given, in SystemClock.uptimeMillis(). */
	default void update(long now) {
	}

	/**
	 * Called after update on drawn frames, in the order of addition.
	 */
	void draw(Canvas canvas);
}
