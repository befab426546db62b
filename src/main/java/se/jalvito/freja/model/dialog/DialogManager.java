/*
 * Runs a branching dialog read from a resource named "dialogs/<id>.dob", whose records are linked
 * by their id, next and choices attributes. startDialog picks an entry node, and each left click
 * in the LISTENING state follows that node's next link. A node without text but with a condition
 * is redirected to its true or false target through the Secretary. A next of "choices" gathers the
 * records whose choices attribute equals the current id, shows them and switches to TALKING, where
 * clicks on fixed screen regions move, pick or confirm a choice. Progress reaches views only
 * through the listener lists.
 */
package se.jalvito.freja.model.dialog;

import java.util.ArrayList;
import java.util.List;

import se.jalvito.freja.billboard.Secretary;
import se.jalvito.freja.io.DobGDXFactory;
import se.jalvito.freja.model.IMouseHandler;
import se.jalvito.freja.model.dialog.listener.ChoiceSelectionChangeEventListener;
import se.jalvito.freja.model.dialog.listener.ChoiceShowEventListener;
import se.jalvito.freja.model.dialog.listener.ChoicesHideEventListener;
import se.jalvito.freja.model.dialog.listener.DialogEndEventListener;
import se.jalvito.freja.model.dialog.listener.DialogStartEventListener;
import se.jalvito.freja.model.dialog.listener.DialogTextChangedEventListener;
import se.jalvito.jesdob.DobCollection;
import se.jalvito.jesdob.IDob;
import se.jalvito.jesdob.IDobCollection;
import se.jalvito.jesdob.query.DobQuery;

import sound.SoundManager;

public class DialogManager implements IMouseHandler {

    /**
     * Holds the loaded records of the running dialog. It is set to null when the dialog ends
     * through a missing next link or an empty choice list.
     */
    private IDobCollection activeDialog;
    private IDobCollection choices;
    /**
     * The node whose text is on screen; its next and command attributes drive the following click.
     */
    private IDob dialogNode;
    /**
     * LISTENING means a click advances the text. TALKING means a choice list is shown and clicks
     * are read as choice controls.
     */
    private enum State {LISTENING, TALKING}
    private IStringSplitter rowSplitter;
    private final ArrayList<DialogStartEventListener> startListeners = new ArrayList<>();
    private final ArrayList<DialogEndEventListener> endListeners = new ArrayList<>();
    private final ArrayList<ChoiceShowEventListener> choiceShowEventListeners = new ArrayList<>();
    private final ArrayList<ChoicesHideEventListener> choiceHideEventListeners = new ArrayList<>();
    private final ArrayList<ChoiceSelectionChangeEventListener> choiceSelectionChangeEventListeners = new ArrayList<>();
    private final ArrayList<DialogTextChangedEventListener> dialogTextChangedEventListeners = new ArrayList<>();

    private State state = State.LISTENING;
    /**
     * An index into choices, reset to 0 each time a list is shown.
     */
    private int selectedChoice = 0;
    private int numberOfChoices = 0;
    /**
     * Empty while no dialog runs; it is cleared after the end listeners have run.
     */
    private String activeDialogId = "";
    private String activeDialogNodeId = "";

    private final Secretary secretary;

    public DialogManager(Secretary secretary) {
        this.rowSplitter = new RowSplitter(60);
        this.secretary = secretary;
    }

    /**
     * Start listeners fire before the file is loaded. The entry is the first record in the file.
     * If that record has no text but has a condition, the dialog opens at its true or false target
     * instead.
     */
    public void startDialog(String dialogId) {
        activeDialogId = dialogId;
        this.fireDialogStartEvent();
        this.activeDialog = DobGDXFactory.getDobsFromResource("dialogs/"+dialogId+".dob");
        this.dialogNode = this.activeDialog.get(0);
        if (dialogNode.attr("text") == null && dialogNode.attr("condition") != null) {
            String condition = dialogNode.attr("condition");
            if (secretary.conditionFulfilled(condition)) {
                dialogNode = activeDialog.get("id", dialogNode.attr("true"));
            } else {
                dialogNode = activeDialog.get("id", dialogNode.attr("false"));
            }
        }
        this.handleDialogNode(activeDialog, dialogNode);
    }

