/*
 * Wraps a room's header dob as an IDob and owns the room's dob collection: fixed navigation
 * buttons, the parsed room content, and left and right exits built from header attributes. Every
 * attribute read or write and the serialisation calls forward to the header. getSpriteAt and
 * isFull hit-test the collection using each dob's x, y, width and height, and scale non-static
 * dobs by y/160. wall_y, leftstop and rightstop are parsed once in the constructor and exposed as
 * ints.
 */
package se.jalvito.freja.model.room;

import se.jalvito.jesdob.Dob;
import se.jalvito.jesdob.DobCollection;
import se.jalvito.jesdob.IDob;
import se.jalvito.jesdob.IDobCollection;

public class Room implements IDob {
	
	/**
	 * Empty placeholder that getSpriteAt returns when nothing is hit, so callers get a dob rather
	 * than null.
	 */
	private final IDob noDob = new Dob();
	private final IDobCollection dobs = new DobCollection();
	/**
	 * Set only when the header names a room on that side.
	 */
	private boolean hasLeft = false;
	private boolean hasRight = false;
	private final IDob header;
	
	private final int wallY;
	private final int leftStop;
	private final int rightStop;

	public Room(IDob header, IDobCollection dobs){
		// Built-in buttons are added ahead of the parsed content.
		this.dobs.add(getNotes());
		this.dobs.add(getNotesBox());
		this.dobs.add(getBackButton());
		this.dobs.add(getBackButtonBox());
		this.dobs.add(dobs);
		this.header = header;
		
		// wall_y is required: when it is absent, Integer.parseInt(null) throws
		// NumberFormatException. The stops default to 0 and 1024.
		wallY = Integer.parseInt(header.attr("wall_y"));
		leftStop = header.attr("leftstop") != null ? Integer.parseInt(header.attr("leftstop")) : 0;
		rightStop = header.attr("rightstop") != null ? Integer.parseInt(header.attr("rightstop")) : 1024;
		
		// Reads header, so it must run after the field is assigned.
		addDirectionDobs();
	}
	
	public boolean isHasLeft() {
		return hasLeft;
	}

	public boolean isHasRight() {
		return hasRight;
	}

	/**
	 * Each exit is a walk zone 128 wide and 300 tall, with its top at wall_y. The left exit sits
	 * at x 0 with dest_x 950, the right at x 952 with dest_x -100. The header value names the
	 * target room.
	 */
	private void addDirectionDobs(){
		String left = header.attr("left");
		String right = header.attr("right");
		String wallY = header.attr("wall_y");
		if(left != null){
			dobs.add(getDirection("left", left, "0", wallY, "950", "300"));
			hasLeft = true;
		}
		if(right != null){
			dobs.add(getDirection("right", right, "952", wallY, "-100", "300"));
			hasRight = true;
		}
	}
	
	/**
	 * Each button is a visible 64x64 sprite paired with a 100x100 box that has sprite none and the
	 * same interaction, covering the corner around the icon.
	 */
	private IDob getBackButton(){
		return new Dob()
		.attr("sprite", "back")
		.attr("type", "static")
		.attr("display_text", "[Back to main]")
		.attr("interact", "dialog")
		.attr("dialog", "backtomain")
		.attr("action_type", "use")
		.attr("x", 20)
		.attr("y", 20)
		.attr("width", "64")
		.attr("height", "64");
	}
	private IDob getBackButtonBox(){
		return new Dob()
		.attr("sprite", "none")
		.attr("type", "static")
		.attr("display_text", "[Back to main]")
		.attr("interact", "dialog")
		.attr("dialog", "backtomain")
		.attr("action_type", "use")
		.attr("x", 0)
		.attr("y", 0)
		.attr("width", "100")
		.attr("height", "100");
	}
	/**
	 * Same pairing in the top-right corner: the icon is at x 945 and the box starts at x 925.
	 */
	private IDob getNotes(){
		return new Dob()
		.attr("sprite", "notes")
		.attr("type", "static")
		.attr("display_text", "[Inventory]")
		.attr("interact", "notes")
		.attr("action_type", "use")
		.attr("x", 945)
		.attr("y", 20)
		.attr("width", "64")
		.attr("height", "64");
	}
	private IDob getNotesBox(){
		return new Dob()
		.attr("sprite", "none")
		.attr("type", "static")
		.attr("display_text", "[Inventory]")
		.attr("interact", "notes")
		.attr("action_type", "use")
		.attr("x", 925)
		.attr("y", 0)
		.attr("width", "100")
		.attr("height", "100");
	}
	
