/*
 * Drives a clickable list of notes taken from a Billboard. show() snapshots the billboard's notes
 * and fires open and selection events to registered NoteBookListeners. Mouse handlers, working in
 * fixed screen coordinates, move the selection, start a dialog for the chosen note through
 * DialogManager, or close the list. The snapshot, its cached size and selectedIndex are shared by
 * every input path, so left clicks are ignored until show() has run.
 */
package se.jalvito.freja.model.dialog.notes;

import java.util.ArrayList;
import java.util.List;

import se.jalvito.freja.billboard.Billboard;
import se.jalvito.freja.billboard.Note;
import se.jalvito.freja.model.IMouseHandler;
import se.jalvito.freja.model.dialog.DialogManager;
import se.jalvito.jesdob.IDob;

import sound.SoundManager;

public class NoteBook implements IMouseHandler {

	private final List<NoteBookListener> listeners = new ArrayList<NoteBookListener>();
	/**
	 * Snapshot from the last show(); it stays null until then.
	 */
	private ArrayList<Note<IDob>> noticeBoardNotes = null;
	private int numberOfNoticeBoardNotes = 0;
	private int selectedIndex = 0;
	private boolean isVisible = false;
	private Billboard noticeBoard;
	private final DialogManager dialogManager;

	public NoteBook(Billboard noticeBoard, DialogManager dialogManager) {
		this.noticeBoard = noticeBoard;
		this.dialogManager = dialogManager;
	}

	public void show(boolean resetSelectedDialog) {
		
		noticeBoardNotes = noticeBoard.getNotes();
		numberOfNoticeBoardNotes = noticeBoardNotes.size();
		// Falls back to the first note on request or when the list shrank; e.g. index 4 with 3
		// notes becomes 0.
		if(resetSelectedDialog || selectedIndex >= numberOfNoticeBoardNotes) {
			selectedIndex = 0;
		}
		// The open event reaches listeners before the selection event sent by changeSelectedIndex.
		for (NoteBookListener listener : listeners) {
			listener.handleNoteBookOpenEvent(noticeBoardNotes);
		}
		changeSelectedIndex(selectedIndex);
		isVisible = true;
	}
	public void hide() {
		for (NoteBookListener listener : listeners) {
			listener.handleNoteBookCloseEvent();
		}
		isVisible = false;
	}
	
	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * No range check; the same index is re-sent to every listener even if unchanged.
	 */
	public void changeSelectedIndex(int index) {
		selectedIndex = index;
		for (NoteBookListener listener : listeners) {
			listener.handleChangeSelectedNoteIndex(noticeBoardNotes, index);
		}
	}

	@Override
	public void onMouseLeftClick(int x, int y) {

		if (selectedIndex == -1 || noticeBoardNotes == null) {
			return;
		}
		// Upper button (x 655–775, y 28–165) steps back, wrapping; the lower one (y 610–750) steps
		// forward.
		if (x >= 655 && y >= 28 && x <= 775 && y <= 165) {
			selectPreviousSelection();
			SoundManager.getInstance().playSfx("btnClick");

		} else if (x >= 655 && y >= 610 && x <= 775 && y <= 750) {
			selectNextSelection();
			SoundManager.getInstance().playSfx("btnClick");
			return;

		} else if (x >= 655 && y >= 315 && x <= 775 && y <= 460) {
			// Middle button (y 315–460) opens the selected note's dialog; the click sound plays
			// even when the index is out of range.
			if(selectedIndex >= 0 && selectedIndex < numberOfNoticeBoardNotes) {
				// The description attribute becomes the dialog key with each dot turned into a
				// slash, e.g. "a.b" becomes "a/b"; replaceAll takes a regex, hence the escaped
				// dot.
				String dialogKey = noticeBoardNotes.get(selectedIndex).getValue().attr("description").replaceAll("\\.", "/");
				dialogManager.startDialog(dialogKey);
			}
			SoundManager.getInstance().playSfx("btnClick");
			return;
		}else if(x > 302 && x < 650 && y > 116 && y < 711){
			for(int i = 0; i < numberOfNoticeBoardNotes; i++){
				// Y = 118 + (28 * index)
				int choiceY = 116 + (28 * i) + 2;

				if(y >= choiceY && y <= (choiceY + 28)){
					changeSelectedIndex(i);
					String dialogKey = noticeBoardNotes.get(selectedIndex).getValue().attr("description").replaceAll("\\.", "/");
					dialogManager.startDialog(dialogKey);
					return;
				}
			}

			return;
		}else if(isOutsideNoteBook(x, y)){
			// Only clicks outside the frame close the notebook; other clicks inside the frame are
			// ignored.
			hide();
		}
	}

	@Override
	public void onMouseMove(int x, int y) {
		
		// Hover reaches x 682, wider than the click list; a hover over empty space keeps the
		// current selection.
		if(x > 302 && x < 682 && y > 116 && y < 711){
			int newSelectedIndex = -1;
			for(int i = 0; i < numberOfNoticeBoardNotes; i++){
				// Y = 118 + (28 * index)
				int choiceY = 116 + (28 * i) + 2;
				if(y >= choiceY && y <= (choiceY + 28)){
					newSelectedIndex = i;
					break;
				}
			}
			if(selectedIndex != newSelectedIndex && newSelectedIndex != -1) changeSelectedIndex(newSelectedIndex);
		}
	}

	@Override
	public void onMouseRightClick(int x, int y) {
	}
	public boolean isOutsideNoteBook(int x, int y){
		// The inside spans x 227–770 and y 49–731, inclusive.
		return (x < 227 || x > 770 || y < 49 || y > 731 ); 
	}

	public void selectNextSelection() {
		if(numberOfNoticeBoardNotes == 0) return;
		// With 3 notes, index 2 goes to 3, wraps to 0, and changeSelectedIndex stores 0.
		selectedIndex++;
		int newSelectedIndex = selectedIndex;
		if(newSelectedIndex > (numberOfNoticeBoardNotes - 1)) newSelectedIndex = 0;
		changeSelectedIndex(newSelectedIndex);
	}
	public void selectPreviousSelection() {
		if(numberOfNoticeBoardNotes == 0) return;
		selectedIndex--;
		int newSelectedIndex = selectedIndex;
		if(newSelectedIndex < 0) newSelectedIndex = numberOfNoticeBoardNotes - 1;
		changeSelectedIndex(newSelectedIndex);
	}
	public void addListener(NoteBookListener listener){
		listeners.add(listener); 
	}

	/**
	 * Takes effect at the next show(); the current snapshot is kept until then.
	 */
	public void setBillboard(Billboard newBillboard) {
		this.noticeBoard = newBillboard;
	}
}
