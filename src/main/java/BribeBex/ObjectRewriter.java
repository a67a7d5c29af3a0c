package BribeBex;

/**
 * Rewrites the names of objects (tables, views, table-valued functions) of a statement.
 */
public interface ObjectRewriter
{
	/**
	 * The object comes as a ColumnDefinition, and kind tells what it names.
	 */
	ColumnDefinition rewrite(ColumnDefinition object, ObjectKind kind) throws Exception;

	boolean isAllowed(ColumnDefinition object, ObjectKind kind) throws Exception;

	boolean isSupported(ColumnDefinition object, ObjectKind kind) throws Exception;
}
