/*
 * Loads the map text stored under a key and has RoomParser build a Room from it, passing along the
 * Secretary for render conditions.
 */
package se.jalvito.freja.model.room;

import se.jalvito.freja.billboard.Secretary;
import se.jalvito.freja.io.IResourceManager;

public class RoomFactory {

	private final RoomParser roomParser = new RoomParser();
	private final IResourceManager resourceLoader;

	public RoomFactory(IResourceManager resourceLoader) {
		this.resourceLoader = resourceLoader;
	}

	public Room getRoom(Secretary secretary, String key) {
		// A resource that is not a String throws ClassCastException.
		String mapData = (String) resourceLoader.getResource(key);
		return roomParser.buildRoom(secretary, mapData);
	}
}
