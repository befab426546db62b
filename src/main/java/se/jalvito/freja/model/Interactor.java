/*
 * Dispatches on the interact type. "dialog" starts the dialog named in the dob, "notes" shows the
 * notebook, and "door" moves to the dob's room, puts the player at its dest_x and stops the
 * player; any other type does nothing.
 */
package se.jalvito.freja.model;

import se.jalvito.freja.billboard.Secretary;
import se.jalvito.freja.model.dialog.DialogManager;
import se.jalvito.freja.model.dialog.notes.NoteBook;
import se.jalvito.jesdob.IDob;

/**
 * Carries out a dob's interact type: "dialog", "notes" or "door".
 */
public class Interactor {

	private final DialogManager dialogManager;
	private final NoteBook noteBook;

	public Interactor(Secretary secretary, DialogManager dialogManager, NoteBook noteBook) {
		this.dialogManager = dialogManager;
		this.noteBook = noteBook;
	}

	public void interact(World world, IDob dob, String interactType) {
		if ("dialog".equals(interactType)) {
			dialogManager.startDialog(dob.attr("dialog"));
		} else if ("notes".equals(interactType)) {
			noteBook.show(true);
		} else if ("door".equals(interactType)) {
			world.changeRoom(dob.attr("room"), true);
			// dest_x must be integer text, or parseInt throws.
			world.getPlayer().setX(Integer.parseInt(dob.attr("dest_x")));
			world.stopPlayer();
		}
	}
}
