/*
 * Callback with no arguments, invoked when a dialog ends.
 */
package se.jalvito.freja.model.dialog.listener;

public interface DialogEndEventListener {
	void handleDialogEndEvent();

}
