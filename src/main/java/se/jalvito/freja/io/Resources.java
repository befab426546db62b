package se.jalvito.freja.io;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads and caches the game's images, images/&lt;key&gt;.png, and its fonts.
 */
public class Resources {

	private static final Resources instance = new Resources();

	private final Map<String, Texture> images = new HashMap<String, Texture>();
	private final Map<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

	public static Resources getInstance() {
		return instance;
	}

	public Texture getImage(String key) {
		Texture image = images.get(key);
		if (image == null) {
			image = new Texture(Gdx.files.internal("images/" + key + ".png"));
			images.put(key, image);
		}
		return image;
	}

	/**
	 * libGDX's built-in font: white for dialog and choices, dark for the notebook, and yellow and
	 * red for the selected choice and note.
	 */
	public BitmapFont getFont(String key) {
		BitmapFont font = fonts.get(key);
		if (font == null) {
			font = new BitmapFont();
			font.setColor("choicesSelected".equals(key) ? Color.YELLOW
					: "notebookSelected".equals(key) ? Color.RED
					: key.startsWith("notebook") ? Color.DARK_GRAY : Color.WHITE);
			fonts.put(key, font);
		}
		return font;
	}

	public static void unloadImages(List<String> keys) {
		for (String key : keys) {
			Texture image = instance.images.remove(key);
			if (image != null) image.dispose();
		}
	}
}
