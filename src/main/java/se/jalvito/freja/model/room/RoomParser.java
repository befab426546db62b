/*
 * Builds a Room from DOB-format map text. The dob tagged header is taken out of the collection as
 * the room header, and the remaining dobs are filtered by their render-condition through the
 * Secretary.
 */
package se.jalvito.freja.model.room;

import se.jalvito.freja.billboard.Secretary;
import se.jalvito.jesdob.DobCollection;
import se.jalvito.jesdob.DobFactory;
import se.jalvito.jesdob.IDob;
import se.jalvito.jesdob.IDobCollection;

public class RoomParser {

	enum State{READING_HEADER, READING_TILES};
	
	public Room buildRoom(Secretary secretary, String mapData){
		IDobCollection dobs = DobFactory.getDobs(DobFactory.DataFormat.DOB, mapData);
		IDob header = dobs.get("tag", "header");
		dobs.remove("tag", "header");
		// Remove dobs whose render condition isn't fulfilled.
		dobs = removeUnrenderableDobs(secretary, dobs);
		
		// The assert runs only when assertions are enabled; otherwise a missing header fails in
		// Room's constructor with a NullPointerException.
		assert(header != null);
		
		return new Room(header, dobs);
	}

	/**
	 * Keeps, in a new collection, each dob that has no render-condition and each whose condition
	 * the secretary reports as fulfilled.
	 */
	private IDobCollection removeUnrenderableDobs(Secretary secretary, IDobCollection dobs){
		IDobCollection newDobs = new DobCollection();
		for (IDob dob : dobs) {
			if(dob.hasAttr("render-condition")){
				if(secretary.conditionFulfilled(dob.attr("render-condition"))) newDobs.add(dob);
			}else{
				newDobs.add(dob);
			}
		}
		return newDobs;
	}

}
