package BribeBex;

/**
 * A table named in a statement: [catalog.][schema.]name with an optional alias, or a subquery
 * with its alias.
 */
public class TableRef implements SqlNode, SqlCloneable
{
	protected String catalog;
	protected String schema;
	protected String name;
	protected String alias;
	protected SqlStatement subquery;

	public TableRef(String catalog, String schema, String name)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	public TableRef(String name)
	{
		this(null, null, name);
	}

	/**
	 * A subquery used as a table.
	 */
	public TableRef(SqlStatement subquery, String alias)
	{
		this.subquery = subquery;
		this.alias = alias;
	}

	/**
	 * A builder of the table [catalog.][schema.]name.
	 */
	public static ColumnDefinition.Builder builder(String catalog, String schema, String name)
	{
		return ColumnDefinition.builder(catalog, schema, name);
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getName()
	{
		return name;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public boolean isSubquery()
	{
		return subquery != null;
	}

	public SqlStatement getSubquery()
	{
		return subquery;
	}

	/**
	 * The table the rows come from: this table, or for a subquery the base table of its FROM.
	 */
	public TableRef getBaseTable()
	{
		if (subquery == null)
			return this;
		// A subquery without a table gives null; nested subqueries are followed down to their
		// innermost table.
		return subquery.getTable() == null ? null : subquery.getTable().getBaseTable();
	}

	/**
	 * The qualified name as written in SQL, each part in brackets: [schema].[name].
	 */
	public String getDisplayName()
	{
		StringBuilder sb = new StringBuilder();
		// Null catalog and schema are left out, so a bare name gives just [name].
		if (catalog != null)
			sb.append(quote(catalog)).append('.');
		if (schema != null)
			sb.append(quote(schema)).append('.');
		return sb.append(quote(name)).toString();
	}

	static String quote(String identifier)
	{
		// Closing brackets are doubled inside the brackets, so a]b becomes [a]]b]; a null part
		// gives "".
		return identifier == null ? "" : "[" + identifier.replace("]", "]]") + "]";
	}

	@Override
	public Object clone()
	{
		// A subquery copy gets a cloned statement; a table copy shares its name strings, which are
		// immutable.
		TableRef copy = subquery != null ? new TableRef((SqlStatement)subquery.clone(), alias)
				: new TableRef(catalog, schema, name);
		// Needed for the table form, whose constructor takes no alias.
		copy.alias = alias;
		return copy;
	}

	@Override
	public String toString()
	{
		String text = subquery != null ? "(" + subquery + ")" : getDisplayName();
		return alias == null ? text : text + " AS " + quote(alias);
	}
}
