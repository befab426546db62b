package se.jalvito.freja.billboard;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import se.jalvito.jesdob.Dob;
import se.jalvito.jesdob.IDob;

/**
 * The game's facts: the flags that conditions test, and the notes shown in the notebook. A note's
 * value holds its "title" and "description"; the description names the note's dialog.
 */
public class Billboard {

	private final Set<String> flags = new LinkedHashSet<String>();
	private final ArrayList<Note<IDob>> notes = new ArrayList<Note<IDob>>();

	public ArrayList<Note<IDob>> getNotes() {
		return notes;
	}

	public Set<String> getFlags() {
		return flags;
	}

	/**
	 * Returns false when the flag was already set.
	 */
	public boolean setFlag(String flag) {
		return flags.add(flag);
	}

	/**
	 * Returns false when a note with this description is already there.
	 */
	public boolean addNote(String description, String title) {
		if (has(description)) return false;
		notes.add(new Note<IDob>(new Dob().attr("title", title).attr("description", description)));
		return true;
	}

	/**
	 * True for a set flag or the description of a note.
	 */
	public boolean has(String key) {
		if (flags.contains(key)) return true;
		for (Note<IDob> note : notes) {
			if (key.equals(note.getValue().attr("description"))) return true;
		}
		return false;
	}
}
