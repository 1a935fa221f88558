package talking.cool.funny.mouse.texture;

import android.content.Context;

public class TextureManager {

	/** Decodes every texture of the atlas from the assets. */
	public static void load(Context context, TextureAtlas atlas) {
		for (Texture texture : atlas.textures) {
			// In order of addition. The first missing asset throws and leaves the later ones
			// without a bitmap.
			texture.bitmap = texture.decode(context);
		}
	}
}
