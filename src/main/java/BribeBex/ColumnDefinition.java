package BribeBex;

/**
 * A named object of a statement with what is known about it. As a table, view or table-valued
 * function it is a TableRef ([catalog.][schema.]name, alias, arguments); as a column it also has
 * its table, a literal value or computing expression, and its type, size, scale and nullability.
 */
public class ColumnDefinition extends TableRef
{
	private String table;
	private SqlList<Expression> arguments;
	private Object value;
	private boolean literal;
	private DerivedExpression expression;
	private ColumnType dataType;
	private Integer size;
	private int scale;
	private Boolean nullable;

	public ColumnDefinition(String catalog, String schema, String name)
	{
		super(catalog, schema, name);
	}

	/**
	 * The object [catalog.][schema.]name.
	 */
	public static ColumnDefinition create(String catalog, String schema, String name)
	{
		return new ColumnDefinition(catalog, schema, name);
	}

	public static Builder builder(String catalog, String schema, String name)
	{
		return new Builder(new ColumnDefinition(catalog, schema, name));
	}

	/**
	 * A builder of the object with only a name.
	 */
	public static Builder named(String name)
	{
		return builder(null, null, name);
	}

	/**
	 * The table as a ColumnDefinition (itself when it is one already).
	 */
	public static ColumnDefinition from(TableRef table)
	{
		// Null gives null; a ColumnDefinition is returned as it is, not copied.
		if (table == null || table instanceof ColumnDefinition)
		{
			return (ColumnDefinition) table;
		}
		// Only catalog, schema, name and alias carry over.
		ColumnDefinition c = new ColumnDefinition(table.getCatalog(), table.getSchema(), table.getName());
		c.alias = table.getAlias();
		return c;
	}

	/**
	 * A column that stands for a constant value.
	 */
	public static Builder literalBuilder(Object value)
	{
		// A literal has no name, so isWildcard is false and getReference gives catalog, schema and
		// name all null.
		ColumnDefinition c = new ColumnDefinition(null, null, null);
		c.literal = true;
		c.value = value;
		return new Builder(c);
	}

	/**
	 * The object as a plain table reference: catalog, schema and name, without alias.
	 */
	public TableRef getReference()
	{
		// Alias, subquery and all column parts are left out.
		return new TableRef(catalog, schema, name);
	}

	/**
	 * The part before the name: the schema.
	 */
	public String getQualifier()
	{
		// Only the schema; the catalog is not included.
		return schema;
	}

	/**
	 * The table of a column, or null.
	 */
	public String getTable()
	{
		return table;
	}

	public SqlList<Expression> getArguments()
	{
		return arguments;
	}

	public Object getValue()
	{
		return value;
	}

	public boolean isLiteral()
	{
		return literal;
	}

	public boolean isWildcard()
	{
		return "*".equals(name);
	}

	public boolean isComputed()
	{
		// Computed only means an expression was set; a literal may have one too.
		return expression != null;
	}

	public DerivedExpression getExpression()
	{
		return expression;
	}

	public ColumnType getDataType()
	{
		return dataType;
	}

	/**
	 * Null when never set.
	 */
	public Integer getSize()
	{
		return size;
	}

	/**
	 * 0 when never set, as an int cannot be null.
	 */
	public int getScale()
	{
		return scale;
	}

	/**
	 * Null when never set.
	 */
	public Boolean getNullable()
	{
		return nullable;
	}

	@Override
	public Object clone()
	{
		// A new object: arguments are cloned, while subquery, value, expression and type are
		// shared with this one.
		ColumnDefinition c = new ColumnDefinition(catalog, schema, name);
		c.alias = alias;
		c.subquery = subquery;
		c.table = table;
		c.arguments = arguments == null ? null : arguments.clone();
		c.value = value;
		c.literal = literal;
		c.expression = expression;
		c.dataType = dataType;
		c.size = size;
		c.scale = scale;
		c.nullable = nullable;
		return c;
	}

	/**
	 * Sets the parts of a ColumnDefinition one by one.
	 */
	public static class Builder
	{
		private final ColumnDefinition c;

		Builder(ColumnDefinition c)
		{
			this.c = c;
		}

		public Builder table(String table)
		{
			c.table = table;
			return this;
		}

		public Builder value(Object value)
		{
			c.value = value;
			return this;
		}

		/**
		 * A bare null argument matches several with overloads and needs a cast to pick one.
		 */
		public Builder with(DerivedExpression expression)
		{
			c.expression = expression;
			return this;
		}

		/** Sets the alias. */
		public Builder with(String alias)
		{
			c.alias = alias;
			return this;
		}

		public Builder alias(String alias)
		{
			c.alias = alias;
			return this;
		}

		public Builder with(ColumnType dataType)
		{
			c.dataType = dataType;
			return this;
		}

		/** Sets the size. */
		public Builder with(Integer size)
		{
			c.size = size;
			return this;
		}

		/** Sets the scale. */
		public Builder with(int scale)
		{
			c.scale = scale;
			return this;
		}

		/** Sets whether the column accepts null. */
		public Builder with(Boolean nullable)
		{
			c.nullable = nullable;
			return this;
		}

		public Builder arguments(SqlList<Expression> arguments)
		{
			c.arguments = arguments;
			return this;
		}

		public ColumnDefinition build()
		{
			// Returns the object being built, not a copy, so later builder calls still change it.
			return c;
		}
	}
}
