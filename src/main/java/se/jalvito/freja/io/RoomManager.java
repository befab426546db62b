package se.jalvito.freja.io;

import com.badlogic.gdx.Gdx;

/**
 * Gives a room's DOB text, read from rooms/&lt;key&gt;.dob in the game's data.
 */
public class RoomManager implements IResourceManager {

	@Override
	public Object getResource(String key) {
		return Gdx.files.internal("rooms/" + key + ".dob").readString("UTF-8");
	}
}
