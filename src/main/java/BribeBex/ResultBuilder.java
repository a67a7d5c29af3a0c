package BribeBex;

import java.util.List;
import java.util.Vector;

/**
 * Builds the result a command returns: columns and rows (buildResult, then toResultSet), or only
 * an update count (withUpdateCount, then build).
 */
class ResultBuilder {
	private ResultColumn[] columns = new ResultColumn[0];
	private Vector rows = new Vector();
	/**
	 * This stays -1 until withUpdateCount sets it, and goes to MemoryResult as it is.
	 */
	private int updateCount = -1;

	public ResultBuilder(CommandSession session, QueryBuilder2 query) {
	}

	/** Rows are lists of values in column order. */
	public ResultBuilder buildResult(ResultColumn[] columns, Vector rows) {
		this.columns = columns;
		this.rows = rows;
		return this;
	}

	public ResultBuilder withUpdateCount(int count) {
		this.updateCount = count;
		return this;
	}

	@SuppressWarnings("unchecked")
	public ResultSetObject toResultSet() {
		// The cast only retypes the Vector, so each row must already be a List of values in column
		// order.
		return new MemoryResult(columns, (List<List<Object>>) (List<?>) rows, updateCount);
	}

	public ResultSetObject build() {
		return toResultSet();
	}
}
