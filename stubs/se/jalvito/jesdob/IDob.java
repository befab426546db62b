/*
 * Stand-in for the maker's DOB data library, which can't be had: written from the calls freja makes.
 */
package se.jalvito.jesdob;

/**
 * A data object: an ordered set of named string attributes.
 */
public interface IDob {

	/** True when the attribute holds "true". */
	boolean is(String attr);

	/** The attribute's value, or null when it is absent. */
	String attr(String attr);

	IDob attr(String attr, String value);

	IDob attr(String attr, boolean value);

	IDob attr(String attr, int value);

	IDob attr(String attr, float value);

	boolean hasAttr(String attr);

	IDob removeAttr(String attr);

	/** One "name: value" line an attribute, as DobFactory reads it. */
	String toDob();

	String toJson();

	String toXml();
}
