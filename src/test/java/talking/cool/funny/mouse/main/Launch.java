package talking.cool.funny.mouse.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game (not a test: the README's start command runs it). It plays the host's part:
 * a surface for the view, time, and the taps given as -Dtaps="x,y;x,y". Each screen goes to
 * target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Taken here so that the first tap reports only what it starts itself.
		shadowOf(activity).getNextStartedActivity(); // the microphone's permission request
		Host host = new Host(activity.view);
		// The host supplies the surface, which starts the drawing thread.
		host.view.surfaceCreated(host.holder);
		// 3000 ms is more than the 30 prologue frames of 80 ms (2400 ms), so screen 0 shows the
		// mouse idle.
		play(host, 0, 3000);
		int screen = 1;
		for (String tap : System.getProperty("taps", "").split(";")) {
			// No taps gives one empty entry, which is skipped.
			if (tap.isBlank()) {
				continue;
			}
			String[] xy = tap.split(",");
			host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
			Intent started = shadowOf(activity).getNextStartedActivity();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("tap " + tap + ": mStatus " + host.view.mStatus
					+ (started == null ? "" : ", started " + started.getComponent() + " " + started.getExtras())
					+ (dialog != null && dialog.isShowing() ? ", dialog shown" : ""));
			play(host, screen++, 1000);
		}
		host.view.surfaceDestroyed(host.holder);
	}

	/** Lets the game run for the time given, then saves the screen. */
	private static void play(Host host, int screen, long millis) throws Exception {
		// Clock time and wall time advance together in 40 ms steps: clips follow the clock, the
		// threads follow real time. 3000 ms is 75 steps.
		for (long t = 0; t < millis; t += 40) {
			Host.advance(40);
			Host.pause(40);
		}
		String file = "target/screen-" + screen + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A fresh frame is drawn from this thread; the target directory has to exist.
			host.frame().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}
