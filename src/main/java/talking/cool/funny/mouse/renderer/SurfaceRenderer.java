package talking.cool.funny.mouse.renderer;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import talking.cool.funny.mouse.background.Background;
import talking.cool.funny.mouse.renderable.Renderable;

/** Draws on demand: the background, then each renderable in the order it was added. */
public class SurfaceRenderer {

	private final ArrayList<Renderable> renderables = new ArrayList<Renderable>();

	private Background background;

	private volatile boolean reRender = true;

	public void addRenderable(Renderable renderable) {
		renderables.add(renderable);
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public void setReRender() {
		reRender = true;
	}

	/** Lets the clips advance to the present time, then draws a frame if one was asked for. */
	public void drawFrame(SurfaceHolder holder) {
		long now = SystemClock.uptimeMillis();
		// Clips advance on every tick, even when nothing is drawn, so their timing does not depend
		// on redraws.
		for (Renderable renderable : renderables) {
			renderable.update(now);
		}
		if (!reRender) {
			return;
		}
		Canvas canvas = holder.lockCanvas();
		// No canvas yet: reRender stays set, so the next tick tries again.
		if (canvas == null) {
			return;
		}
		// Cleared before drawing, so a request made while this frame draws still gets a next
		// frame.
		reRender = false;
		// A background has to be set before the first frame is drawn.
		background.draw(canvas);
		for (Renderable renderable : renderables) {
			renderable.draw(canvas);
		}
		holder.unlockCanvasAndPost(canvas);
	}
}
