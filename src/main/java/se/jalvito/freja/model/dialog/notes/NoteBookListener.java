/*
 * Receives NoteBook events: the note list on open, a bare close signal, and each selection change
 * together with that list.
 */
package se.jalvito.freja.model.dialog.notes;

import java.util.ArrayList;

import se.jalvito.freja.billboard.Note;
import se.jalvito.jesdob.IDob;

public interface NoteBookListener {
	

	public void handleNoteBookOpenEvent(ArrayList<Note<IDob>> notes);

	public void handleNoteBookCloseEvent();

	public void handleChangeSelectedNoteIndex(ArrayList<Note<IDob>> newPossibleSelections, int selectedChoiceIndex);
}
