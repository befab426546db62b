/*
 * Holds the current room and the player, turns mouse input into walking and interactions, and
 * moves the player toward a destination on each update. Mouse events go to one active handler: the
 * inner world handler, the dialog manager while a dialog runs, or the notebook while it is open.
 * Dialog and notebook events swap that handler. A click on an object with nearby interaction
 * queues it, and the walk loop runs it once the player arrives. Changing rooms loads the room,
 * notifies listeners, resets movement, then runs the room's interact and command attributes. The
 * player is created by the first changeRoom, so update and stopPlayer need a room change to have
 * run first.
 */
package se.jalvito.freja.model;

import java.util.ArrayList;
import java.util.Iterator;

import se.jalvito.freja.billboard.Billboard;
import se.jalvito.freja.billboard.Note;
import se.jalvito.freja.billboard.Secretary;
import se.jalvito.freja.io.GameSnapshot;
import se.jalvito.freja.io.RoomManager;
import se.jalvito.freja.io.SnapshotManager;
import se.jalvito.freja.model.creature.Creature;
import se.jalvito.freja.model.creature.NoAI;
import se.jalvito.freja.model.dialog.DialogManager;
import se.jalvito.freja.model.dialog.listener.DialogEndEventListener;
import se.jalvito.freja.model.dialog.listener.DialogStartEventListener;
import se.jalvito.freja.model.dialog.notes.NoteBook;
import se.jalvito.freja.model.dialog.notes.NoteBookListener;
import se.jalvito.freja.model.room.ChangeRoomEvent;
import se.jalvito.freja.model.room.ChangeRoomEventListener;
import se.jalvito.freja.model.room.Room;
import se.jalvito.freja.model.room.RoomFactory;
import se.jalvito.jesdob.IDob;

import sound.SoundManager;

