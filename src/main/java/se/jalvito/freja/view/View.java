/*
 * Draws a 2D adventure-game scene with libGDX on a fixed 1024x768 virtual canvas and keeps the
 * scene's state in step with model events. Room, dialog, choice and notebook events only set
 * fields: the sprite list, texture references, visibility flags and the current selection indices.
 * The render and update methods read those fields each frame. A room change rebuilds the sprite
 * list from the room's dobs and unloads recorded images that are no longer shown. update
 * dereferences the player sprite, so a room change must come before the first update. update also
 * sorts the sprites, which sets the order render draws them in.
 */
package se.jalvito.freja.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import se.jalvito.freja.billboard.Note;
import se.jalvito.freja.io.Resources;
import se.jalvito.freja.model.IMouseHandler;
import se.jalvito.freja.model.World;
import se.jalvito.freja.model.creature.Creature;
import se.jalvito.freja.model.dialog.DialogText;
import se.jalvito.freja.model.dialog.listener.ChoiceSelectionChangeEventListener;
import se.jalvito.freja.model.dialog.listener.ChoiceShowEventListener;
import se.jalvito.freja.model.dialog.listener.ChoicesHideEventListener;
import se.jalvito.freja.model.dialog.listener.DialogEndEventListener;
import se.jalvito.freja.model.dialog.listener.DialogTextChangedEventListener;
import se.jalvito.freja.model.dialog.notes.NoteBookListener;
import se.jalvito.freja.model.room.ChangeRoomEventListener;
import se.jalvito.freja.model.room.Room;
import se.jalvito.freja.screen.IMousePointerHandler;
import se.jalvito.jesdob.IDob;
import se.jalvito.jesdob.IDobCollection;

