/*
 * The libGDX application that builds the World and the View, wires the view to the world's room,
 * dialog and notebook events, and drives both each frame. Mouse events from the window are divided
 * by the current scales into the 1024x768 virtual space and passed to the world; moves also go to
 * the view. When the world reports a quit, it saves the snapshot if asked and then exits.
 */
package se.jalvito.freja.screen;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;

import se.jalvito.freja.io.SnapshotManager;
import se.jalvito.freja.model.GameTaskListener;
import se.jalvito.freja.model.World;
import se.jalvito.freja.model.dialog.DialogManager;
import se.jalvito.freja.view.View;

/**
 * Starts the game: joins World and View, and hands them the frames and the mouse, mapped from the
 * window into the y-down 1024x768 space.
 */
public class GameScreen extends ApplicationAdapter implements GameTaskListener {

	private static final int VIRTUAL_WIDTH = 1024;
	private static final int VIRTUAL_HEIGHT = 768;
	private static final String FIRST_ROOM = "village";

	private final FileHandle saveFile;
	private SnapshotManager snapshotManager;
	private World world;
	private View view;
	private float widthScale = 1;
	private float heightScale = 1;

	private final InputProcessor input = new InputAdapter() {
		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			// libGDX screen coordinates are already y-down, so only scaling is needed: in a
			// 2048x1536 window a move at (400, 700) becomes (200, 350).
			int x = (int) (screenX / widthScale);
			int y = (int) (screenY / heightScale);
			world.onMouseMove(x, y);
			view.onMouseMove(x, y);
			return true;
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			int x = (int) (screenX / widthScale);
			int y = (int) (screenY / heightScale);
			// Other buttons are still consumed but do nothing.
			if (button == Input.Buttons.LEFT) {
				world.onMouseLeftClick(x, y);
			} else if (button == Input.Buttons.RIGHT) {
				world.onMouseRightClick(x, y);
			}
			return true;
		}
	};

	public GameScreen(FileHandle saveFile) {
		this.saveFile = saveFile;
	}

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Freja");
		config.setWindowedMode(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		// The window opens at the virtual size, so both scales start at 1.
		new Lwjgl3Application(new GameScreen(new FileHandle("save.dob")), config);
	}

	@Override
	public void create() {
		snapshotManager = new SnapshotManager(saveFile);
		world = new World(snapshotManager);
		view = new View(new MousePointer());
		// Listeners are registered before the first changeRoom, so the view receives the first
		// room's change and dialog events.
		world.addChangeRoomEventListener(view);
		DialogManager dialogManager = world.getDialogManager();
		dialogManager.addChoiceShowEventListener(view);
		dialogManager.addChoiceHideEventListener(view);
		dialogManager.addChoiceSelectionChangeEventListener(view);
		dialogManager.addDialogTextChangedEventListener(view);
		dialogManager.addDialogEndEventListener(view);
		world.getNoteBook().addListener(view);
		world.addGameTaskListener(this);
		world.changeRoom(FIRST_ROOM, true);
		// Input is attached last, so no mouse event reaches a world that has no room yet.
		Gdx.input.setInputProcessor(input);
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		// The world advances before the view, so the view draws this frame's state.
		world.update(delta);
		view.update(delta, world);
		view.render(world);
	}

	@Override
	public void resize(int width, int height) {
		widthScale = (float) width / VIRTUAL_WIDTH;
		heightScale = (float) height / VIRTUAL_HEIGHT;
		world.resize(widthScale, heightScale);
	}

	@Override
	public void resume() {
		view.reload();
	}

	@Override
	public void handleGameQuit(boolean saveState) {
		if (saveState) {
			snapshotManager.save(world.getSnapshot());
		}
		Gdx.app.exit();
	}
}
