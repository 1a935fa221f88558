package talking.cool.funny.mouse.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class MainActivity extends Activity {

	/** The microphone's sample rate; what it heard plays back faster, at a higher pitch. */
	static final int RATE = 8000;
	/**
	 * 8000 * 3 / 2 = 12000 Hz, so playback runs 1.5 times as fast as it was recorded.
	 */
	static final int PLAYBACK_RATE = RATE * 3 / 2;

	MySurfaceView view;

	private AudioRecord audioRecord;

	private AudioTrack audioTrack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, a 720-pixel-wide screen gives 720 / 320 = 2.25.
		GameUtil.bitmpScaleX = metrics.widthPixels / 320f;
		GameUtil.bitmpScaleY = metrics.heightPixels / 480f;
		view = new MySurfaceView(this, metrics);
		setContentView(view);
		// The answer is not handled here; startRecord checks the grant on every call, so listening
		// begins once it is allowed.
		requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
	}

	/** Back from another screen: the prologue again after the game, else an idle. */
	@Override
	protected void onRestart() {
		super.onRestart();
		// isFirstComing becomes true when a non-repeating clip plays to its end. Until then the
		// prologue is started over, with status 12.
		if (view.isFirstComing) {
			view.runIdleAction();
		} else {
			view.petAni_prologue.start();
			view.mStatus = 12;
		}
	}

	/** The microphone, recording; null while the player has not allowed it. */
	synchronized AudioRecord startRecord() {
		// Opened once and reused until stopRecord. Without the permission, null comes back and the
		// next call tries again.
		if (audioRecord == null && checkSelfPermission(Manifest.permission.RECORD_AUDIO)
				== PackageManager.PERMISSION_GRANTED) {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT) * 4);
			audioRecord.startRecording();
		}
		return audioRecord;
	}

	/** Plays 16-bit mono sound recorded at RATE at the higher PLAYBACK_RATE. */
	synchronized void play(byte[] sound) {
		// A static track sized to the whole sound: written once, then played.
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, PLAYBACK_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, sound.length,
				AudioTrack.MODE_STATIC);
		audioTrack.write(sound, 0, sound.length);
		audioTrack.play();
	}

	/** Stops the microphone and any playback. */
	public synchronized void stopRecord() {
		// Each field is nulled after release, so a second call does nothing. Both the turn and the
		// thread's exit call this.
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}
}
