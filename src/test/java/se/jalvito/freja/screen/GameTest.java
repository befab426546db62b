/*
 * Starts a real GameScreen on a headless libGDX backend with a stubbed GL, then drives it through
 * its own input processor and world. Private fields are read by reflection. Each test gets a fresh
 * game and a new temporary save location, and most tests first click away the intro dialog.
 * Helpers click, step frames and wait for walks to finish, so the tests can check rooms, dialogs,
 * the billboard, saving and loading.
 */
package se.jalvito.freja.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.Mockito;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

import se.jalvito.freja.billboard.Secretary;
import se.jalvito.freja.io.SnapshotManager;
import se.jalvito.freja.model.World;
import se.jalvito.freja.model.creature.Creature;
import se.jalvito.freja.model.dialog.DialogManager;
import se.jalvito.freja.view.View;
import sound.SoundManager;

/**
 * Plays the game through GameScreen as the desktop start joins it, on the headless
 * backend with a mocked GL.
 */
class GameTest {

	@TempDir
	Path dir;
	private File saveFile;
	private GameScreen game;
	private World world;
	private InputProcessor input;

	@BeforeAll
	static void startBackend() {
		// The headless application sets up Gdx.files and Gdx.app; its GL is then replaced by the
		// mock.
		new HeadlessApplication(new ApplicationAdapter() {});
		// The mock gives default answers, except that it hands out id 1 for created or generated
		// GL objects and reports shader compile and program link status as successful, so that
		// textures, fonts and sprite batches can be built.
		GL20 gl = Mockito.mock(GL20.class, invocation -> {
			String name = invocation.getMethod().getName();
			if (name.matches("glCreate.*|glGen[A-Z].*") && invocation.getMethod().getReturnType() == int.class) return 1;
			if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
					&& ((Integer) invocation.getArgument(1) == GL20.GL_COMPILE_STATUS
							|| (Integer) invocation.getArgument(1) == GL20.GL_LINK_STATUS)) {
				((IntBuffer) invocation.getArgument(2)).put(0, 1);
			}
			return Mockito.RETURNS_DEFAULTS.answer(invocation);
		});
		Gdx.gl = gl;
		Gdx.gl20 = gl;
	}

	@BeforeEach
	void startGame() throws Exception {
		// The temporary directory is new for each test, so the save file starts out absent.
		saveFile = dir.resolve("save.dob").toFile();
		game = start();
	}

	private GameScreen start() throws Exception {
		GameScreen screen = new GameScreen(new FileHandle(saveFile));
		screen.create();
		// world and input are private in GameScreen, so they are read by reflection; a later call
		// to start rebinds them to the new screen.
		world = (World) field(screen, "world");
		input = (InputProcessor) field(screen, "input");
		return screen;
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private void click(int x, int y) {
		input.touchDown(x, y, 0, Input.Buttons.LEFT);
	}

	/**
	 * Runs the world at 60 steps per second without drawing, then renders once so that the drawing
	 * code runs on the final state.
	 */
	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			world.update(1 / 60f);
		}
		game.render();
	}

	/** Clicks the intro dialog away, as a new player does. */
	private void skipIntro() {
		assertEquals("intro", world.getDialogManager().getActiveDialogID());
		click(500, 500);
		assertFalse(world.isDialogActive());
	}

	private void talkToBerit() {
		click(200, 350);
		// Updates at most 2000 times, about 33 game seconds, while the player walks to the baker
		// and the dialog opens.
		for (int i = 0; i < 2000 && !world.isDialogActive(); i++) {
			world.update(1 / 60f);
		}
		assertEquals("baker", world.getDialogManager().getActiveDialogID());
	}

	private String background() {
		return world.getMap().attr("background");
	}

	private boolean roomShows(String sprite) {
		// A sprite counts as shown when the current map holds a dob with that sprite value.
		return world.getMap().getDobs().get("sprite", sprite) != null;
	}

	@Test
	void startsInTheFirstRoomWithItsMusicAndHeader() {
		assertEquals("village", background());
		assertEquals("village", SoundManager.getInstance().getCurrentMusicKey());
		assertTrue(world.isDialogActive());
		assertTrue(roomShows("berit"));
		game.render();
		skipIntro();
		// Entering the room again reruns its header, which no longer opens the intro.
		world.changeRoom("village", true);
		assertFalse(world.isDialogActive(), "the intro runs only until intro_seen is set");
	}

	@Test
	void walksToAClickHeldByTheStopsTheWallAndObstacles() throws Exception {
		skipIntro();
		float startScale = world.getPlayer().getScale();
		// The world moves the destination to (40, 400), and the player then stops short of it at
		// the baker's lower band.
		click(20, 200);
		Creature player = world.getPlayer();
		assertEquals(40, player.getDestinationX());
		assertEquals(400, player.getDestinationY());
		frames(2000);
		// The feet are the scaled bottom centre of the sprite, which is the point compared with
		// the click.
		int feetX = (int) player.getX() + (int) (player.getWidth() * player.getScale() / 2);
		int feetY = (int) player.getY() + (int) (player.getHeight() * player.getScale());
		assertEquals(40, feetX, 4);
		assertTrue(feetY > 420 && feetY < 480, "stopped at Berit's bottom band, not at " + feetY);
		assertEquals(Creature.Direction.LEFT, player.getDirection());
		assertTrue(player.getScale() < startScale);

		// The sprite's clock is read before and after one view update, which must advance it by
		// exactly that update's delta.
		Object sprite = field(player, "sprite");
		float walkTime = (Float) field(sprite, "walkTime");
		((View) field(game, "view")).update(0.1f, world);
		assertEquals(walkTime + 0.1f, (Float) field(sprite, "walkTime"), 0.001, "the player animates once a frame");

		// A creature whose AI moves it right reaches x 100 after an update of one second.
		Creature walker = new Creature("player", 0, 0, 64, 64, 100, (creature, delta) -> creature.moveRight(delta), false);
		walker.update(1);
		assertEquals(100, walker.getX(), 0.01, "a creature runs the AI it is given");
	}

	@Test
	void hoverShowsTheObjectsTextButNotDuringADialog() {
		// Before the intro is dismissed, hovering gives no text.
		input.mouseMoved(200, 350);
		assertEquals("", world.getHoverText());
		skipIntro();
		input.mouseMoved(200, 350);
		assertEquals("Berit the baker", world.getHoverText());
		input.mouseMoved(50, 50);
		assertEquals("[Back to main]", world.getHoverText());
		game.render();
	}

	@Test
	void anExitLeadsToTheNextRoomAndBack() {
		skipIntro();
		click(1000, 500);
		// Waits up to 2000 updates for the walk to the right edge to change the room.
		for (int i = 0; i < 2000 && background().equals("village"); i++) {
			world.update(1 / 60f);
		}
		assertEquals("forest", background());
		assertEquals("forest", SoundManager.getInstance().getCurrentMusicKey());
		// The forest places the player at x -100 on arrival from the village, and the way back
		// places the player at 950.
		assertEquals(-100, world.getPlayer().getX(), 1);
		game.render();
		click(10, 500);
		for (int i = 0; i < 2000 && background().equals("forest"); i++) {
			world.update(1 / 60f);
		}
		assertEquals("village", background());
		assertEquals(950, world.getPlayer().getX(), 1);
	}

	@Test
	void aDialogsChoiceRunsItsCommandAndIsFilteredAfterwards() {
		skipIntro();
		talkToBerit();
		DialogManager dialogs = world.getDialogManager();
		assertEquals("hello", dialogs.getActiveDialogNodeID());
		// (200, 40) is where the test picks the top choice, which leads to node thanks.
		click(500, 500);
		assertEquals("TALKING", String.valueOf((Object) dialogs.getState()));
		game.render();
		click(200, 40);
		assertEquals("thanks", dialogs.getActiveDialogNodeID());
		click(500, 500);
		assertFalse(world.isDialogActive());
		// The choice's command added exactly one note.
		assertEquals(1, world.getSnapshot().getBillboard().getNotes().size());

		talkToBerit();
		click(500, 500);
		click(200, 40);
		// On the second visit the top choice leads to node where, because the quest choice's
		// condition now fails.
		assertEquals("where", dialogs.getActiveDialogNodeID(), "the quest choice is gone");
		click(500, 500);
		assertEquals(Creature.Direction.RIGHT, world.getPlayer().getDirection());

		// Every choice of nochoice is filtered out, so clicking past its text closes the dialog.
		dialogs.startDialog("nochoice");
		click(500, 500);
		game.render();
		click(800, 200);
		assertFalse(world.isDialogActive(), "ok with every choice filtered out ends the dialog");
	}

	@Test
	void theNotebookOpensANotesDialogAndClosesOnAClickOutside() {
		skipIntro();
		// (950, 50) opens the notebook; the clicks that follow fall across the empty notebook and
		// change nothing.
		click(950, 50);
		assertTrue(world.getNoteBook().isVisible());
		click(700, 100);
		click(700, 700);
		click(700, 400);
		click(400, 130);
		assertFalse(world.isDialogActive(), "an empty notebook opens nothing");
		click(100, 400);
		assertFalse(world.getNoteBook().isVisible());

		// Starting the baker dialog directly and taking its top choice adds the ring note, so the
		// notebook then has an entry to open.
		world.getDialogManager().startDialog("baker", "hello");
		click(500, 500);
		click(200, 40);
		click(500, 500);
		click(950, 50);
		game.render();
		click(400, 130);
		assertEquals("notes/ring", world.getDialogManager().getActiveDialogID());
		click(500, 500);
		// Closing a note's dialog returns to the still-open notebook, and a click far to the left
		// then closes it.
		assertTrue(world.getNoteBook().isVisible(), "the notebook is back after the note");
		click(100, 400);
		assertFalse(world.getNoteBook().isVisible());
	}

	@Test
	void backToMainContinuesOrSavesAndQuits() {
		skipIntro();
		// (50, 50) opens the back-to-main dialog: its first choice continues, its second loads,
		// and its third saves and quits.
		click(50, 50);
		assertEquals("backtomain", world.getDialogManager().getActiveDialogID());
		game.render();
		click(500, 500);
		click(200, 40);
		assertFalse(world.isDialogActive());
		// Continuing writes nothing, so the save file is still absent.
		assertFalse(saveFile.exists());
		click(50, 50);
		click(500, 500);
		click(200, 130);
		// Quitting with a save makes GameScreen write the snapshot before it exits.
		assertTrue(saveFile.exists());
	}

	@Test
	void loadingRestoresTheSavedGameAndIsHarmlessWithoutOne() throws Exception {
		skipIntro();
		click(50, 50);
		click(500, 500);
		// With no save file, load returns null and the game carries on unchanged.
		click(200, 80);
		assertEquals("village", background());
		assertFalse(world.isDialogActive(), "nothing saved, nothing loaded");

		talkToBerit();
		click(500, 500);
		click(200, 40);
		click(500, 500);
		world.changeRoom("forest", true);
		world.getPlayer().setX(300);
		world.getPlayer().setY(420);
		world.getPlayer().setDirection(Creature.Direction.LEFT, true);
		click(50, 50);
		click(500, 500);
		click(200, 130);

		// Starts a fresh game on the same save file before loading it.
		start();
		skipIntro();
		click(50, 50);
		click(500, 500);
		click(200, 80);
		assertEquals("forest", background());
		assertEquals("forest", SoundManager.getInstance().getCurrentMusicKey());
		assertEquals(300, world.getPlayer().getX(), 0.01);
		assertEquals(420, world.getPlayer().getY(), 0.01);
		assertEquals(Creature.Direction.LEFT, world.getPlayer().getDirection());
		assertTrue(world.getSnapshot().getBillboard().has("ring_quest"));
		assertEquals(1, world.getSnapshot().getBillboard().getNotes().size());

		// The snapshot was taken with the back-to-main dialog open at node start, so applying it
		// opens that dialog again.
		world.applySnapshot(new SnapshotManager(new FileHandle(saveFile)).load());
		assertEquals("backtomain", world.getDialogManager().getActiveDialogID(), "the open dialog is restored");
		assertEquals("start", world.getDialogManager().getActiveDialogNodeID());
		assertTrue(world.isDialogActive());
	}

	@Test
	void renderConditionObjectsFollowTheBillboard() {
		skipIntro();
		assertFalse(roomShows("cake"));
		world.changeRoom("forest", true);
		assertTrue(roomShows("ring"));
		click(460, 570);
		frames(1);
		assertEquals("ring", world.getDialogManager().getActiveDialogID());
		click(500, 500);
		// Taking the ring changes the billboard, so the room is entered again and the ring's
		// render condition now hides it.
		click(200, 85);
		assertFalse(roomShows("ring"));
		world.changeRoom("village", true);
		talkToBerit();
		// Back in the village, the dialog opens at node found because of what the forest choice
		// set on the billboard.
		assertEquals("found", world.getDialogManager().getActiveDialogNodeID());
		click(500, 500);
		assertTrue(roomShows("cake"));
		game.render();
	}

	@Test
	void aResizedWindowMapsTheMouseAndResumeReloads() {
		// Doubles both scales, so the move at (400, 700) maps to (200, 350), the baker's spot.
		game.resize(2048, 1536);
		skipIntro();
		input.mouseMoved(400, 700);
		assertEquals("Berit the baker", world.getHoverText());
		// resume reloads the view's graphics, and the next render must still draw.
		game.resume();
		game.render();
	}

	@Test
	void secretaryCommandsAndConditions() throws Exception {
		Secretary secretary = (Secretary) field(world, "secretary");
		assertTrue(secretary.conditionFulfilled("!ring_quest"));
		// Both commands in the one string run in order. The second add_note is refused because its
		// description is already there, so one note remains.
		secretary.doCommand("set ring_quest ; add_note notes.ring Berit's lost ring");
		secretary.doCommand("add_note notes.ring Berit's lost ring");
		assertTrue(secretary.conditionFulfilled("ring_quest"));
		assertTrue(secretary.conditionFulfilled("notes.ring"));
		// The spaces around "!" are trimmed, so this negates notes.ring and is false.
		assertFalse(secretary.conditionFulfilled(" ! notes.ring"));
		assertEquals(1, world.getSnapshot().getBillboard().getNotes().size());
		assertEquals("Berit's lost ring",
				world.getSnapshot().getBillboard().getNotes().get(0).getValue().attr("title"));
		// A word that no case of the command switch matches throws.
		assertThrows(IllegalArgumentException.class, () -> secretary.doCommand("fly_away"));
	}
}
