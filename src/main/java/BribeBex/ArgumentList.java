package BribeBex;

/**
 * The columns of an INSERT or UPDATE, each holding the value it is given.
 */
class ArgumentList extends SqlList<ColumnReference> {
	/**
	 * A fixed id keeps serialized lists readable when the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;
}
