/*
 * Callback with no data, notified when displayed choices are hidden.
 */
package se.jalvito.freja.model.dialog.listener;

public interface ChoicesHideEventListener {
	
	public void handleChoicesHideEvent();

}
