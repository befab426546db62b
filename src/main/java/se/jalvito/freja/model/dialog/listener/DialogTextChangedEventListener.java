/*
 * Callback that receives the DialogText object when dialog text changes.
 */
package se.jalvito.freja.model.dialog.listener;

import se.jalvito.freja.model.dialog.DialogText;

public interface DialogTextChangedEventListener {

	public void handleDialogTextChangedEvent(DialogText dText);
}
