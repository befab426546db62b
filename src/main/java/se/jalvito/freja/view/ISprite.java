package se.jalvito.freja.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Comparator;
import java.util.List;

import se.jalvito.freja.model.creature.Creature;

/**
 * Something drawn in a room. Positions are in the y-down room space, x and y naming the top left
 * corner.
 */
public interface ISprite {

	/** Orders sprites back to front by their feet, the scaled bottom edge. */
	Comparator<ISprite> comparator = Comparator.comparingDouble(
			sprite -> sprite.getY() + sprite.getHeight() * sprite.getScale());

	void update(float delta);

	void render(SpriteBatch g);

	void render(SpriteBatch g, int x, int y, Creature.Direction direction, boolean still);

	float getScale();

	float getX();

	float getY();

	void setX(float x);

	void setY(float y);

	int getWidth();

	int getHeight();

	void setDirection(Creature.Direction direction, boolean still);

	boolean looksAfterPlayer();

	void reloadGraphics();

	/** Adds the keys of the images this sprite uses. */
	void addImageKeysToList(List<String> list);
}
