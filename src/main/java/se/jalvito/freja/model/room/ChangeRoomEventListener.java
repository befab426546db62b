/*
 * Room-change callback; it accepts any EventObject, not only ChangeRoomEvent.
 */
package se.jalvito.freja.model.room;

import java.util.EventObject;

public interface ChangeRoomEventListener {
	public void handleChangeRoomEvent(EventObject eo);
}
