/*
 * Callback for a change of highlighted choice, receiving all choices and the new index.
 */
package se.jalvito.freja.model.dialog.listener;

import se.jalvito.jesdob.IDobCollection;

public interface ChoiceSelectionChangeEventListener {
	
	public void handleChoiceSelectionChangeEvent(IDobCollection choices, int selectedIndex);

}
