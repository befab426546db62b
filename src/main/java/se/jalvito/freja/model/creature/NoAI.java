/*
 * An IAI whose update does nothing, so its creature never moves on its own.
 */
package se.jalvito.freja.model.creature;

public class NoAI implements IAI {

    @Override
    public void update(Creature creature, float delta) {
    }
}
