package BribeBex;

/**
 * The kind of object a name in a statement refers to.
 */
public enum ObjectKind
{
	/**
	 * TVF is a table-valued function.
	 */
	TABLE, VIEW, PROCEDURE, TVF
}