public class View implements  ChangeRoomEventListener,
		ChoiceSelectionChangeEventListener,
		ChoicesHideEventListener,
		ChoiceShowEventListener,
		DialogTextChangedEventListener,
		DialogEndEventListener,
		NoteBookListener,
		IMouseHandler {

	/**
	 * Size of the virtual canvas; every draw coordinate below is in this space, and the camera
	 * maps it onto the real window.
	 */
	private static final int VIRTUAL_HEIGHT = 768;
	private static final int VIRTUAL_WIDTH = 1024;

	/**
	 * After a room change this holds the player first and then the room's sprites, but update
	 * re-sorts it every frame, so that order does not last.
	 */
	private final ArrayList<ISprite> sprites = new ArrayList<ISprite>();
	// Keeps track of which images are currently in use so they don't get deleted
	private final List<String> addToRecycle = new ArrayList<String>();
	// Keeps track of what images have been used for this room so they can be freed from memory
	private final List<String> imagesToRecycle = new ArrayList<String>();
	
	private Texture choicesImage;
	private Texture bigDialogImage = null;
	private Texture dialogImage = null;
	private Texture talkBoxImage;
	private Texture noteBookImage;
	private Texture btnUp;
	private Texture btnDown;
	private Texture btnLook;
	private Texture btnTalk;
	private Texture leftArrow;
	private Texture rightArrow;
	private Texture roomImage;

	private boolean noteBookVisible = false;
	private boolean displayChoices = false;
	private boolean currentRoomHasLeft = false;
	private boolean currentRoomHasRight = false;

	private ISprite playerSprite;
	

	private DialogText dialogText;
	private IDobCollection choices;
	private ArrayList<Note<IDob>> notes;

	/**
	 * Equals the collection index of the highlighted choice, not its row from the top of the box;
	 * the same holds for selectedNoteIndex and the notes list.
	 */
	int selectedChoice = 0;

	private int hoverTextX = 0;
	private int selectedNoteIndex = 0;
	private BitmapFont dialogFont;
	private BitmapFont choicesFont;
	private BitmapFont choicesSelectedFont;
	private BitmapFont notebookFont;
	private BitmapFont notebookSelectedFont;

	private String roomImageKey;
	private String bigDialogImageKey;
	private String dialogImageKey;

	private final SpriteBatch spriteBatch = new SpriteBatch();
	private OrthographicCamera camera = new OrthographicCamera(VIRTUAL_WIDTH,
			VIRTUAL_HEIGHT);
	private final IMousePointerHandler mousePointerHandler;

	/**
	 * setToOrtho(false, ...) puts the origin at the bottom-left with y growing upward, which all
	 * hard-coded positions in render assume.
	 */
	public View(IMousePointerHandler mousePointerHandler) {
		this.camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		this.mousePointerHandler = mousePointerHandler;
		init();
	}

	/**
	 * Fetches the fixed UI textures, fonts and cursor from the Resources singleton. The background
	 * starts as "none" until a room change supplies a real one.
	 */
	private void init(){
		choicesImage = Resources.getInstance().getImage("selectbox");
		talkBoxImage = Resources.getInstance().getImage("textbox");
		noteBookImage = Resources.getInstance().getImage("notebook");
		roomImage = Resources.getInstance().getImage("none");

		btnUp = Resources.getInstance().getImage("btnup");
		btnDown = Resources.getInstance().getImage("btndown");
		btnLook = Resources.getInstance().getImage("btnlook");
		btnTalk = Resources.getInstance().getImage("btntalk");

		leftArrow = Resources.getInstance().getImage("roomarrowleft");
		rightArrow = Resources.getInstance().getImage("roomarrowright");

		dialogFont = Resources.getInstance().getFont("dialog");
		choicesFont = Resources.getInstance().getFont("choices");
		choicesSelectedFont = Resources.getInstance().getFont("choicesSelected");
		notebookFont = Resources.getInstance().getFont("notebook");
		notebookSelectedFont = Resources.getInstance().getFont("notebookSelected");
		this.mousePointerHandler.setCursorImage(Resources.getInstance().getImage("pointer"));
	}
	
	/**
	 * Re-fetches the UI assets and asks each sprite to reload its graphics. The player sprite must
	 * already be set by a room change, or the call on it fails with a NullPointerException.
	 * Running setupDialog again refreshes any dialog images that are showing.
	 */
	public void reload() {
		init();
		for (ISprite sprite : sprites) {
			sprite.reloadGraphics();
		}
		playerSprite.reloadGraphics();
		if (dialogText != null) {
			setupDialog(dialogText);
		}
	}

	/**
	 * Only the exact lowercase words match; any other value, including null, yields a null
	 * direction.
	 */
	private Creature.Direction getDirection(String direction) {
		return "up".equals(direction) ? Creature.Direction.UP :
			"down".equals(direction) ? Creature.Direction.DOWN :
			"left".equals(direction) ? Creature.Direction.LEFT :
			"right".equals(direction) ? Creature.Direction.RIGHT : null;
	}

	/**
	 * Unloads every recorded image except those still on screen, then starts the next recording
	 * with only the kept keys.
	 */
	private void unloadImages() {
		int numberOfImagesToRecycle = imagesToRecycle.size();

		// Images still in use are kept back from unloading
		for (int i = numberOfImagesToRecycle -1; i > -1; i--) {
			String imageKey = imagesToRecycle.get(i);
			if (imageKey.equals(roomImageKey) || imageKey.equals(bigDialogImageKey) || imageKey.equals(dialogImageKey)) {
				imagesToRecycle.remove(imageKey);
				addToRecycle.add(imageKey);
			}
		}

		Resources.unloadImages(imagesToRecycle);

		imagesToRecycle.clear();
		imagesToRecycle.addAll(addToRecycle);
		addToRecycle.clear();
	}
	
	/**
	 * Clears and rebuilds the sprite list from the room's dobs, after unloading the previous
	 * room's images. Because roomImageKey is only updated after this call, the background being
	 * left is kept and is unloaded at the following room change.
	 */
	private void setupRoom(World model) {
		unloadImages();

		Room room = model.getMap();
		playerSprite = model.getPlayer();
		IDobCollection roomSprites = room.getDobs();

		sprites.clear();
		sprites.add(playerSprite);

		for (IDob sprite : roomSprites) {
			String spriteKey = sprite.attr("sprite");
			// Each of x, y, width and height must be an integer string, or parseInt throws
			// NumberFormatException and the room is left half built.
			int x = Integer.parseInt(sprite.attr("x"));
			int y = Integer.parseInt(sprite.attr("y"));
			int width = Integer.parseInt(sprite.attr("width"));
			int height = Integer.parseInt(sprite.attr("height"));
			String type = sprite.attr("type");
			boolean animated = sprite.is("animated");
			Creature.Direction direction = getDirection(sprite.attr("direction"));

			ISprite newSprite = null;

			// Only the types static and person make sprites; dobs of any other type are skipped.
			if ("static".equals(type)) {
				newSprite = new StaticSprite(x, y, height, width, spriteKey);
			} else if ("person".equals(type)) {
				newSprite = new CreatureSprite(x, y, width, height, spriteKey, direction, true, animated, true);
			}

			if (newSprite != null) {
				sprites.add(newSprite);
				// Records the sprite's image keys so the next room change can free them.
				newSprite.addImageKeysToList(imagesToRecycle);
			}
		}
	}


	/**
	 * Loads the small and big dialog images when present and records each key once for recycling.
	 * A missing image clears its texture and sets its key to "", so render skips it.
	 */
	private void setupDialog(DialogText dialogText) {

		if (dialogText.hasImage()) {
			String dialogImageKey = dialogText.getImage();
			this.dialogImage = Resources.getInstance().getImage(dialogImageKey);
			this.dialogImageKey = dialogImageKey;
			if (!imagesToRecycle.contains(dialogImageKey)) {
				imagesToRecycle.add(dialogImageKey);
			}
		} else {
			this.dialogImage = null;
			this.dialogImageKey = "";
		}

		if (dialogText.hasBigImage()) {
			String bigImageKey = dialogText.getBigImage();
			this.bigDialogImage = Resources.getInstance().getImage(bigImageKey);
			this.bigDialogImageKey = bigImageKey;
			if (!imagesToRecycle.contains(bigImageKey)) {
				imagesToRecycle.add(bigImageKey);
			}
		} else {
			this.bigDialogImage = null;
			this.bigDialogImageKey = "";
		}
		
		this.dialogText = dialogText;
	}

	/**
	 * Draw order is layering: background, sprites, room arrows, notebook, full-screen dialog
	 * image, portrait, choice box, talk box and text, then the pointer. Anything drawn later
	 * covers what came before.
	 */
	public void render(World model) {
		// The viewport covers the whole window, and the camera's projection stretches the virtual
		// canvas over it.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		spriteBatch.draw(roomImage, 0, 0, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);

		int i;
		int index;
		int numberOfItems;


		for (ISprite sprite : sprites) {
			sprite.render(spriteBatch);
		}

		if (currentRoomHasLeft) {
			spriteBatch.draw(leftArrow, 15, 15);
		}
		
		if (currentRoomHasRight) {
			spriteBatch.draw(rightArrow, 980, 15);
		}

		if (noteBookVisible) {
			spriteBatch.draw(noteBookImage, 0, 0, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
			spriteBatch.draw(btnUp, 690, 640, 64, 64);
			spriteBatch.draw(btnLook, 690, 347, 64, 64);
			spriteBatch.draw(btnDown, 690, 55, 64, 64);

			numberOfItems = notes.size();
			index = 0;

			// Rows count up from the bottom while i counts down, so note 0 lands highest at y 650
			// and each later note sits 30 lower. For example, with 3 notes they are at 650, 620
			// and 590.
			for (i = numberOfItems -1; i > -1; i--) {
				IDob note = notes.get(i).getValue();

				if (selectedNoteIndex == numberOfItems - index - 1) {
					notebookSelectedFont.draw(spriteBatch, note.attr("title"), 300, 680 + (index * 30) - numberOfItems * 30);
				} else {
					notebookFont.draw(spriteBatch, note.attr("title"), 300, 680 + (index * 30) - numberOfItems * 30);
				}


				index++;
			}
		}

		if (bigDialogImage != null) {
			spriteBatch.draw(bigDialogImage, 0, 0, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		}

		if (dialogImage != null) {
			spriteBatch.draw(dialogImage, 725 , 140);
		}

		if (displayChoices) {
			spriteBatch.draw(choicesImage, 76, 400, 800, 360);

			spriteBatch.draw(btnUp, 790, 680, 64, 64);
			spriteBatch.draw(btnTalk, 790, 547, 64, 64);
			spriteBatch.draw(btnDown, 790, 410, 64, 64);

			index = 0;
			numberOfItems = choices.size();

			// Choice 0 is drawn at the top, at about y 737, and each later choice 48 lower; the
			// selected one uses the highlight font.
			for (i = numberOfItems -1; i > -1; i--) {
				if (selectedChoice == numberOfItems - index - 1) {
					choicesSelectedFont.draw(spriteBatch, choices.get(i).attr("text"), 110, 785 + (index * 48) - numberOfItems * 48);
				} else {
					choicesFont.draw(spriteBatch, choices.get(i).attr("text"), 110, 786 + (index * 48) - numberOfItems * 48);
				}
				index++;
			}
		}


		if (dialogText != null) {
			spriteBatch.draw(talkBoxImage, 7, 0, VIRTUAL_WIDTH, 256);

			List<String> text = dialogText.getText();
			index = 0;
			numberOfItems = text.size();
			for (i = numberOfItems -1; i > -1; i--) {

				dialogFont.draw(spriteBatch, text.get(i), 47, 160 + (index * 30) - numberOfItems * 30);
				index++;
			}

			notebookFont.draw(spriteBatch, dialogText.getName(), 62, 182);
		}

		// Hovertext
		String hoverText = "";
		// Hover text is hidden while a dialog runs, but the pointer itself is still drawn.
		if (!model.isDialogActive()) {
			hoverText = model.getHoverText();
		}
		
		mousePointerHandler.render(spriteBatch, dialogFont, notebookFont, hoverText);

		spriteBatch.end();
	}

	/**
	 * Updates the non-player sprites, turns sprites that watch the player to face them, then
	 * updates the player once and sorts the list for drawing. Because the player moves last,
	 * watchers face the player's position from the start of this frame.
	 */
	public void update(float delta, World model) {
		// Update all sprites; the player, also in the list, is updated once after the loop
		for (ISprite sprite : sprites) {

			if (sprite != playerSprite) {
				sprite.update(delta);
			}

			if (sprite.looksAfterPlayer()) {
				float spriteY = sprite.getY();
				float spriteX = sprite.getX();

				float playerY = playerSprite.getY();
				float playerX = playerSprite.getX();

				float yDiff = spriteY - playerY;
				float xDiff = spriteX - playerX;

				// Larger distance between Y values than X values
				if (Math.abs(yDiff) > Math.abs(xDiff)) {
					if (yDiff > 0) {
						sprite.setDirection(Creature.Direction.UP, true);
					} else {
						sprite.setDirection(Creature.Direction.DOWN, true);
					}
				} else {
					if (xDiff > 0) {
						sprite.setDirection(Creature.Direction.LEFT, true);
					} else {
						sprite.setDirection(Creature.Direction.RIGHT, true);
					}
				}

			}
		}
		
		playerSprite.update(delta);
		Collections.sort(sprites, ISprite.comparator);
	}

	/**
	 * The event source must be the World, or the cast throws ClassCastException.
	 */
	@Override
	public void handleChangeRoomEvent(EventObject e) {
		World model = (World)e.getSource();
		setupRoom(model);

		String backgroundImageKey = "bg/" + model.getMap().attr("background");
		roomImage = Resources.getInstance().getImage(backgroundImageKey);
		roomImageKey = backgroundImageKey;
		// The new background is recorded after setupRoom has run, so it stays loaded until the
		// next room change.
		imagesToRecycle.add(backgroundImageKey);

		currentRoomHasLeft = model.hasLeft();
		currentRoomHasRight = model.hasRight();
	}

	@Override
	public void handleChoicesShowEvent(IDobCollection choices) {
		// Opening the choices always highlights the first choice.
		selectedChoice = 0;
		displayChoices = true;
		this.choices = choices;
	}

	@Override
	public void handleChoicesHideEvent() {
		displayChoices = false;
	}

	@Override
	public void handleChoiceSelectionChangeEvent(IDobCollection choices, int choiceSelectedIndex) {
		this.selectedChoice = choiceSelectedIndex;
		this.choices = choices;
	}

	@Override
	public void handleDialogTextChangedEvent(DialogText dialogText) {
		setupDialog(dialogText);
	}

	/**
	 * Clears the dialog textures and keys. Their keys stay recorded and no longer match, so those
	 * images are freed at the next room change.
	 */
	@Override
	public void handleDialogEndEvent() {
		bigDialogImage = null;
		bigDialogImageKey = "";

		dialogImage = null;
		dialogImageKey = "";

		this.dialogText = null;
	}

	/**
	 * Clicks are not handled by the view.
	 */
	@Override
	public void onMouseLeftClick(int x, int y) {
	}

	@Override
	public void onMouseRightClick(int x, int y) {
	}

	@Override
	public void onMouseMove(int x, int y) {
		mousePointerHandler.mouseMove(x, y);
	}

	@Override
	public void handleNoteBookOpenEvent(ArrayList<Note<IDob>> notes) {
		// Reset to reflect new notebook
		this.selectedNoteIndex = 0;
		this.notes = notes;
		noteBookVisible = true;
	}

	@Override
	public void handleChangeSelectedNoteIndex(ArrayList<Note<IDob>> notes, int index) {
		this.notes = notes;
		this.selectedNoteIndex = index;
	}

	/**
	 * The notes list is kept but no longer drawn; reopening the notebook replaces it and resets
	 * the selection.
	 */
	@Override
	public void handleNoteBookCloseEvent() {
		noteBookVisible = false;
	}
}
