package BribeBex;

/**
 * The argument list under the name TableKeyCommand uses: the columns of a table statement, each
 * holding its value.
 */
class ColumnExpressionList extends ArgumentList {
	/**
	 * A fixed id keeps serialized forms readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;
}
