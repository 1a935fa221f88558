/*
 * Draws a preloaded texture unscaled with its top-left corner at a fixed point, and tells whether
 * a point lies on it.
 */
package talking.cool.funny.mouse.renderable;

import android.graphics.Canvas;

import talking.cool.funny.mouse.texture.Texture;

/** A texture drawn at a fixed place. */
public class Sprite implements Renderable {

	private final Texture texture;

	private final int x;

	private final int y;

	public Sprite(Texture texture, int x, int y) {
		this.texture = texture;
		this.x = x;
		this.y = y;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(texture.bitmap, x, y, null);
	}

	/**
	 * The bounds include the left and top edges but not the right and bottom, so a 50x20 texture
	 * at (10,10) covers x 10..59 and y 10..29.
	 */
	public boolean pointOnSprite(int x, int y) {
		return x >= this.x && x < this.x + texture.bitmap.getWidth()
				&& y >= this.y && y < this.y + texture.bitmap.getHeight();
	}
}
