/*
 * Plain EventObject signalling a room change; it carries only its source.
 */
package se.jalvito.freja.model.room;

import java.util.EventObject;

public class ChangeRoomEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ChangeRoomEvent(Object source) {
		super(source);
	}

}
