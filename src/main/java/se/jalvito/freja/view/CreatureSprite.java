/*
 * Draws a creature by cutting its image into cells of width by height, then picks the cell for its
 * direction and walk phase and scales it by its y. The owning creature sets direction and
 * stillness through setDirection, and update advances the walk clock that picks the frame.
 */
package se.jalvito.freja.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.jalvito.freja.io.Resources;
import se.jalvito.freja.model.creature.Creature;

/**
 * A person drawn from a sheet of four rows, one a direction in the order of Creature.Direction,
 * and three columns: the still pose and two walk frames. It scales with y as y/160.
 */
public class CreatureSprite extends StaticSprite {

	private static final float FRAME_TIME = 0.15f;

	private Creature.Direction direction;
	private boolean still;
	private final boolean animated;
	private final boolean lookAfterPlayer;
	private TextureRegion[][] frames;
	private float walkTime = 0;

	public CreatureSprite(int x, int y, int width, int height, String key, Creature.Direction direction,
			boolean still, boolean animated, boolean lookAfterPlayer) {
		// The superclass constructor calls reloadGraphics, which here builds frames from the key,
		// width and height that constructor has already set.
		super(x, y, height, width, key);
		this.direction = direction != null ? direction : Creature.Direction.DOWN;
		this.still = still;
		this.animated = animated;
		this.lookAfterPlayer = lookAfterPlayer;
	}

	@Override
	public void update(float delta) {
		walkTime += delta;
	}

	@Override
	public void render(SpriteBatch g) {
		render(g, (int) x, (int) y, direction, still);
	}

	@Override
	public void render(SpriteBatch g, int x, int y, Creature.Direction direction, boolean still) {
		// Walking switches between frames 1 and 2 every 0.15 seconds: a walkTime of 0.4 gives
		// 0.4/0.15 = 2, and 2 % 2 = 0, so frame 1 is used; a walkTime of 0.5 gives 3, so frame 2
		// is used.
		int frame = still || !animated ? 0 : 1 + (int) (walkTime / FRAME_TIME) % 2;
		float scale = y / 160f;
		// Flips to libGDX's y-up space at the scaled bottom edge: y 320 with height 64 gives scale
		// 2, so the sprite is drawn at 768 - 320 - 128 = 320.
		g.draw(frames[direction.ordinal()][frame], x, VIRTUAL_HEIGHT - y - height * scale,
				width * scale, height * scale);
	}

	@Override
	public float getScale() {
		return y / 160f;
	}

	@Override
	public void setDirection(Creature.Direction direction, boolean still) {
		this.direction = direction;
		this.still = still;
	}

	@Override
	public boolean looksAfterPlayer() {
		return lookAfterPlayer;
	}

	@Override
	public void reloadGraphics() {
		frames = TextureRegion.split(Resources.getInstance().getImage(key), width, height);
	}
}
