package se.jalvito.freja.model;

/**
 * Receives mouse input in the virtual 1024x768 space, y growing downward.
 */
public interface IMouseHandler {

	void onMouseLeftClick(int x, int y);

	void onMouseRightClick(int x, int y);

	void onMouseMove(int x, int y);
}
