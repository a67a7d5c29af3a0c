/*
 * Joins a left TableSchema with an optional right one supplied later through setRight. The value
 * list gathers literal values from both sides, left first, and visiting walks left then right;
 * column lookup, nodes, parameters, cursor and children come from left alone. clone copies both
 * sides and the extras list but shares the owner.
 */
package BribeBex;

public class CompositeNode extends TableSchema {
	private TableSchema left;
	private TableSchema right;
	private SqlOwner owner;
	private SqlList<SqlExtra> extras;

	/**
	 * Left's values seed the inherited values list; a null left or a null value list adds none.
	 */
	public CompositeNode(final TableSchema left, final SqlContext ctx) {
		super(ctx);
		this.extras = new SqlList<SqlExtra>();
		this.left = left;
		if (this.left != null && this.left.getValues() != null) {
			for (final LiteralExpression v : this.left.getValues()) {
				this.values.add(v);
			}
		}
	}

	public void setOwner(final SqlOwner owner) {
		this.owner = owner;
	}

	public SqlOwner getOwner() {
		return this.owner;
	}

	/**
	 * Right's values go after left's; each call appends again and keeps the earlier entries.
	 */
	public void setRight(final TableSchema right) {
		this.right = right;
		if (this.right != null && this.right.getValues() != null) {
			for (final LiteralExpression v : this.right.getValues()) {
				this.values.add(v);
			}
		}
	}

	public TableSchema getLeft() {
		return this.left;
	}

	public TableSchema getRight() {
		return this.right;
	}

	@Override
	public void accept(final SqlVisitor visitor) throws Exception {
		if (this.left != null) {
			this.left.accept(visitor);
		}
		if (this.right != null) {
			this.right.accept(visitor);
		}
	}

	/**
	 * Uses left only, so a null left makes this and the four delegating methods below throw
	 * NullPointerException.
	 */
	@Override
	public ColumnDefinition find(final String columnName) {
		return this.left.find(columnName);
	}

	@Override
	public SqlList<SqlNode> getNodes() {
		return this.getLeft().getNodes();
	}

	@Override
	public SqlList<SqlParameter> getParams() {
		return this.left.getParams();
	}

	@Override
	public ColumnDefinition getCursor() {
		return this.left.getCursor();
	}

	@Override
	public void setChildren(final SqlList<SqlParameter> children) {
		this.getLeft().setChildren(children);
	}

	@Override
	public void setExtras(final SqlList<SqlExtra> extras) {
		this.extras = extras;
	}

	@Override
	public SqlList<SqlExtra> getExtras() {
		// A null list, which setExtras or copyFrom can store, yields a fresh empty list that is
		// not kept.
		if (this.extras == null) {
			return new SqlList<SqlExtra>();
		}
		return this.extras;
	}

	@Override
	public Object clone() {
		final CompositeNode obj = new CompositeNode(null, null);
		obj.copyFrom(this);
		return obj;
	}

	@Override
	protected void copyFrom(final SqlStatement stmt) {
		super.copyFrom(stmt);
		final CompositeNode other = (CompositeNode) stmt;
		this.extras = ((other.extras == null) ? null : ((SqlList<SqlExtra>) other.extras.clone()));
		this.owner = other.owner;
		this.left = ((other.left == null) ? null : ((TableSchema) other.left.clone()));
		this.right = ((other.right == null) ? null : ((TableSchema) other.right.clone()));
	}
}
