package talking.cool.funny.mouse.background;

import android.graphics.Canvas;

/** What the SurfaceRenderer draws first on each frame. */
public interface Background {

	/**
	 * Runs first on each drawn frame, so renderables paint over it.
	 */
	void draw(Canvas canvas);
}
