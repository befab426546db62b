/*
 * Stand-in for the maker's DOB data library, which can't be had: written from the calls freja makes.
 */
package se.jalvito.jesdob;

import se.jalvito.jesdob.query.DobQuery;

/**
 * An ordered list of dobs.
 */
public interface IDobCollection extends Iterable<IDob> {

	IDobCollection add(IDob dob);

	IDobCollection add(IDobCollection dobs);

	IDob get(int index);

	/** The first dob whose attribute equals value, or null. */
	IDob get(String attr, String value);

	/** Removes every dob whose attribute equals value. */
	IDobCollection remove(String attr, String value);

	/** A new collection of the dobs that match the query, in order. */
	IDobCollection filter(DobQuery query);

	int size();
}