	/**
	 * Every value is stored as attribute text; endscreen and nearby_interaction are always "true".
	 */
	private IDob getDirection(String direction, String room, String x, String y, String destX, String height){
		return new Dob()
		.attr("sprite", "none")
		.attr("type", "static")
		.attr("nearby_interaction", "true")
		.attr("display_text", "[Walk]")
		.attr("interact", "door")
		.attr("action_type", "walk")
		.attr("room", room)
		.attr("x", x)
		.attr("y", y)
		.attr("dest_x", destX)
		.attr("width", "128")
		.attr("new_screen", direction)
		.attr("height", height)
		.attr("endscreen", "true");
	}
	
	public IDobCollection getDobs(){
		return dobs;
	}
	
	/**
	 * True when the point is horizontally inside any dob's scaled width and within 30 pixels of
	 * its bottom edge. Example for a non-static dob at y 320 with width 50 and height 100: the
	 * scale is 2, giving width 100 and bottom 520, so the band is 490–550. Buttons and exits are
	 * checked too.
	 */
	public boolean isFull(int x, int y){
		for(IDob dob : dobs){
			// Each dob needs numeric x, y, width and height, or parsing throws.
			int dobY = Integer.parseInt(dob.attr("y"));
			float dobScale = 1;
			if(!"static".equals(dob.attr("type"))){
				dobScale = dobY / 160f;
			}
			float dobWidth = Float.parseFloat(dob.attr("width")) * dobScale;
			float dobHeight = Float.parseFloat(dob.attr("height")) * dobScale;
			int dobX = Integer.parseInt(dob.attr("x"));
			dobY = (int) (dobY + dobHeight);
			if(x >= dobX && x <= (dobX + dobWidth) && y >= dobY - 30 && y <= (dobY + 30)) return true;
		}
		return false;
	}
	
	/**
	 * Returns the first dob in iteration order whose scaled box contains the point, or noDob when
	 * none does.
	 */
	public IDob getSpriteAt(int x, int y){
		for(IDob dob : dobs){
			int dobX = Integer.parseInt(dob.attr("x"));
			int dobY = Integer.parseInt(dob.attr("y"));
			float dobScale = 1;
			if(!"static".equals(dob.attr("type"))){
				dobScale = dobY / 160f;
			}
			float dobWidth = Float.parseFloat(dob.attr("width")) * dobScale;
			float dobHeight = Float.parseFloat(dob.attr("height")) * dobScale;
			if(x >= dobX && x <= (dobX + dobWidth) && y >= dobY && y <= (dobY + dobHeight)) return dob;
		}
		return noDob;
	}

	@Override
	public boolean is(String attribute) {
		// The room's dobs are not among its attributes or in its serialised output.
		return header.is(attribute);
	}

	@Override
	public String attr(String attr) {
		return header.attr(attr);
	}
	
	/*
	 * 
	 * @see se.jalvito.jesdob.IDob#attr(java.lang.String, java.lang.String)
	 * This dob is just a wrapper. Dont change it!
	 */
	@Override
	public IDob attr(String attr, String value) {
		header.attr(attr, value);
		// Returns the room rather than the header, so chained calls keep the wrapper.
		return this;
	}

	/*
	 * 
	 * @see se.jalvito.jesdob.IDob#attr(java.lang.String, boolean)
	 * This dob is just a wrapper. Dont change it!
	 */
	@Override
	public IDob attr(String attr, boolean value) {
		header.attr(attr, value);
		return this;
	}

	/*
	 * 
	 * @see se.jalvito.jesdob.IDob#attr(java.lang.String, int)
	 * This dob is just a wrapper. Dont change it!
	 */
	@Override
	public IDob attr(String attr, int value) {
		header.attr(attr, value);
		return this;
	}

	/*
	 * 
	 * @see se.jalvito.jesdob.IDob#attr(java.lang.String, float)
	 * This dob is just a wrapper. Dont change it!
	 */
	@Override
	public IDob attr(String attr, float value) {
		header.attr(attr, value);
		return this;
	}

	@Override
	public boolean hasAttr(String attr) {
		return header.hasAttr(attr);
	}
	
	/*
	 * 
	 * @see se.jalvito.jesdob.IDob#removeAttr(java.lang.String)
	 * This dob is just a wrapper. Dont change it!
	 */
	@Override
	public IDob removeAttr(String attr) {
		header.removeAttr(attr);
		return this;
	}

	@Override
	public String toDob() {
		return header.toDob();
	}

	@Override
	public String toJson() {
		return header.toJson();
	}

	@Override
	public String toXml() {
		return header.toXml();
	}

	public int getWallY() {
		return wallY;
	}

	public int getLeftStop() {
		return leftStop;
	}

	public int getRightStop() {
		return rightStop;
	}
}
