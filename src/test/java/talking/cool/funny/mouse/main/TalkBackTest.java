/*
 * Runs the talk-back thread against a scripted microphone and a listening speaker. The microphone
 * source fills each read with silence, or with a loud pattern while the voice flag is set. The
 * speaker records the sample rate and byte count of what is played. Each test first runs the
 * prologue out so the mouse idles. Tests wait on the posted frame or the status because the thread
 * runs on its own.
 */
package talking.cool.funny.mouse.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.media.AudioTrack;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** The mouse listens and talks back; the microphone is Robolectric's AudioRecord. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkBackTest {

	/** Whether the microphone hears a voice, and how many reads it has answered. */
	private volatile boolean voice;

	private final AtomicInteger reads = new AtomicInteger();

	private volatile int playbackRate;

	private volatile int played;

	/**
	 * Called for each write to an AudioTrack. played sums the bytes, so zero means no talk-back
	 * was played.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
		playbackRate = format.getSampleRate();
		played += data.length;
	};

	private Host host;

	private int listenColour;

	@Before
	public void startWithAMicrophone() throws Exception {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				Arrays.fill(data, offset, offset + size, (byte) 0);
				// Every fourth byte is the high byte of every other 16-bit little-endian sample,
				// so half the samples read 0x4000 and loud() hears a voice at once.
				for (int i = offset + 1; voice && i < offset + size; i += 4) {
					data[i] = 0x40; // 16384, a sample that is loud
				}
				reads.incrementAndGet();
				// Slows each read down so the thread does not spin and the count of reads stays
				// small.
				Host.pause(5);
				return size;
			}
		});
		ShadowAudioTrack.addAudioDataListener(speaker);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Permission is granted after setup, so startRecord returns null until now and opens the
		// microphone on the thread's next try.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		host = new Host(activity.view);
		listenColour = Host.asset("animation/listen/listen.png").getPixel(80, 120);
		host.view.surfaceCreated(host.holder);
		// Runs the prologue past its end so the mouse idles and the thread starts listening.
		Host.advance(30 * 80);
		host.frame();
	}

	@After
	public void destroyTheSurface() {
		host.view.surfaceDestroyed(host.holder);
		ShadowAudioRecord.clearSource();
		ShadowAudioTrack.removeAudioDataListener(speaker);
	}

	private void awaitListening() {
		// Seeing the listen clip's colour at the centre of the posted frame shows that a voice
		// started a turn.
		Host.await(() -> host.posted != null && host.centre(host.posted) == listenColour);
	}

	@Test
	public void voiceThenSilenceListensThenSpeaksHigherThenIdles() throws Exception {
		assertTrue(host.idles());
		voice = true;
		awaitListening();
		voice = false;
		Host.await(() -> host.view.mStatus == 13);
		Host.await(() -> played > 0);
		assertEquals(MainActivity.PLAYBACK_RATE, playbackRate);
		assertTrue(playbackRate > MainActivity.RATE);
		Host.await(host::idles);

		GameBackGroundThread thread = host.view.gThread;
		host.view.surfaceDestroyed(host.holder);
		// Destroying the surface makes alive() false, so the thread leaves its loop and stops the
		// microphone.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void silenceStartsNothing() {
		int status = host.view.mStatus;
		int shown = host.centre(host.posted);
		int before = reads.get();
		// Twenty or more silent reads must change nothing: not the status, not the frame, and no
		// playback.
		Host.await(() -> reads.get() > before + 20);
		assertEquals(status, host.view.mStatus);
		assertEquals(shown, host.centre(host.frame()));
		assertEquals(0, played);
	}

	@Test
	public void touchCutsOffATurnAndListeningWaitsForTheNextIdle() throws Exception {
		voice = true;
		awaitListening();
		// Tapping the mouse while it listens moves it to status 3. Per the asserts, this cuts the
		// turn off with nothing played.
		host.tap(160, 140);
		voice = false;
		Host.pause(300);
		assertEquals(3, host.view.mStatus);
		assertEquals(0, played);
		assertEquals(host.clipColour(3), host.centre(host.frame()));

		voice = true;
		// Fifty-two steps run the touch clip out so the mouse idles again. That idle lifts the
		// stop flag, and with the voice on, listening starts again.
		Host.advance(52 * 80);
		host.frame();
		assertTrue(host.idles());
		awaitListening();
	}
}
