/*
 * Stand-in for the maker's DOB data library, which can't be had: written from the calls freja makes.
 */
package se.jalvito.jesdob;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.jalvito.jesdob.query.DobQuery;

public class DobCollection implements IDobCollection {

	private final List<IDob> dobs = new ArrayList<IDob>();

	@Override
	public IDobCollection add(IDob dob) {
		dobs.add(dob);
		return this;
	}

	@Override
	public IDobCollection add(IDobCollection dobs) {
		for (IDob dob : dobs) {
			add(dob);
		}
		return this;
	}

	@Override
	public IDob get(int index) {
		return dobs.get(index);
	}

	@Override
	public IDob get(String attr, String value) {
		for (IDob dob : dobs) {
			if (value != null && value.equals(dob.attr(attr))) return dob;
		}
		return null;
	}

	@Override
	public IDobCollection remove(String attr, String value) {
		dobs.removeIf(dob -> value.equals(dob.attr(attr)));
		return this;
	}

	@Override
	public IDobCollection filter(DobQuery query) {
		IDobCollection found = new DobCollection();
		for (IDob dob : dobs) {
			if (query.matches(dob)) found.add(dob);
		}
		return found;
	}

	@Override
	public int size() {
		return dobs.size();
	}

	@Override
	public Iterator<IDob> iterator() {
		return dobs.iterator();
	}
}
