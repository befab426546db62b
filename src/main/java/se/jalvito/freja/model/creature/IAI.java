package se.jalvito.freja.model.creature;

/**
 * AI that drives the behaviour of its creature on each update.
 */
public interface IAI {

    /**
     * Called once per Creature.update, before the creature's sprite updates, with that creature
     * and the frame time.
     */
    void update(Creature creature, float delta);

}
