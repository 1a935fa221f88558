/*
 * Builds MainActivity under Robolectric with native graphics and draws through Host's fake
 * surface. The tests check what the first frame shows on three screen heights and that a clip's
 * cue sound plays at its frame. They also check that a clip which ends hands over to an idle and
 * that a repeating clip wraps. The last test covers what the mouse plays when the activity comes
 * back from another screen. Time moves only when Host.advance moves the main looper's clock.
 */
package talking.cool.funny.mouse.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import talking.cool.funny.mouse.renderable.FileAnimation;

/** The start, drawing, idling and coming back from another screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/**
	 * There is one controller per test instance. start() sets it up, and the last test drives that
	 * same controller through further lifecycle steps.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	private Host start() {
		return new Host(controller.setup().get().view);
	}

	@Test
	public void startShowsBackgroundPrologueAndButtonsPlacedPerBranch() throws Exception {
		// screen height, then a point of button 4 for the branch of addButton that it takes
		int[][] screens = { { 470, 255, 184 }, { 480, 290, 248 }, { 640, 275, 328 } };
		for (int[] screen : screens) {
			// Sets the screen size before each activity is built, so the display metrics the view
			// reads differ for each row. The frame-height check below relies on one pixel per dp.
			RuntimeEnvironment.setQualifiers("w320dp-h" + screen[0] + "dp");
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Host host = new Host(activity.view);
			assertSame(host.view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
			assertEquals(12, host.view.mStatus);
			Bitmap frame = host.frame();
			assertEquals(screen[0], frame.getHeight());
			// The centre pixel matching frame 0 of clip 12 shows that the prologue is drawn over
			// the background.
			assertEquals(host.clipColour(12), host.centre(frame));
			// The point (160,20) is expected to show the background asset's own pixel, uncovered
			// by the clip.
			assertEquals(Host.asset("drawable/bg.jpg").getPixel(160, 20), frame.getPixel(160, 20));
			assertEquals(Host.asset("drawable/btn_act4_normal.png").getPixel(25, 8), frame.getPixel(screen[1], screen[2]));
		}
	}

	@Test
	public void cuePlaysItsSoundAtItsFrame() throws Exception {
		Host host = start();
		// Each 80 ms advance moves the prologue on by one frame. After 80 ms, frame 1 shows and no
		// sound has played; after 160 ms, frame 2 carries the prologue.ogg cue.
		Host.advance(80);
		host.frame();
		assertFalse(ShadowAssetSoundPool.played("sounds/prologue.ogg"));
		Host.advance(80);
		host.frame();
		assertEquals(2, FileAnimation.mCurrent);
		assertTrue(ShadowAssetSoundPool.played("sounds/prologue.ogg"));
	}

	@Test
	public void clipThatEndsMakesTheMouseIdleAndTouchable() throws Exception {
		Host host = start();
		assertFalse(host.view.isFirstComing);
		// After 29 steps of 80 ms, the prologue is still running in status 12. The 30th step runs
		// past its end, so update stops it, sets isFirstComing and starts an idle.
		Host.advance(29 * 80);
		host.frame();
		assertEquals(12, host.view.mStatus);
		Host.advance(80);
		Bitmap frame = host.frame();
		assertTrue(host.view.isFirstComing);
		assertTrue(host.idles());
		assertEquals(host.clipColour(host.view.mStatus), host.centre(frame));
	}

	@Test
	public void repeatingClipStartsOver() throws Exception {
		Host host = start();
		host.view.stopAnimation();
		host.view.petAni_speak.start();
		host.view.mStatus = 13;
		// After 21 steps the speak clip is back on frame 1, because it repeats: it wrapped to
		// frame 0 one step earlier.
		Host.advance(21 * 80);
		Bitmap frame = host.frame();
		assertEquals(1, FileAnimation.mCurrent);
		assertEquals(13, host.view.mStatus);
		assertEquals(host.clipColour(13), host.centre(frame));
	}

	@Test
	public void surfaceCreatedAgainDrawsAndPlaysTheMouseAgain() throws Exception {
		Host host = start();
		host.view.surfaceCreated(host.holder);
		Host.advance(30 * 80);
		Host.await(() -> host.view.isFirstComing);
		host.view.surfaceDestroyed(host.holder);
		// Cleared so that the wait below only sees frames posted after the surface comes back.
		host.posted = null;
		// With isFirstComing set, onRestart chooses an idle clip instead of the prologue.
		controller.pause().stop().restart().start().resume();
		assertTrue(host.idles());
		host.view.surfaceCreated(host.holder);
		int idle = host.clipColour(host.view.mStatus);
		Host.await(() -> host.posted != null && host.centre(host.posted) == idle);

		// The status-12 assert below relies on this tap leaving isFirstComing false, so that
		// onRestart takes the prologue branch.
		host.tap(270, 30); // the game button
		host.view.surfaceDestroyed(host.holder);
		controller.pause().stop().restart().start().resume();
		assertEquals(12, host.view.mStatus);
		host.view.surfaceCreated(host.holder);
		int prologue = host.clipColour(12);
		Host.await(() -> host.centre(host.posted) == prologue);
		host.view.surfaceDestroyed(host.holder);
	}
}