public class World implements IMouseHandler, DialogStartEventListener,
		DialogEndEventListener, NoteBookListener {

	private Room currentRoom;

	private float diffLimit, diffLimitInteraction;

	private Creature player;
	private final RoomFactory mapFactory = new RoomFactory(new RoomManager());

	private Billboard billboard = new Billboard();

	private final ArrayList<ChangeRoomEventListener> listeners = new ArrayList<ChangeRoomEventListener>();
	private final ArrayList<GameTaskListener> gameTaskListeners = new ArrayList<GameTaskListener>();

	private final IMouseHandler worldMouseHandler = new WorldMouseHandler();

	/**
	 * Object to interact with once the walk ends. The walk-into flag is true for doors and
	 * walkinto objects, which keeps the tight arrival tolerance so the player reaches the object
	 * itself.
	 */
	private IDob queuedInteraction = null;
	private boolean queuedWalkIntoInteraction = false;

	private String currentRoomKey = "";

	/**
	 * Per-axis arrival flags. walkTo clears them, playerWalk sets them on arrival or when blocked,
	 * and both true means the player is idle.
	 */
	private boolean stopX = true;
	private boolean stopY = true;

	/**
	 * Remembered so the notebook is shown again when a dialog opened from it ends.
	 */
	private boolean showingNotes = false;

	/**
	 * Last cursor position, replayed through onMouseMove after a dialog or the notebook closes so
	 * the hover text matches what is now under the cursor.
	 */
	private int mouseX = 0;
	private int mouseY = 0;
	private String hoverText = "";
	private String hoverActionType = "";

	private IMouseHandler activeMouseHandler = worldMouseHandler;
	private boolean dialogActive = false;

	private final SoundManager soundManager = SoundManager.getInstance();

	private final Secretary secretary;
	private final DialogManager dialogManager;
	private NoteBook noteBook;

	private Interactor interactor;

	/**
	 * Construction order matters: the secretary needs the billboard and this world, the dialog
	 * manager needs the secretary, the notebook needs both, and the interactor needs all three.
	 */
	public World(final SnapshotManager snapshotManager) {
		secretary = new Secretary(billboard, this, snapshotManager);
		dialogManager = new DialogManager(secretary);
		noteBook = new NoteBook(billboard, dialogManager);
		interactor = new Interactor(secretary, dialogManager, noteBook);
		noteBook.addListener(this);
		dialogManager.addDialogEndEventListener(this);
		dialogManager.addDialogStartEventListener(this);
	}

	public String getHoverText() {
		return hoverText;
	}

	public String getHoverActionType() {
		return hoverActionType;
	}

	public void resize(final float widthScale, final float heightScale) {
		// Both limits scale with height only; for example, a heightScale of 2 gives 0.0105 and
		// 0.42.
		diffLimit = 0.00525f * heightScale;
		diffLimitInteraction = 0.21f * heightScale;
		System.out.println(diffLimit + " " + diffLimitInteraction);
	}

	public Room getMap() {
		return currentRoom;
	}

	public Creature getPlayer() {
		return player;
	}

	/**
	 * Reloads the current room and notifies the room change listeners.
	 */
	public World reEnterCurrentRoom() {
		// Reloads by the stored key only, so music, the room's interact and command attributes,
		// and the player's position are left as they are.
		currentRoom = mapFactory.getRoom(secretary, currentRoomKey);
		fireRoomChangeEvent();
		return this;
	}

	public void playMusicForCurrentRoom() {
		soundManager.playMusic(currentRoom.attr("music"));
	}

	public World changeRoom(final String key, final boolean playMusic) {
		// The player is created on the first room change, at 340,450 with a 64 by 64 size.
		if (player == null) {
			player = new Creature("player", 340, 450, 64, 64, 160,
					new NoAI(), false);
		}
		if (noteBook.isVisible()) {
			noteBook.hide();
		}
		final Room newRoom = mapFactory.getRoom(this.secretary, key);
		currentRoom = newRoom;
		currentRoomKey = key;
		if (playMusic == true) {
			playMusicForCurrentRoom();
		}

		// Listeners are notified before movement is reset and before the room's own interact and
		// command run, so they see the new room first.
		fireRoomChangeEvent();
		stopPlayer();

		if (newRoom.attr("interact") != null) {
			interactor.interact(this, newRoom, newRoom.attr("interact"));
		}

		final String command = newRoom.attr("command");
		if (command != null) {
			secretary.doCommand(command);
		}
		return this;
	}

	public void update(final float delta) {
		playerWalk(delta);
	}

	private void playerWalk(float delta) {
		// Arrival tolerance in pixels. It is 160 when a non-walk-into interaction is queued, so
		// the player stops near the object. For example, a target 140 px to the right sets stopX
		// at once, and the queued interaction fires from there.
		int diffMax = 4;
		if (queuedInteraction != null & queuedWalkIntoInteraction == false) {
			diffMax = 160;
		}

		// A frame longer than 0.1 s is treated as 0.016 s so a stall does not make one large jump.
		if (delta > 0.1f) {
			delta = 0.016f;
		}

		// Reference point is the horizontal centre and bottom edge of the scaled sprite. With x
		// 340, y 450, size 64 and scale 1, this gives 372 and 514.
		final int playerX = ((int) player.getX())
				+ (int) (((player.getWidth() * player.getScale()) / 2));
		final int playerY = (int) player.getY()
				+ (int) ((player.getHeight() * player.getScale()));

		final int diffX = player.getDestinationX() - playerX;
		final int diffY = player.getDestinationY() - playerY;

		if (Math.abs(diffY) <= diffMax) {
			stopY = true;
		}
		if (Math.abs(diffX) <= diffMax) {
			stopX = true;
		}
		if (stopX == false) {
			// stopX is still false here, so diffX lies outside plus or minus diffMax, and the else
			// branch means diffX is below -diffMax.
			if (diffX > diffMax) {
				player.moveRight(delta);
			} else if (diffX < diffMax) {
				player.moveLeft(delta);
			}
		}
		if (stopY == false) {
			if (diffY > diffMax) {
				// Only vertical steps are checked against the room. A full point 2 px ahead ends
				// vertical movement instead of blocking the whole walk.
				if (!currentRoom.isFull(playerX, playerY + 2)) {
					player.moveDown(delta);
				} else {
					stopY = true;
				}
			} else if (diffY < diffMax) {
				if (!currentRoom.isFull(playerX, playerY - 2)) {
					player.moveUp(delta);
				} else {
					stopY = true;
				}
			}
		}
		// The queued interaction fires once on arrival and is then cleared.
		if (stopX && stopY) { // at destination
			player.stop();
			if (queuedInteraction != null) {
				interactWithDob(queuedInteraction);
				queuedInteraction = null;
			}
		}
	}

	public void stopPlayer() {
		player.stop();
		stopX = true;
		stopY = true;
		// The destination is set to the same centre-bottom point playerWalk measures from, so the
		// next update sees zero difference.
		player.setDestinationX((int) player.getX()
				+ (int) (((player.getWidth() * player.getScale()) / 2)));
		player.setDestinationY((int) player.getY()
				+ (int) ((player.getHeight() * player.getScale())));

		queuedInteraction = null;
		queuedWalkIntoInteraction = false;
	}

	public synchronized void addChangeRoomEventListener(
			final ChangeRoomEventListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeChangeRoomEventListener(
			final ChangeRoomEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Synchronized with add and remove so the listener list is not changed by another thread while
	 * it is iterated.
	 */
	private synchronized void fireRoomChangeEvent() {
		final ChangeRoomEvent event = new ChangeRoomEvent(this);
		final Iterator<ChangeRoomEventListener> i = listeners.iterator();
		while (i.hasNext()) {
			i.next().handleChangeRoomEvent(event);
		}
	}

	@Override
	public void handleDialogEndEvent() {
		// The world handler takes mouse input back, and the notebook returns if it was open before
		// the dialog.
		activeMouseHandler = worldMouseHandler;
		dialogActive = false;
		if (showingNotes) {
			noteBook.show(false);
		}
		onMouseMove(mouseX, mouseY);
	}

	public DialogManager getDialogManager() {
		return dialogManager;
	}

	public NoteBook getNoteBook() {
		return noteBook;
	}

	@Override
	public void handleDialogStartEvent() {
		activeMouseHandler = dialogManager;
		dialogActive = true;
	}

	public boolean isDialogActive() {
		return dialogActive;
	}

	@Override
	public void onMouseLeftClick(final int x, final int y) {
		activeMouseHandler.onMouseLeftClick(x, y);
	}

	@Override
	public void onMouseRightClick(final int x, final int y) {
		activeMouseHandler.onMouseRightClick(x, y);
	}

	public void interactWithDob(final IDob dob) {
		interactor.interact(this, dob, dob.attr("interact"));
	}

	public void walkTo(final int x, final int y) {
		// Clicks above the room's wall line send the player to the wall line instead.
		if (y < currentRoom.getWallY()) {
			player.setDestinationY(currentRoom.getWallY());
		} else {
			player.setDestinationY(y);
		}
		player.setDestinationX(x);
		stopX = false;
		stopY = false;
	}

	/**
	 * Walks horizontally only; stopY stays true, so vertical position is not chased.
	 */
	public void walkTo(final int x) {
		player.setDestinationX(x);
		stopX = false;
		stopY = true;
	}

	@Override
	public void onMouseMove(final int x, final int y) {
		mouseX = x;
		mouseY = y;
		activeMouseHandler.onMouseMove(x, y);
	}

	@Override
	public void handleNoteBookOpenEvent(final ArrayList<Note<IDob>> notes) {
		// While open, the notebook receives all mouse input.
		activeMouseHandler = noteBook;
		showingNotes = true;
	}

	@Override
	public void handleNoteBookCloseEvent() {
		activeMouseHandler = worldMouseHandler;
		showingNotes = false;
		onMouseMove(mouseX, mouseY);
	}

	@Override
	public void handleChangeSelectedNoteIndex(
			final ArrayList<Note<IDob>> notes, final int index) {
		// Not interested in this
	}

	/**
	 * Listeners are told in the order they were added.
	 */
	public void quitGame(final boolean saveState) {
		for (final GameTaskListener gameTaskListener : gameTaskListeners) {
			gameTaskListener.handleGameQuit(saveState);
		}
	}

	public void addGameTaskListener(final GameTaskListener gameTaskListener) {
		gameTaskListeners.add(gameTaskListener);
	}

	public GameSnapshot getSnapshot() {
		final String activeDialogId = dialogManager.getActiveDialogID();
		final String activeDialogNodeId = dialogManager
				.getActiveDialogNodeID();

		return new GameSnapshot(billboard,
				player.getX(), player.getY(), player.getDirectionAsString(),
				currentRoomKey, activeDialogId, activeDialogNodeId,
				soundManager.getCurrentMusicKey());
	}

	/**
	 * The restored billboard is handed to the secretary and the notebook before the room loads, so
	 * room commands see the restored state. The room is entered without music because the saved
	 * track plays at the end. Position is set after changeRoom, which creates the player on first
	 * use. A dialog resumes only when the saved id is non-empty.
	 */
	public void applySnapshot(final GameSnapshot snapshot) {
		billboard = snapshot.getBillboard();
		secretary.setBillboard(billboard);
		noteBook.setBillboard(billboard);
		currentRoomKey = snapshot.getCurrentRoomID();
		changeRoom(currentRoomKey, false);
		player.setX(snapshot.getPlayerX());
		player.setY(snapshot.getPlayerY());
		secretary
				.doCommand("change_player_direction "
						+ snapshot.getPlayerDirection());

		final String activeDialogId = snapshot.getActiveDialogID();
		if (activeDialogId != null && activeDialogId.length() > 0) {
			startDialog(activeDialogId, snapshot.getActiveDialogNodeID());
		}
		soundManager.playMusic(snapshot.getCurrentMusicKey());
	}

	public void startDialog(final String dialogId, final String dialogNodeId) {
		dialogManager.startDialog(dialogId, dialogNodeId);
	}

	public boolean hasLeft() {
		return currentRoom.isHasLeft();
	}

	public boolean hasRight() {
		return currentRoom.isHasRight();
	}

	public void stopCurrentDialog() {
		dialogManager.stopDialog();
	}

	private class WorldMouseHandler implements IMouseHandler {

		@Override
		public void onMouseLeftClick(int x, final int y) {
			final IDob dob = currentRoom.getSpriteAt(x, y);
			final int leftStop = currentRoom.getLeftStop();
			final int rightStop = currentRoom.getRightStop();
			final boolean nearbyInteraction = "true".equalsIgnoreCase(dob
					.attr("nearby_interaction"));

			// Clears any previous queued interaction and motion before handling the new click.
			stopPlayer();

			// The target x is kept between the room's left and right stops.
			if (x < leftStop) {
				x = leftStop;
			}
			if (x > rightStop) {
				x = rightStop;
			}

			if (dob.attr("interact") != null) {
				if (nearbyInteraction) {
					queuedInteraction = dob;
					queuedWalkIntoInteraction = ("door"
							.equals(queuedInteraction.attr("interact"))
							|| "true".equals(queuedInteraction
									.attr("walkinto")));
					final String newScreen = queuedInteraction
							.attr("new_screen");
					// Screen-change objects send the player to x -80 or 1104 at the clicked y.
					// These targets are outside the clamp applied above.
					if ("left".equals(newScreen)) {
						walkTo(-80, y);
					} else if ("right".equals(newScreen)) {
						walkTo(1104, y);
					} else {
						walkTo(x, y);
					}

				} else {
					// Objects without nearby interaction fire at once. The player then stays put
					// and the hover text is cleared.
					interactWithDob(dob);
					stopPlayer();
					hoverText = "";
					hoverActionType = "";
				}
			} else {

				walkTo(x, y);

			}
		}

		@Override
		public void onMouseRightClick(final int x, final int y) {

		}

		@Override
		public void onMouseMove(final int x, final int y) {
			final IDob dob = currentRoom.getSpriteAt(x, y);
			final String displayText = dob.attr("display_text");
			final String actionType = dob.attr("action_type");
			// Hover text and action type are reset to empty only when the object has no such
			// attribute and a value is still showing.
			if (displayText != null) {
				hoverText = displayText;
			} else if (hoverText.length() > 0) {
				hoverText = "";
			}
			if (actionType != null) {
				hoverActionType = actionType;
			} else if (hoverActionType.length() > 0) {
				hoverActionType = "";
			}
		}

	}
}
