package BribeBex;

/**
 * The RENAME TO action of an ALTER TABLE: the table's new name.
 */
public class RenameToAction {
	private final TableRef newName;

	public RenameToAction(TableRef newName) {
		this.newName = newName;
	}

	public TableRef getNewName() {
		return newName;
	}
}
