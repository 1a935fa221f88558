/*
 * Draws one preloaded texture stretched over a rectangle the size of the display, measured once
 * when the object is built.
 */
package talking.cool.funny.mouse.background;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import talking.cool.funny.mouse.texture.Texture;

/** A texture stretched over the whole screen. */
public class FixedBackground implements Background {

	private final Texture texture;

	private final Rect screen;

	public FixedBackground(Texture texture, DisplayMetrics dismetric) {
		this.texture = texture;
		screen = new Rect(0, 0, dismetric.widthPixels, dismetric.heightPixels);
	}

	@Override
	public void draw(Canvas canvas) {
		// The null source rect takes the whole bitmap. texture.bitmap is set only by
		// TextureManager.load, so that must run first.
		canvas.drawBitmap(texture.bitmap, null, screen, null);
	}
}