    /**
     * Works like the other startDialog but enters at the record whose id equals dialogNodeId.
     */
    public void startDialog(String dialogId, String dialogNodeId) {
        activeDialogId = dialogId;
        this.fireDialogStartEvent();
        this.activeDialog = DobGDXFactory.getDobsFromResource("dialogs/"+dialogId+".dob");
        this.dialogNode = this.activeDialog.get("id",dialogNodeId);
        if (dialogNode.attr("text") == null && dialogNode.attr("condition") != null) {
            String condition = dialogNode.attr("condition");
            if (secretary.conditionFulfilled(condition)) {
                dialogNode = activeDialog.get("id", dialogNode.attr("true"));
            } else {
                dialogNode = activeDialog.get("id", dialogNode.attr("false"));
            }
        }
        this.handleDialogNode(activeDialog, dialogNode);
    }

    /**
     * A null node ends the dialog, for example when a true or false target id is not found.
     * Missing text, name, image, bigimage and sfx become empty strings, so DialogText and the
     * sound check never see null.
     */
    private void handleDialogNode(IDobCollection activeDialog, IDob dialogNode) {
        this.dialogNode = dialogNode;
        if (dialogNode == null) {
            this.fireDialogEndEvent();
        } else {

            activeDialogNodeId = dialogNode.attr("id");
            List<String> activeText = rowSplitter.split(dialogNode.attr("text") != null ? dialogNode.attr("text") : "");
            String activeName;
            if (dialogNode.attr("name") != null) {
                activeName = dialogNode.attr("name");
            } else {
                activeName = "";
            }
            String imageKey;
            if (dialogNode.attr("image") != null) {
                imageKey = dialogNode.attr("image");
            } else {
                imageKey = "";
            }
            String bigImageKey;
            if (dialogNode.attr("bigimage") != null) {
                bigImageKey = dialogNode.attr("bigimage");
            } else {
                bigImageKey = "";
            }
            String sfxKey;
            if (dialogNode.attr("sfx") != null) {
                sfxKey = dialogNode.attr("sfx");
            } else {
                sfxKey = "";
            }

            DialogText dialogText = new DialogText(activeText, activeName, imageKey, bigImageKey);
            if (sfxKey != null && sfxKey.length() > 0) {
                // The sound starts before the text event, so it plays while listeners redraw.
                SoundManager.getInstance().playSfx(sfxKey);
            }
            this.fireDialogTextChangedEvent(dialogText);
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Keeps choices in file order. A choice with no condition is always kept.
     */
    private IDobCollection filterChoices(IDobCollection choices) {
        IDobCollection filteredChoices = new DobCollection();

        for(IDob choice : choices) {
            String condition = choice.attr("condition");
            if (condition == null || this.secretary.conditionFulfilled(condition)) {
                filteredChoices.add(choice);
            }
        }
        return filteredChoices;
    }

    /**
     * Runs the node's command first, then follows next. When next is absent or "none", the dialog
     * ends, unless the command contained "move_to_room"; in that case no end event fires here.
     */
    private void handleNode(IDob node) {
        String nextNodeId = node.attr("next");
        choices = null;
        boolean doNotEndDialog = false;

        String command = node.attr("command");
        if (command != null) {
            if (command.contains("move_to_room")) {
                doNotEndDialog = true;
            }
            this.secretary.doCommand(command);
        }

        if (nextNodeId != null && !"none".equals(nextNodeId)) {
            if ("choices".equals(nextNodeId)) {
                String currentId = dialogNode.attr("id");
                // Each choice record points back to its parent through a choices attribute that
                // holds the parent's id.
                choices = filterChoices(activeDialog.filter(new DobQuery().equals("choices",currentId)));
                state = State.TALKING;
                this.presentChoices(choices);
            } else {
                IDob theNode = activeDialog.get("id",nextNodeId);
                // The conditional redirect resolves one level only: the true or false target is
                // shown as it is, even if it is itself conditional.
                if (theNode != null && theNode.attr("text") == null && theNode.attr("condition") != null) {
                    String condition = theNode.attr("condition");
                    if (this.secretary.conditionFulfilled(condition)) {
                        dialogNode = activeDialog.get("id", theNode.attr("true"));
                    } else {
                        dialogNode = activeDialog.get("id", theNode.attr("false"));
                    }
                } else {
                    dialogNode = theNode;
                }
                this.handleDialogNode(activeDialog, dialogNode);
            }
        } else {
            if (!doNotEndDialog) {
                activeDialog = null;
                this.fireDialogEndEvent();
            }
        }
    }

    private void presentChoices(IDobCollection choices) {
        // Always starts at the first choice, whatever index an earlier list left selected.
        this.selectedChoice = 0;
        this.numberOfChoices = choices.size();
        this.fireChoiceShowEvent(choices);
    }

    private void changeSelectedIndex(int newIndex) {
        selectedChoice = newIndex;
        this.fireChoiceSelectionChangeEvent(choices, selectedChoice);
    }

    public synchronized void addDialogEndEventListener(DialogEndEventListener listener) {
        endListeners.add(listener);
    }

    public synchronized void addDialogStartEventListener(DialogStartEventListener listener) {
        startListeners.add(listener);
    }

    public synchronized void addChoiceShowEventListener(ChoiceShowEventListener listener) {
        choiceShowEventListeners.add(listener);
    }

    public synchronized void addChoiceHideEventListener(ChoicesHideEventListener listener) {
        choiceHideEventListeners.add(listener);
    }

    public synchronized void addChoiceSelectionChangeEventListener(ChoiceSelectionChangeEventListener listener) {
        choiceSelectionChangeEventListeners.add(listener);
    }

    /**
     * The ids are cleared only after the listeners return, so a listener can still read which
     * dialog and node ended.
     */
    private synchronized void fireDialogEndEvent() {
        for (DialogEndEventListener listener : endListeners) {
            listener.handleDialogEndEvent();
        }
        activeDialogId = "";
        activeDialogNodeId = "";
    }

    private synchronized void fireDialogStartEvent() {
        for (DialogStartEventListener listener : startListeners) {
            listener.handleDialogStartEvent();
        }
    }

    private synchronized void fireChoiceShowEvent(IDobCollection choices) {
        for (ChoiceShowEventListener listener : choiceShowEventListeners) {
            listener.handleChoicesShowEvent(choices);
        }
    }

    private synchronized void fireChoicesHideEvent() {
        for (ChoicesHideEventListener listener : choiceHideEventListeners) {
            listener.handleChoicesHideEvent();
        }
    }

    private synchronized void fireChoiceSelectionChangeEvent(IDobCollection choices, int index) {
        for (ChoiceSelectionChangeEventListener listener : choiceSelectionChangeEventListeners) {
            listener.handleChoiceSelectionChangeEvent(choices, index);
        }
    }

    private synchronized void fireDialogTextChangedEvent(DialogText dialogText) {
        for (DialogTextChangedEventListener listener : dialogTextChangedEventListeners) {
            listener.handleDialogTextChangedEvent(dialogText);
        }
    }

    public void addDialogTextChangedEventListener(DialogTextChangedEventListener listener) {
        dialogTextChangedEventListeners.add(listener);
    }

    @Override
    public void onMouseLeftClick(int mouseX, int mouseY) {
        // In LISTENING, any click advances the dialog, wherever it lands.
        if (state == State.LISTENING) {
            this.handleNode(dialogNode);
        } else {
            // If up clicked
            if (mouseX >= 760 && mouseY >= 0 && mouseX <= 880 && mouseY <= 110) {
                // The buttons sit in a column at x 760..880: up at y 0..110, ok at 125..250 and
                // down at 260..377. They are tested before the choice area, so a click at x
                // 760..773 on a button never picks a row.
                this.selectPreviousSelection();
                SoundManager.getInstance().playSfx("btnClick");
            } else
            // If down clicked
            if (mouseX >= 760 && mouseY >= 260 && mouseX <= 880 && mouseY <= 377) {
                this.selectNextSelection();
                SoundManager.getInstance().playSfx("btnClick");
            } else
            // If ok clicked
            if (mouseX >= 760 && mouseY >= 125 && mouseX <= 880 && mouseY <= 250) {
                this.fireChoicesHideEvent();
                state = State.LISTENING;
                if (numberOfChoices == 0) {
                    // Every choice was filtered out, so ok ends the dialog.
                    activeDialog = null;
                    this.fireDialogEndEvent();
                } else {
                    // handleNode may show a new node, end the dialog, or open another choice list
                    // and return to TALKING.
                    this.handleNode(choices.get(selectedChoice));
                }
                SoundManager.getInstance().playSfx("btnClick");
            } else
            // if choice clicked
            if (mouseY > 25 && mouseY < 360 && mouseX > 100 && mouseX < 773){
                for (int i = 0; i < numberOfChoices; i++) {
                    // Row i spans y from 25+45i to 70+45i, so y 100 gives row 1 (70..115). A y on
                    // a shared edge such as 70 goes to the lower index, because the loop breaks at
                    // the first match. A click below the last row matches nothing.
                    int choiceY = i * 45 + 25;
                    if (mouseY >= choiceY && mouseY <= (choiceY + 45)){
                        this.changeSelectedIndex(i);
                        this.fireChoicesHideEvent();
                        state = State.LISTENING;
                        // A clicked row is picked at once, without an ok press.
                        this.handleNode(choices.get(selectedChoice));
                        SoundManager.getInstance().playSfx("btnClick");
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onMouseRightClick(int screenX, int screenY) {
        // NOOP
    }

    public void onMouseMove(int mouseX, int mouseY) {
        // Hovering only highlights the row under the pointer; it does not pick it.
        if (state == State.TALKING) {
            if (mouseY > 25 && mouseY < 360 && mouseX > 100 && mouseX < 773) {
                for (int i = 0; i < numberOfChoices; i++) {
                    int choiceY = i * 45 + 25;
                    if (mouseY >= choiceY && mouseY <= (choiceY + 45)) {
                        this.changeSelectedIndex(i);
                        break;
                    }
                }
            }
        }
    }

    public void selectNextSelection() {
        // Wraps past the last choice: with 3 choices, index 2 goes to 0.
        int newSelectedIndex = selectedChoice + 1;
        selectedChoice = newSelectedIndex;
        if (newSelectedIndex > numberOfChoices - 1) {
            newSelectedIndex = 0;
        }
        this.changeSelectedIndex(newSelectedIndex);
    }
    public void selectPreviousSelection() {
        // Wraps before the first choice: with 3 choices, index 0 goes to 2.
        int newSelectedIndex = selectedChoice - 1;
        selectedChoice = newSelectedIndex;
        if (newSelectedIndex < 0) {
            newSelectedIndex = numberOfChoices - 1;
        }
        this.changeSelectedIndex(newSelectedIndex);
    }

    public String getActiveDialogID() {
        return this.activeDialogId;
    }

    public String getActiveDialogNodeID() {
        return this.activeDialogNodeId;
    }
    /**
     * Fires the end listeners and clears the ids, but leaves the loaded dialog, the current node
     * and the state as they are.
     */
    public void stopDialog() {
        this.fireDialogEndEvent();
    }
}
