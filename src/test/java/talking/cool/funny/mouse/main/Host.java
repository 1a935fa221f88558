package talking.cool.funny.mouse.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The Android host's part that Robolectric leaves out: a surface that draws into bitmaps, touches and time. */
class Host {

	final MySurfaceView view;

	/** The last frame that the view posted. */
	volatile Bitmap posted;

	private Bitmap drawing;

	final SurfaceHolder holder;

	Host(MySurfaceView view) {
		this.view = view;
		// lockCanvas gives a fresh bitmap the size of the screen, and unlockCanvasAndPost
		// publishes it. Every other method answers null, so only object or void methods may be
		// called on it.
		holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						drawing = Bitmap.createBitmap(view.dismetric.widthPixels, view.dismetric.heightPixels,
								Bitmap.Config.ARGB_8888);
						return new Canvas(drawing);
					}
					if (method.getName().equals("unlockCanvasAndPost")) {
						// Published only on post, so a frame still being drawn is never seen.
						posted = drawing;
					}
					return null;
				});
	}

	/** Draws a frame through the drawing path and returns it. */
	Bitmap frame() {
		// Forces a redraw, so a frame is posted even if none was asked for. It draws on the
		// calling thread under the view's lock.
		view.setReRender();
		view.drawFrame(holder);
		return posted;
	}

	boolean idles() {
		// The same idle statuses that GameBackGroundThread listens in.
		return Arrays.asList(0, 14, 15).contains(view.mStatus);
	}

	int centre(Bitmap screen) {
		return screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
	}

	/** The colour at the centre of frame 0 of the clip that mStatus names. */
	int clipColour(int status) throws Exception {
		// The entry in mHash for the status is a format string, filled here with frame number 0.
		return centre(asset(String.format((String) view.mHash.get(status), 0)));
	}

	void tap(int x, int y) {
		// Only ACTION_DOWN matters to the view; the time and the meta state are 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Lets the clips' clock run on. */
	static void advance(long millis) {
		// Moves the main looper's clock, which SystemClock.uptimeMillis follows in Robolectric.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Bitmap asset(String path) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	static void await(BooleanSupplier condition) {
		// Gives the condition ten seconds before the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(10);
		}
	}
}
