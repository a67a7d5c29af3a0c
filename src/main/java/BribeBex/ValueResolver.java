package BribeBex;

/**
 * A reader that resolves a value, given a visitor for the values it holds.
 */
public interface ValueResolver extends RowReader
{
	Object resolve(Object value, ResolveVisitor visitor) throws Exception;
}
