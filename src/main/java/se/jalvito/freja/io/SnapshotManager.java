/*
 * Turns a GameSnapshot into DOB text and back. save writes a "game" record first, then one "flag"
 * record per flag in the billboard's order, then one "note" record per note, and replaces the
 * whole file. load parses that text, rebuilds a fresh billboard from the flag and note records,
 * and reads everything else from the single "game" record.
 */
package se.jalvito.freja.io;

import com.badlogic.gdx.files.FileHandle;

import se.jalvito.freja.billboard.Billboard;
import se.jalvito.freja.billboard.Note;
import se.jalvito.jesdob.Dob;
import se.jalvito.jesdob.DobFactory;
import se.jalvito.jesdob.IDob;
import se.jalvito.jesdob.IDobCollection;

/**
 * Writes a snapshot to the save file as DOB text, one record for the game and one for each flag
 * and note, and reads it back.
 */
public class SnapshotManager {

	private final FileHandle saveFile;

	public SnapshotManager(FileHandle saveFile) {
		this.saveFile = saveFile;
	}

	public void save(GameSnapshot snapshot) {
		// A null dialog, node or music is written as empty text through orEmpty.
		StringBuilder text = new StringBuilder(new Dob().attr("tag", "game")
				.attr("x", snapshot.getPlayerX())
				.attr("y", snapshot.getPlayerY())
				.attr("direction", snapshot.getPlayerDirection())
				.attr("room", snapshot.getCurrentRoomID())
				.attr("dialog", orEmpty(snapshot.getActiveDialogID()))
				.attr("node", orEmpty(snapshot.getActiveDialogNodeID()))
				.attr("music", orEmpty(snapshot.getCurrentMusicKey())).toDob());
		for (String flag : snapshot.getBillboard().getFlags()) {
			text.append('\n').append(new Dob().attr("tag", "flag").attr("name", flag).toDob());
		}
		for (Note<IDob> note : snapshot.getBillboard().getNotes()) {
			text.append('\n').append(new Dob().attr("tag", "note")
					.attr("description", note.getValue().attr("description"))
					.attr("title", note.getValue().attr("title")).toDob());
		}
		// false makes this overwrite the earlier save rather than append to it.
		saveFile.writeString(text.toString(), false, "UTF-8");
	}

	/**
	 * Returns null when nothing was saved.
	 */
	public GameSnapshot load() {
		if (!saveFile.exists()) return null;
		IDobCollection dobs = DobFactory.getDobs(DobFactory.DataFormat.DOB, saveFile.readString("UTF-8"));
		Billboard billboard = new Billboard();
		for (IDob dob : dobs) {
			if ("flag".equals(dob.attr("tag"))) billboard.setFlag(dob.attr("name"));
			// addNote skips a repeated description, so a note appears once however often the file
			// lists it.
			if ("note".equals(dob.attr("tag"))) billboard.addNote(dob.attr("description"), dob.attr("title"));
		}
		IDob game = dobs.get("tag", "game");
		// Float.parseFloat throws NumberFormatException if x or y does not hold a number.
		return new GameSnapshot(billboard, Float.parseFloat(game.attr("x")), Float.parseFloat(game.attr("y")),
				game.attr("direction"), game.attr("room"), game.attr("dialog"), game.attr("node"),
				game.attr("music"));
	}

	private static String orEmpty(String value) {
		return value != null ? value : "";
	}
}
