package BribeBex;

/**
 * The computed column a ColumnResolverBase fills: its name and the column description (the
 * buffer its type sizes are read from).
 */
class ColumnSource {
	private final ResultColumn buffer;

	public ColumnSource(String name, ResultColumn buffer) {
		this.buffer = buffer;
	}

	/**
	 * The same buffer the constructor got; the resolver reads type sizes from it.
	 */
	public ResultColumn getBuffer() {
		return buffer;
	}
}
