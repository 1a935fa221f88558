/*
 * Loads short sounds from the assets into one SoundPool under chosen names, then plays and stops
 * them by name. The pool is built for at most four streams at once. The stream each name last
 * started is remembered so that stop can reach it.
 */
package talking.cool.funny.mouse.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

/** Short sounds from the assets, played and stopped by name. */
public class SFXManager {

	private final Context context;

	private final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

	private final HashMap<String, Integer> sounds = new HashMap<String, Integer>();

	/**
	 * Maps each name to the stream of its latest play. A second play of the same name replaces the
	 * entry, so stop reaches only the newest stream.
	 */
	private final HashMap<String, Integer> streams = new HashMap<String, Integer>();

	public SFXManager(Context context) {
		this.context = context;
	}

	public void addSound(String name, String path) {
		try (AssetFileDescriptor descriptor = context.getAssets().openFd(path)) {
			sounds.put(name, soundPool.load(descriptor, 1));
		} catch (IOException e) {
			// A missing asset fails here, when the sound is added, not at its first play.
			throw new IllegalStateException("missing sound " + path, e);
		}
	}

	public synchronized void play(String name) {
		// The name must have been added through addSound first.
		streams.put(name, soundPool.play(sounds.get(name), 1f, 1f, 1, 0, 1f));
	}

	/** Stops the stream that play(name) started, if any. */
	public synchronized void stop(String name) {
		Integer stream = streams.remove(name);
		if (stream != null) {
			soundPool.stop(stream);
		}
	}
}
