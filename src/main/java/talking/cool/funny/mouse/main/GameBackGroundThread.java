package talking.cool.funny.mouse.main;

import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;

/**
 * The talk-back loop. While the mouse idles it listens at the microphone; a voice makes the mouse
 * listen while the voice is recorded, and once it is quiet the mouse speaks while the recording
 * plays back at a higher pitch. The thread ends when its surface is gone.
 */
public class GameBackGroundThread extends Thread {

	/** The loudness (largest sample) above which the microphone hears a voice. */
	static final int VOICE = 2000;

	private final MySurfaceView view;

	private final MainActivity activity;

	private volatile boolean stopFlag;

	public GameBackGroundThread(MySurfaceView view) {
		super("talk back");
		this.view = view;
		activity = view.mcontext;
	}

	/** Cuts off a turn in progress and holds listening until the mouse next idles. */
	public void setStopFlag() {
		stopFlag = true;
	}

	@Override
	public void run() {
		// RATE / 5 = 1600 bytes, which is 800 samples of 2 bytes.
		byte[] buffer = new byte[MainActivity.RATE / 5]; // 100 ms of 16-bit samples
		ByteArrayOutputStream voice = new ByteArrayOutputStream();
		while (alive()) {
			// The same open recorder comes back while one is open. It is null while the mouse is
			// not idle or the permission is missing.
			AudioRecord microphone = listening() ? activity.startRecord() : null;
			if (microphone == null) {
				pause(50);
				continue;
			}
			int read = microphone.read(buffer, 0, buffer.length);
			// Quiet reads are dropped; a recording starts only with the first loud buffer.
			if (!loud(buffer, read)) {
				continue;
			}
			synchronized (view) {
				// A stop that came after listening() was checked skips this turn before the listen
				// clip starts.
				if (stopFlag) {
					continue;
				}
				view.stopAnimation();
				view.petAni_listen.start();
			}
			voice.reset();
			// Recording goes on until a quiet buffer comes; that quiet buffer is not kept.
			while (loud(buffer, read) && !stopFlag && alive()) {
				voice.write(buffer, 0, read);
				read = microphone.read(buffer, 0, buffer.length);
			}
			// The microphone is released before playback; the next turn opens a new one.
			activity.stopRecord();
			synchronized (view) {
				// A stop during recording drops what was recorded, and nothing is played.
				if (stopFlag) {
					continue;
				}
				view.petAni_listen.stop();
				view.petAni_speak.start();
				view.mStatus = 13;
			}
			activity.play(voice.toByteArray());
			// Duration is bytes over 2 bytes per sample at PLAYBACK_RATE. For example, 24000 bytes
			// gives 24000 * 1000 / 24000 = 1000 ms.
			long end = System.currentTimeMillis() + voice.size() * 1000L / (MainActivity.PLAYBACK_RATE * 2);
			// Polling every 20 ms lets a stop or a lost surface cut playback short.
			while (!stopFlag && alive() && System.currentTimeMillis() < end) {
				pause(20);
			}
			// This also stops and releases the playback track.
			activity.stopRecord();
			synchronized (view) {
				// After a stop, the clips are left to whatever set the flag.
				if (!stopFlag) {
					view.petAni_speak.stop();
					view.runIdleAction();
				}
			}
		}
		// Releases the microphone and the track on every way out of the loop.
		activity.stopRecord();
	}

	private boolean alive() {
		// Ends once the view holds a different thread, or has no surface.
		return view.gThread == this && view.hasSurface();
	}

	/** True while the mouse idles and no stop flag holds listening; an idle lifts the flag. */
	private boolean listening() {
		synchronized (view) {
			// The statuses that count as idle; the tests' Host.idles uses the same set.
			boolean idle = view.mStatus == 0 || view.mStatus == 14 || view.mStatus == 15;
			if (idle) {
				stopFlag = false;
			}
			return idle;
		}
	}

	private static boolean loud(byte[] buffer, int read) {
		// 16-bit little-endian samples. The low byte is masked and the high byte is sign-carried
		// by the short cast: 0x00, 0x40 gives 16384. An odd last byte is ignored, and a read of 0
		// or less is quiet.
		for (int i = 0; i + 1 < read; i += 2) {
			if (Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))) > VOICE) {
				return true;
			}
		}
		return false;
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Keeps the interrupt status; the loop still ends only through alive().
			Thread.currentThread().interrupt();
		}
	}
}
