package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * The statements of one updategram sync block, in document order; they are run together.
 */
class SyncBlock {
	private final List<SyncStatement> statements = new ArrayList<SyncStatement>();

	public void add(SyncStatement statement) {
		// Kept in the order added, which is document order.
		statements.add(statement);
	}

	public int size() {
		return statements.size();
	}

	public SyncStatement get(int index) {
		return statements.get(index);
	}
}
