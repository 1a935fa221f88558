/*
 * Robolectric tests that tap MainActivity's surface view through Host at screen coordinates on a
 * 320x470 layout. Each tap's result is checked through the view's mStatus, the colour of the
 * centre pixel of the next drawn frame, the intent the activity started, or the alert dialog
 * shown. Every test builds the activity, takes its first started intent off the queue, and creates
 * the surface before any tap. The surface is destroyed after every test. Most touches only react
 * once endPrologue has advanced time and drawn a frame.
 */
package talking.cool.funny.mouse.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import talking.cool.funny.mouse.R;
import talking.cool.funny.mouse.game.GameActivity;

/** Touching the mouse, the buttons and the screens they open (320x470, the first branch of addButton). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchTest {

	private MainActivity activity;

	/**
	 * Wraps the activity's view with the surface holder and the tap, frame and pixel helpers.
	 */
	private Host host;

	@Before
	public void showTheSurface() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).getNextStartedActivity(); // the microphone's permission request
		host = new Host(activity.view);
		// Taps and frames are only driven after the surface exists; destroyTheSurface undoes this
		// after every test.
		host.view.surfaceCreated(host.holder);
	}

	@After
	public void destroyTheSurface() {
		host.view.surfaceDestroyed(host.holder);
	}

	/**
	 * Advances 2400 (30 * 80) and draws one frame so the view leaves its prologue. Without this,
	 * zone and game taps start nothing, as the last test shows.
	 */
	private void endPrologue() {
		Host.advance(30 * 80);
		host.frame();
	}

	/**
	 * Returns null when the tap started nothing. Each call takes the intent off the queue, so the
	 * next call only sees newer starts.
	 */
	private Intent tapAndGetStarted(int x, int y) {
		host.tap(x, y);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void zonesAndActionButtonsStartTheirClips() throws Exception {
		endPrologue();
		// x, y, then the mStatus of the clip that the touch starts
		int[][] touches = { { 160, 140, 3 }, { 160, 235, 4 }, { 130, 385, 5 }, { 190, 385, 6 },
				{ 30, 184, 7 }, { 30, 267, 8 }, { 30, 350, 9 }, { 255, 184, 10 }, { 255, 267, 11 } };
		// For example, row { 160, 140, 3 } taps (160, 140) and expects mStatus 3 and clip 3's
		// colour at the centre of the next frame.
		for (int[] touch : touches) {
			host.tap(touch[0], touch[1]);
			assertEquals(touch[2], host.view.mStatus);
			assertEquals(host.clipColour(touch[2]), host.centre(host.frame()));
		}
	}

	@Test
	public void touchOnNothingChangesNothing() {
		endPrologue();
		int status = host.view.mStatus;
		assertNull(tapAndGetStarted(160, 30));
		assertEquals(status, host.view.mStatus);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void photoShowsTheFrameOnScreen() throws Exception {
		endPrologue();
		host.tap(160, 140);
		// After advancing 240 (3 * 80) and drawing, the photo names touchhead_003, the asset of
		// the frame now on screen.
		Host.advance(3 * 80);
		host.frame();
		Intent photo = tapAndGetStarted(30, 30);
		assertEquals(PopActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("animation/head/touchhead_003.png", photo.getStringExtra("bmpValue"));

		// Calls runIdleAction under the view's lock until mStatus reaches 15, whose frame is
		// idle3.png.
		synchronized (host.view) {
			while (host.view.mStatus != 15) {
				host.view.runIdleAction();
			}
		}
		photo = tapAndGetStarted(30, 30);
		assertEquals("animation/idle3/idle3.png", photo.getStringExtra("bmpValue"));
		PopActivity pop = Robolectric.buildActivity(PopActivity.class, photo).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) pop.findViewById(R.id.photo)).getDrawable()).getBitmap();
		// The pixel at (80, 120) of the shown bitmap must equal the same pixel decoded from the
		// asset.
		assertEquals(Host.asset("animation/idle3/idle3.png").getPixel(80, 120), shown.getPixel(80, 120));
	}

	@Test
	public void popActivityWithoutAPictureShowsNothing() {
		Intent missing = new Intent(activity, PopActivity.class).putExtra("bmpValue", "animation/none.png");
		// Covers both an intent with no bmpValue extra and one whose path yields no image; in each
		// case the ImageView has no drawable.
		for (Intent intent : new Intent[] { new Intent(activity, PopActivity.class), missing }) {
			PopActivity pop = Robolectric.buildActivity(PopActivity.class, intent).setup().get();
			assertNull(((ImageView) pop.findViewById(R.id.photo)).getDrawable());
		}
	}

	@Test
	public void moreAndGameButtonsStartTheirScreens() {
		endPrologue();
		// The button at (255, 113) opens DialogActivity, whose close button finishes it.
		Intent more = tapAndGetStarted(255, 113);
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, more).setup().get();
		dialog.findViewById(R.id.close).performClick();
		assertTrue(dialog.isFinishing());

		Intent game = tapAndGetStarted(255, 30);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// Starting the game also clears isFirstComing and sets mStatus to 12.
		assertFalse(host.view.isFirstComing);
		assertEquals(12, host.view.mStatus);
		GameActivity screen = Robolectric.buildActivity(GameActivity.class, game).setup().get();
		TextView title = (TextView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(screen.getString(R.string.game_title), title.getText().toString());
	}

	@Test
	public void tipButtonAsksForARatingThatOpensTheStore() {
		endPrologue();
		host.tap(255, 350);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		// Advancing 0 runs the work the click posted. After the negative button the dialog closes
		// and no activity starts.
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.advance(0);
		assertFalse(rate.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		host.tap(255, 350);
		// The same dialog is shown again, and its positive button opens the app's store page.
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.advance(0);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=talking.cool.funny.mouse", store.getDataString());
	}

	@Test
	public void beforeThePrologueEndsOnlyThePhotoButtonReacts() {
		assertNull(tapAndGetStarted(160, 140));
		assertNull(tapAndGetStarted(255, 30));
		// Before the prologue ends, mStatus is already 12 and stays there. The photo button still
		// works and names the first prologue frame.
		assertEquals(12, host.view.mStatus);
		assertEquals("animation/prologue/prologue_000.png", tapAndGetStarted(30, 30).getStringExtra("bmpValue"));
	}
}
