/*
 * Holds one saved moment of play as fixed values: the billboard, the player's position and
 * direction name, the room, any open dialog and node, and the music key. SnapshotManager writes
 * one to the save file and builds one back when loading; SnapshotManager writes a null dialog,
 * node or music as empty text.
 */
package se.jalvito.freja.io;

import se.jalvito.freja.billboard.Billboard;

/**
 * What a saved game holds.
 */
public class GameSnapshot {

	/**
	 * The constructor stores the given billboard reference itself, so later changes to that
	 * billboard show through this snapshot.
	 */
	private final Billboard billboard;
	private final float playerX;
	private final float playerY;
	private final String playerDirection;
	private final String currentRoomID;
	private final String activeDialogID;
	private final String activeDialogNodeID;
	private final String currentMusicKey;

	public GameSnapshot(Billboard billboard, float playerX, float playerY, String playerDirection,
			String currentRoomID, String activeDialogID, String activeDialogNodeID, String currentMusicKey) {
		this.billboard = billboard;
		this.playerX = playerX;
		this.playerY = playerY;
		this.playerDirection = playerDirection;
		this.currentRoomID = currentRoomID;
		this.activeDialogID = activeDialogID;
		this.activeDialogNodeID = activeDialogNodeID;
		this.currentMusicKey = currentMusicKey;
	}

	public Billboard getBillboard() {
		return billboard;
	}

	public float getPlayerX() {
		return playerX;
	}

	public float getPlayerY() {
		return playerY;
	}

	public String getPlayerDirection() {
		return playerDirection;
	}

	public String getCurrentRoomID() {
		return currentRoomID;
	}

	public String getActiveDialogID() {
		return activeDialogID;
	}

	public String getActiveDialogNodeID() {
		return activeDialogNodeID;
	}

	public String getCurrentMusicKey() {
		return currentMusicKey;
	}
}
