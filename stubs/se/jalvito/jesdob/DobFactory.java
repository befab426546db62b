/*
 * Stand-in for the maker's DOB data library, which can't be had: written from the calls freja makes.
 */
package se.jalvito.jesdob;

/**
 * Reads DOB text: records of "name: value" lines, split by blank lines. A line starting with #
 * is a comment; a value runs to the end of its line.
 */
public class DobFactory {

	public enum DataFormat {
		DOB
	}

	public static IDobCollection getDobs(DataFormat format, String text) {
		IDobCollection dobs = new DobCollection();
		IDob dob = null;
		for (String line : text.split("\r?\n")) {
			line = line.trim();
			if (line.isEmpty()) {
				dob = null;
			} else if (!line.startsWith("#")) {
				int colon = line.indexOf(':');
				if (colon < 0) throw new IllegalArgumentException("Not a DOB line: " + line);
				if (dob == null) {
					dob = new Dob();
					dobs.add(dob);
				}
				dob.attr(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
		return dobs;
	}
}
