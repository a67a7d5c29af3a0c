package BribeBex;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ordered list of the parts of a statement (items, values, names). clone() gives a shallow copy.
 */
public class SqlList<T> extends ArrayList<T>
{
	private static final long serialVersionUID = 1L;

	public SqlList()
	{
	}

	public SqlList(Collection<? extends T> items)
	{
		super(items);
	}

	@Override
	public SqlList<T> clone()
	{
		// A new SqlList keeps the list type on the copy. The items themselves are shared, not
		// copied.
		return new SqlList<T>(this);
	}
}
