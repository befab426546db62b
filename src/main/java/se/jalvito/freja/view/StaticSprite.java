/*
 * The base sprite draws one cached image at a fixed size and converts its y-down position to
 * libGDX's y-up drawing space. It keeps a changeable position and ignores direction, stillness and
 * elapsed time. It fetches its image from Resources when it is built and again on reloadGraphics.
 */
package se.jalvito.freja.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.List;

import se.jalvito.freja.io.Resources;
import se.jalvito.freja.model.creature.Creature;

/**
 * An unscaled image that never moves or turns.
 */
public class StaticSprite implements ISprite {

	/**
	 * The height of the virtual screen, used to flip y when drawing.
	 */
	protected static final int VIRTUAL_HEIGHT = 768;

	protected float x;
	protected float y;
	protected final int height;
	protected final int width;
	protected final String key;
	private Texture image;

	public StaticSprite(int x, int y, int height, int width, String key) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.width = width;
		this.key = key;
		// This is called from the constructor, so a subclass override runs before the subclass's
		// own fields are assigned.
		reloadGraphics();
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void render(SpriteBatch g) {
		render(g, (int) x, (int) y, null, true);
	}

	@Override
	public void render(SpriteBatch g, int x, int y, Creature.Direction direction, boolean still) {
		// y 100 with height 50 puts the image's bottom at 768 - 100 - 50 = 618.
		g.draw(image, x, VIRTUAL_HEIGHT - y - height, width, height);
	}

	@Override
	public float getScale() {
		return 1;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public void setX(float x) {
		this.x = x;
	}

	@Override
	public void setY(float y) {
		this.y = y;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setDirection(Creature.Direction direction, boolean still) {
	}

	@Override
	public boolean looksAfterPlayer() {
		return false;
	}

	@Override
	public void reloadGraphics() {
		image = Resources.getInstance().getImage(key);
	}

	@Override
	public void addImageKeysToList(List<String> list) {
		list.add(key);
	}
}
