/*
 * Stand-in for the maker's DOB data library, which can't be had: written from the calls freja makes.
 */
package se.jalvito.jesdob.query;

import java.util.LinkedHashMap;
import java.util.Map;

import se.jalvito.jesdob.IDob;

/**
 * Matches the dobs that hold every attribute value it was given.
 */
public class DobQuery {

	private final Map<String, String> equals = new LinkedHashMap<String, String>();

	public DobQuery equals(String attr, String value) {
		equals.put(attr, value);
		return this;
	}

	public boolean matches(IDob dob) {
		for (Map.Entry<String, String> e : equals.entrySet()) {
			if (!e.getValue().equals(dob.attr(e.getKey()))) return false;
		}
		return true;
	}
}
