package se.jalvito.freja.model;

/**
 * Told by World.quitGame that the player quits.
 */
public interface GameTaskListener {

	void handleGameQuit(boolean saveState);
}
