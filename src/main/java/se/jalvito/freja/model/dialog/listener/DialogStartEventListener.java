/*
 * Callback with no arguments, invoked when a dialog starts.
 */
package se.jalvito.freja.model.dialog.listener;

public interface DialogStartEventListener {
	void handleDialogStartEvent();

}
