package se.jalvito.freja.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Draws the mouse pointer and the hover text beside it.
 */
public interface IMousePointerHandler {

	void setCursorImage(Texture image);

	void render(SpriteBatch g, BitmapFont font, BitmapFont shadowFont, String hoverText);

	/** The mouse position in the y-down 1024x768 space. */
	void mouseMove(int x, int y);
}
