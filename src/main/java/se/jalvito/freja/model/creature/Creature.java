/*
 * Wraps a sprite as a movable creature. Position, size and scale live in the ISprite, while the
 * creature keeps its facing direction, a moving flag and its speed. Each frame, update lets the
 * IAI steer the creature through the move and stop methods, then advances the sprite. The move
 * methods shift the sprite by speed times delta and turn it, and stop clears the moving flag and
 * shows the still pose.
 */
package se.jalvito.freja.model.creature;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.List;

import se.jalvito.freja.view.CreatureSprite;
import se.jalvito.freja.view.ISprite;

public class Creature implements ISprite {

    /**
     * Set true by every move method and cleared only by stop, so it stays true across frames until
     * something stops the creature.
     */
    private boolean moving;
    private Direction direction = Direction.DOWN;
    private int destinationX = 0;
    private int destinationY = 0;
    private ISprite sprite;
    private IAI AI;
    /**
     * Distance per unit of delta: a move covers speed * delta, so speed 100 with delta 0.016 moves
     * 1.6 units.
     */
    private float speed;

    public enum Direction {
        LEFT,
        RIGHT,
        UP,
        DOWN
    }

    public Creature(String key, float x, float y, int width, int height, float speed, IAI AI, boolean lookAfterPlayer) {
        // The sprite is built with whole-number coordinates, so the float position is set again
        // just below. For example, x 10.7 is built as 10 and then restored to 10.7.
        this.sprite = new CreatureSprite((int) x, (int) y, width, height, key, direction, true, true, lookAfterPlayer);
        this.AI = AI;
        this.sprite.setX(x);
        this.sprite.setY(y);
        this.speed = speed;
    }

    public Creature setAI(IAI AI) {
        this.AI = AI;
        return this;
    }

    public int getWidth() {
        return sprite.getWidth();
    }

    public int getHeight() {
        return sprite.getHeight();
    }

    public int getScaledHeight() {
        return (int) (getHeight() * getScale());
    }

    /**
     * Moving up subtracts from y, so y grows downward on screen. The sprite is turned with still
     * set to false.
     */
    public Creature moveUp(float delta) {
        this.sprite.setY(this.sprite.getY() - (this.speed * delta));
        this.direction = Direction.UP;
        this.sprite.setDirection(Direction.UP, false);
        this.moving = true;
        return this;
    }

    public Creature moveDown(float delta) {
        this.sprite.setY(this.sprite.getY() + (this.speed * delta));
        this.direction = Direction.DOWN;
        this.sprite.setDirection(Direction.DOWN, false);
        this.moving = true;
        return this;
    }

    public Creature moveLeft(float delta) {
        this.sprite.setX(this.sprite.getX() - (speed * delta));
        this.direction = Direction.LEFT;
        this.sprite.setDirection(Direction.LEFT, false);
        this.moving = true;
        return this;
    }

    public Creature moveRight(float delta) {
        this.sprite.setX(this.sprite.getX() + (speed * delta));
        this.direction = Direction.RIGHT;
        this.sprite.setDirection(Direction.RIGHT, false);
        this.moving = true;
        return this;
    }

    @Override
    public void update(float delta) {
        // The AI runs first, so the sprite update sees the position and direction the AI has just
        // set.
        this.AI.update(this, delta);
        sprite.update(delta);
    }

    public Direction getDirection() {
        return direction;
    }

    public boolean isMoving() {
        return moving;
    }

    /**
     * Keeps the last facing direction and passes still as true, because moving has just been
     * cleared.
     */
    public Creature stop() {
        moving = false;
        this.sprite.setDirection(direction, !moving);
        return this;
    }

    @Override
    public void render(SpriteBatch g) {
        this.sprite.render(g);
    }

    @Override
    public void render(SpriteBatch g, int x, int y, Direction direction, boolean still) {
        this.sprite.render(g,x,y,direction,still);
    }

    public void setDirection(Direction direction, boolean still) {
        this.direction = direction;
        this.sprite.setDirection(direction, still);
    }

    @Override
    public float getScale() {
        return sprite.getScale();
    }

    public float getX() {
        return this.sprite.getX();
    }

    public float getY() {
        return this.sprite.getY();
    }

    public void setX(float x) {
        this.sprite.setX(x);
    }

    public void setY(float y) {
        this.sprite.setY(y);
    }

    /**
     * The destination is only stored here; nothing in this class reads destinationX or
     * destinationY.
     */
    public int getDestinationX() {
        return destinationX;
    }

    public void setDestinationX(int destinationX) {
        this.destinationX = destinationX;
    }

    public int getDestinationY() {
        return destinationY;
    }

    public void setDestinationY(int destinationY) {
        this.destinationY = destinationY;
    }

    @Override
    public boolean looksAfterPlayer() {
        return this.sprite.looksAfterPlayer();
    }

    @Override
    public void reloadGraphics() {
        this.sprite.reloadGraphics();
    }

    /**
     * Any direction other than up, down or left yields "right".
     */
    public String getDirectionAsString() {
        return (direction == Direction.UP ? "up" :
                (direction == Direction.DOWN ? "down" :
                        (direction == Direction.LEFT ? "left" :
                                "right")));
    }

    @Override
    public void addImageKeysToList(List<String> list) {
        this.sprite.addImageKeysToList(list);
    }

    public float getSpeed() { return this.speed; }
}
