/*
 * Draws a set of backgrounds one over another, so each later entry paints over the earlier ones.
 */
package talking.cool.funny.mouse.background;

import android.graphics.Canvas;

/** Several backgrounds, drawn in their order. */
public class MultibleBackground implements Background {

	private final Background[] backgrounds;

	public MultibleBackground(Background[] backgrounds) {
		this.backgrounds = backgrounds;
	}

	@Override
	public void draw(Canvas canvas) {
		// An empty array draws nothing.
		for (Background background : backgrounds) {
			background.draw(canvas);
		}
	}
}
