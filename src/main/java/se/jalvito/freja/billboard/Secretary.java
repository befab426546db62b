package se.jalvito.freja.billboard;

import se.jalvito.freja.io.GameSnapshot;
import se.jalvito.freja.io.SnapshotManager;
import se.jalvito.freja.model.World;
import se.jalvito.freja.model.creature.Creature;

/**
 * Runs the commands of dialog nodes and room headers, and answers their conditions, against the
 * billboard. Commands are separated by ";"; see the README for their forms.
 */
public class Secretary {

	private Billboard billboard;
	private final World world;
	private final SnapshotManager snapshotManager;

	public Secretary(Billboard billboard, World world, SnapshotManager snapshotManager) {
		this.billboard = billboard;
		this.world = world;
		this.snapshotManager = snapshotManager;
	}

	public void setBillboard(Billboard billboard) {
		this.billboard = billboard;
	}

	public void doCommand(String commands) {
		boolean billboardChanged = false;
		for (String command : commands.split(";")) {
			String[] words = command.trim().split("\\s+", 2);
			String argument = words.length > 1 ? words[1].trim() : "";
			switch (words[0]) {
			case "set":
				billboardChanged |= billboard.setFlag(argument);
				break;
			case "add_note":
				String[] note = argument.split("\\s+", 2);
				billboardChanged |= billboard.addNote(note[0], note.length > 1 ? note[1] : note[0]);
				break;
			case "move_to_room":
				world.stopCurrentDialog();
				world.changeRoom(argument, true);
				break;
			case "change_player_direction":
				world.getPlayer().setDirection(Creature.Direction.valueOf(argument.toUpperCase()), true);
				break;
			case "load_game":
				GameSnapshot snapshot = snapshotManager.load();
				if (snapshot != null) world.applySnapshot(snapshot);
				break;
			case "quit_game":
				world.quitGame(Boolean.parseBoolean(argument));
				break;
			default:
				throw new IllegalArgumentException("Unknown command: " + command);
			}
		}
		// Shows or hides the current room's render-condition objects.
		if (billboardChanged) world.reEnterCurrentRoom();
	}

	/**
	 * A condition names a flag or a note's description; a leading "!" negates it.
	 */
	public boolean conditionFulfilled(String condition) {
		condition = condition.trim();
		if (condition.startsWith("!")) {
			return !billboard.has(condition.substring(1).trim());
		}
		return billboard.has(condition);
	}
}
