package talking.cool.funny.mouse.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** A picture in the assets, named by its path there. */
public class Texture {

	public final String path;

	/** Set by TextureManager.load. */
	public Bitmap bitmap;

	public Texture(String path) {
		this.path = path;
	}

	/**
	 * Decodes anew on every call. A missing asset throws; data that does not decode gives null.
	 */
	public Bitmap decode(Context context) {
		try (InputStream in = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new IllegalStateException("missing asset " + path, e);
		}
	}
}
