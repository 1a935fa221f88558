package talking.cool.funny.mouse.main;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/** Robolectric's SoundPool loads no asset descriptor: this one loads it under a name made from it. */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {

	private static volatile ShadowAssetSoundPool latest;

	@Implementation
	protected int load(AssetFileDescriptor descriptor, int priority) {
		// Remembered, so played() asks the pool that loaded most recently.
		latest = this;
		return load(name(descriptor), priority);
	}

	private static String name(AssetFileDescriptor descriptor) {
		// The same asset opened again gives the same offset, so the names made at load and at
		// check time match.
		return "asset@" + descriptor.getStartOffset();
	}

	/** True when the pool that loaded sounds last has played this asset. */
	static boolean played(String asset) throws Exception {
		try (AssetFileDescriptor descriptor = RuntimeEnvironment.getApplication().getAssets().openFd(asset)) {
			// Something has to have been loaded first, or latest is null.
			return latest.wasPathPlayed(name(descriptor));
		}
	}
}
