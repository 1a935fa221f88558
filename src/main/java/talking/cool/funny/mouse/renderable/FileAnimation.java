package talking.cool.funny.mouse.renderable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;

import java.util.HashMap;

import talking.cool.funny.mouse.main.MySurfaceView;
import talking.cool.funny.mouse.sound.SFXManager;
import talking.cool.funny.mouse.texture.Texture;

/**
 * A clip: one frame every delay ms, drawn scaled to width x height. Frames are decoded from the
 * assets as they are shown, and only the frame shown is kept. A stopped clip draws nothing.
 */
public class FileAnimation implements Renderable {

	/** The frame shown by the clip that last started or moved on. */
	public static int mCurrent;

	public SFXManager sfx;

	/** Frame number, as text, to the name of the sound that plays on reaching it. */
	public HashMap<String, String> soundlist = new HashMap<String, String>();

	private final Context context;

	private final Texture[] frames;

	private final Rect screen;

	private final int delay;

	private final MySurfaceView view;

	private boolean running;

	private boolean repeat;

	private int frame;

	private long frameTime;

	private Bitmap shown;

	private int shownFrame = -1;

	public FileAnimation(Context context, Texture[] frames, int width, int height, int delay,
			MySurfaceView view) {
		this.context = context;
		this.frames = frames;
		this.delay = delay;
		this.view = view;
		screen = new Rect(0, 0, width, height);
	}

	public void start() {
		running = true;
		// Restarting resets to frame 0 and the clock to now, and frame 0's sound plays again.
		frame = 0;
		frameTime = SystemClock.uptimeMillis();
		showFrame();
	}

	public void stop() {
		running = false;
		// Asks for a redraw, so the stopped clip vanishes from the next frame.
		view.setReRender();
	}

	public void setRepeat() {
		repeat = true;
	}

	@Override
	public void update(long now) {
		// Catches up whole frames. With a delay of 80, a tick 200 ms late moves on two frames and
		// carries 40 ms. frameTime steps by exact delays, so timing does not drift.
		while (running && now - frameTime >= delay) {
			frameTime += delay;
			// Past the last frame, a repeating clip goes back to 0. Any other clip stops and the
			// mouse idles.
			if (++frame < frames.length) {
				showFrame();
			} else if (repeat) {
				frame = 0;
				showFrame();
			} else {
				stop();
				view.isFirstComing = true;
				view.runIdleAction();
			}
		}
	}

	private void showFrame() {
		mCurrent = frame;
		// Keys are frame numbers as text, for example "2".
		String sound = soundlist.get(String.valueOf(frame));
		if (sound != null) {
			// sfx has to be set only when soundlist cues a sound.
			sfx.play(sound);
		}
		view.setReRender();
	}

	@Override
	public void draw(Canvas canvas) {
		if (!running) {
			return;
		}
		// One decode per frame change; the frame shown stays kept until the frame changes.
		if (shownFrame != frame) {
			shown = frames[frame].decode(context);
			shownFrame = frame;
		}
		canvas.drawBitmap(shown, null, screen, null);
	}
}
