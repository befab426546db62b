/*
 * Callback that runs when choices are shown, receiving that choice collection.
 */
package se.jalvito.freja.model.dialog.listener;

import se.jalvito.jesdob.IDobCollection;

public interface ChoiceShowEventListener {
	
	public void handleChoicesShowEvent(IDobCollection choices);
}
