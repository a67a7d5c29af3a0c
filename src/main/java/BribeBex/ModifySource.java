package BribeBex;

/**
 * Where a modifying statement finds its rows: its WHERE condition (null for all rows) and the
 * behaviors the table declares, as a comma-separated list (such as BULK_DELETE).
 */
class ModifySource {
	private final BooleanExpression where;
	private final String behaviors;

	public ModifySource(BooleanExpression where, String behaviors) {
		this.where = where;
		// A null list becomes empty, so getBehaviors never returns null.
		this.behaviors = behaviors == null ? "" : behaviors;
	}

	public BooleanExpression getWhere() {
		return where;
	}

	public String getBehaviors() {
		return behaviors;
	}
}
