package talking.cool.funny.mouse.texture;

import java.util.ArrayList;

/** The textures that TextureManager.load decodes together. */
public class TextureAtlas {

	/**
	 * Kept in order of addition; a texture added twice is decoded twice.
	 */
	final ArrayList<Texture> textures = new ArrayList<Texture>();

	public void addTexture(Texture texture) {
		textures.add(texture);
	}
}
