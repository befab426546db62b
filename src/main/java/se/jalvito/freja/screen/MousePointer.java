package se.jalvito.freja.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class MousePointer implements IMousePointerHandler {

	private static final int VIRTUAL_HEIGHT = 768;

	private Texture image;
	private int x = 0;
	private int y = 0;

	@Override
	public void setCursorImage(Texture image) {
		this.image = image;
	}

	/**
	 * The pointer's top left corner is at the mouse, and the text starts at its right edge, drawn
	 * over a shadow one pixel down and right.
	 */
	@Override
	public void render(SpriteBatch g, BitmapFont font, BitmapFont shadowFont, String hoverText) {
		int top = VIRTUAL_HEIGHT - y;
		g.draw(image, x, top - image.getHeight());
		if (hoverText != null && hoverText.length() > 0) {
			shadowFont.draw(g, hoverText, x + image.getWidth() + 1, top - 1);
			font.draw(g, hoverText, x + image.getWidth(), top);
		}
	}

	@Override
	public void mouseMove(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
