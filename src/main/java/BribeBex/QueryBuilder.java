package BribeBex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The QueryBuilder is the super class for operations QueryBuilder
 */

public abstract class QueryBuilder
{
	protected QueryBuilder2 statement;
	protected QueryPlan plan;
	protected Clause whereClause;
	protected QueryOptions options;

	protected QueryBuilder(	QueryBuilder2 statement,
							QueryPlan plan,
							QueryOptions options)
		throws DriverException
	{
		this.plan = plan;
		this.options = options;
		this.statement = statement;
	}
	
	/**
	 * Creates the builder that fits the statement's table.
	 */
	public static QueryBuilder create(QueryBuilder2 statement,
										QueryPlan plan,
										QueryOptions options
										)
		throws DriverException
	{
		// Tables listed in options.tables or options.baseTables, or any table when baseTables is
		// null, use the generic builder.
		if (isSimpleTable(statement.getStatement(), options))
			return SimpleTableQueryBuilder.create(statement, plan, options);
		else
			return GenericQueryBuilder.create(statement, plan, options);			
	}

	/**
	 * Constructs an valid clause for the where clause 
	 * 
	 * @throws DriverException
	 */
	public void buildWhere(ParameterContext dctx) 
			throws DriverException
	{	
		// This must run before processValues, since the value filtering there depends on
		// whereClause.
		this.whereClause = buildClause(statement.getStatement().getWhereClause(), dctx);
		
		// Make sure every part of the where clause is supported.
		checkWhereClause(this.whereClause);
	}
	
	
	/**
	 * Constructs an update list or insert list.
	 * 
	 * @throws DriverException
	 */
	public void processValues(CompositeStatement stmt,
								List<String> keys,
								List<String> types,
								ParameterContext dctx) 
			throws DriverException
	{
		processEntries(stmt, keys, types, dctx);
	}
			
	abstract int getColumnType() throws DriverException;
	
	abstract ArrayList<String> getColumnNames(ParameterContext dctx) throws DriverException;

	abstract ArrayList<String> getWhereNames(ParameterContext dctx) throws DriverException;
	
	/* return true if this clause is supported */
	abstract boolean isClauseSupported( Clause item ) throws DriverException;
	abstract boolean isSupportedAt( int index, ComparisonClause clause ) throws DriverException;
	
	abstract void addValue( int index, String key, ParameterContext dctx, CompositeStatement stmt ) throws DriverException;
	
	/**
	 * Construct an 'set' list for SET key = value, key = value . . .
	 * 
	 * @throws DriverException 
	 */
	private void processEntries(CompositeStatement stmt,
								List<String> keys, 
								List<String> types, 
								ParameterContext dctx) 
			throws DriverException
	{
		// The loop is bounded by the types list, and keys must be at least as long. With a where
		// clause, every value type is checked against it, even for keys that are skipped.
		for( int i = 0; i < types.size(); i++)
		{
			String key = keys.get(i);
			int type = TypeMapper.getTypeCode(types.get(i));
			
			// Ignore columns we don't know how to deal with
			if (type == 0xff)
				continue;
			
			// With a where clause, only keys that it references get a value
			if (this.whereClause != null)
			{
				checkClause(type, this.whereClause);
				if (this.whereClause.references(key)==false)
					continue;				
			}
			
			addValue(type, key, dctx, stmt);
		}		
	}
	

	/**
	 * Constructs an valid clause for the where clause based on the parsed syntax
	 * 
	 * @throws DriverException
	 */	
	private Clause buildClause(Expression expr, 
								ParameterContext dctx) 	
		throws DriverException		
			
	{
		if (expr == null)
			return null;
		if (!(expr instanceof BooleanExpression))
			return null;	

		if (expr instanceof LogicalCondition)
		{
			LogicalCondition binary = (LogicalCondition) expr;

			// Create and return a logical clause
			return new LogicalClause(
							binary.getOperator(),
							buildClause(binary.getLeft(),dctx),
							buildClause(binary.getRight(), dctx));
		}

		if (expr instanceof  NotExpression)
		{
			NotExpression notExpr = (NotExpression) expr;

			// Create and return a NOT clause
			return new LogicalClause(
							LogicalOperator.Unknown,
							buildClause(notExpr.getOperand(), dctx),
							null);
		}
						
		if (expr instanceof ComparisonExpression)
		{
			ComparisonExpression comparisonExpr = (ComparisonExpression) expr;
			Expression nameExpr = comparisonExpr.getLeft();
			Expression valueExpr = comparisonExpr.getRight();
			
			if (nameExpr instanceof ColumnExpression)
			{
				ColumnExpression columnExpr = (ColumnExpression) nameExpr;				
				
				if (valueExpr instanceof LiteralExpression)
				{		
					String result = resolveValue((LiteralExpression)  valueExpr, dctx);						
						
					return new ComparisonClause(
								plan.findColumn(columnExpr.getName()),
								TypeMapper.getValueType(result, this.options),
								comparisonExpr.getOperator(),			
								columnExpr.getName(),
								result,
								comparisonExpr.getModifier());
				}
				else										
					if (valueExpr instanceof InListExpression)
					{										
						InListExpression inValues = (InListExpression) valueExpr;
						ClauseList list  = new ClauseList();
						String result = null;
						
						Iterator<Expression> iter = inValues.getValues().iterator();
						while (iter.hasNext())
						{
							valueExpr = iter.next();
							// A non-literal IN element reuses the previous literal's value, or
							// null if it is the first element.
							if ((valueExpr instanceof LiteralExpression))
							{
								result = resolveValue(
													(LiteralExpression)  valueExpr,
													dctx
													);
							}
							
							list.add(new ComparisonClause(
									plan.findColumn(columnExpr.getName()),
									TypeMapper.getValueType(result, this.options),
									comparisonExpr.getOperator(),			
									columnExpr.getName(),
									result,
									comparisonExpr.getModifier()));
						}
										
						return list;
					}
					else
						if (valueExpr instanceof ColumnExpression)
							throw ErrorFactory2.toException(			
									new MessageException("The non-value expression is not supported for the Where clause.")
							);			
			}
		}

		return null;
	}
	
	/**
	 * Named parameters are looked up in the parameter context, and literals are converted to text.
	 * A missing parameter, a SQL NULL or an empty literal gives null.
	 */
	private static String resolveValue(LiteralExpression expr, ParameterContext dctx) 
		throws DriverException
	{
		Parameter value;
		String result = null;
		
		if ((expr).hasName())
		{
			value = ConfigParser.findParameter(
								dctx,
								expr.getName()
								);
			if (value != null)
				result = value.getStringValue();
			else
				result = null;
		}
		else
			if ((expr).hasValue())
			{
				DbValue val = expr.getValue();
				if(val.getType() != ValueType.NULL )
					result = val.asString("");
				else
					result = null;
			}
			else
				result = null;
		
		return result;
	}
		
	/**
	 * Throw an exception if anything inside this clause is not allowed for Update or Delete operation.
	 * 
	 * @param clause -- The where clause to verify
	 * @throws DriverException
	 */
	protected void checkClause(int type, Clause clause)
			throws DriverException
	{
		if ((clause) instanceof ComparisonClause)
		{
			ComparisonClause item = (ComparisonClause) clause;
			
			// Check that a specific comparison clause is supported in case it's not the case an Exception will be thrown.
			if (!isSupportedAt(type, (ComparisonClause) clause))
            {
                int errorCode = 0x60004;
                String msgString = "The clause '{0} {1} {2}' isn't supported.";
                throw ErrorFactory2.toException(new MessageException.Builder()
    									.category(ErrorCategory.SQL)
                                        .code(errorCode)
                                        .message(msgString, item.columnName, item.operator, item.value)
                                        .build());
            }		
		}
		else
			if ((clause) instanceof ClauseList)
			{
				ClauseList clauseList = (ClauseList)clause;
				for (int i = 0; i < clauseList.clauses.size(); i++)
					checkClause( type, clauseList.clauses.get(i));
			}
			else
				if ((clause) instanceof LogicalClause)
				{
					LogicalClause logicalClause = (LogicalClause) clause;
					checkClause( type, logicalClause.left);
					checkClause( type, logicalClause.right);
				}
		
		return;
	}
	
	/**
	 * Throw an exception if anything inside this clause is not allowed for Update or Delete operation.
	 * 
	 * @param clause -- The where clause to verify
	 * @throws DriverException
	 */
	protected void checkWhereClause(Clause clause) 
			throws DriverException
	{
		if ((clause) instanceof ComparisonClause)
		{
			ComparisonClause item = (ComparisonClause) clause;
			
			// Check that a specific comparison clause is supported in case it's not the case an Exception will be thrown.
			if (!isClauseSupported(clause))
            {
                String msgString = "The clause '{0} {1} {2}' isn't supported.";
                int errorCode = 0x60004;
                
                throw ErrorFactory2.toException(
                		new MessageException.Builder()
                			.category(ErrorCategory.SQL)
                			.code(errorCode)
                            .message(msgString, item.columnName, item.operator, item.value)
                            .build());
            }		
		}
		else
			if ((clause) instanceof ClauseList)
			{
				ClauseList clauseList = (ClauseList)clause;
				for (int i = 0; i < clauseList.clauses.size(); i++)
					checkWhereClause(clauseList.clauses.get(i));
			}
			else
				if ((clause) instanceof LogicalClause)
				{
					LogicalClause logicalClause = (LogicalClause) clause;
					
					// An unknown logical operator is not supported.
					if (logicalClause.operator == LogicalOperator.Unknown)			
						throw ErrorFactory2.toException(
								new MessageException(ErrorCategory.SQL, 0x60004,										
														"The Logical Operator isn't supported.")
								);		
					checkWhereClause(logicalClause.left);
					checkWhereClause(logicalClause.right);
				}
		
		return;
	}
	
	
	/**
	 * Table names are upper-cased before lookup, so the option maps must use upper-case keys.
	 */
	public static boolean isSimpleTable(
								SqlStatement stmt, 
								QueryOptions options)
	{
		String tableName = stmt.getTableName().toUpperCase();
		boolean val = true;
		if (	options.tables.containsKey(tableName) ||
		options.baseTables == null || 
		options.baseTables.containsKey(tableName) )
			val = false;
		
		return val;
		
	}

	// The read side: RowLock samples the rows of a table with it.

	/** The builder of the parsed SQL text. */
	public static QueryBuilder parse(SqlTokenizer tokens, QueryPlan plan, QueryOptions options) throws DriverException
	{
		return create(QueryBuilder2.parse(tokens), plan, options);
	}

	public void prepare(ParameterContext dctx) throws DriverException
	{
		buildWhere(dctx);
	}

	public QueryBuilder getContext()
	{
		return this;
	}

	/** The key patterns of the statement's table, from the discovered and the defined tables. */
	public List<String> getTableNames(QueryFilter filter)
	{
		List<String> patterns = new ArrayList<String>();
		String name = statement.getStatement().getTableName().toUpperCase();
		KeyEntry entry = options.tables == null ? null : options.tables.get(name);
		if (entry == null && options.baseTables != null) entry = options.baseTables.get(name);
		if (entry != null && (filter == null || filter.accept(entry.keyPattern))) patterns.add(entry.keyPattern);
		return patterns;
	}

	/** The keys the where clause names with RedisKey = value or RedisKey IN (values). */
	public List<String> getKeys(QueryFilter filter)
	{
		List<String> keys = new ArrayList<String>();
		collectKeys(this.whereClause, keys, filter);
		return keys;
	}

	private static void collectKeys(Clause clause, List<String> keys, QueryFilter filter)
	{
		if (clause instanceof ComparisonClause) {
			ComparisonClause item = (ComparisonClause) clause;
			if (item.operator == Comparison.EQUAL && !item.not && Settings.equalsIgnoreCase("RedisKey", item.columnName)
					&& item.value != null && (filter == null || filter.accept(item.value)))
				keys.add(item.value);
		} else if (clause instanceof ClauseList) {
			for (Clause item : ((ClauseList) clause).clauses) collectKeys(item, keys, filter);
		} else if (clause instanceof LogicalClause) {
			collectKeys(((LogicalClause) clause).left, keys, filter);
			collectKeys(((LogicalClause) clause).right, keys, filter);
		}
	}

	/** Adds the command that reads each key, by the key's type (TYPE reply), to the statement. */
	public void build(CompositeStatement stmt, List keys, List<String> types, ParameterContext dctx)
	{
		stmt.setMode(1);
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			switch (RedisValues.parse(types.get(i))) {
			case 1: stmt.addRecord(RedisCommand.CommandType.GET, new String[] { key }); break;
			case 2: stmt.addRecord(RedisCommand.CommandType.HGETALL, new String[] { key }); break;
			case 3: stmt.addRecord(RedisCommand.CommandType.LRANGE, new String[] { key, "0", "-1" }); break;
			case 4: stmt.addRecord(RedisCommand.CommandType.SMEMBERS, new String[] { key }); break;
			case 5: stmt.addRecord(RedisCommand.CommandType.ZRANGE, new String[] { key, "0", "-1", "WITHSCORES" }); break;
			case 7: stmt.addRecord(RedisCommand.CommandType.JSON_GET, new String[] { key }); break;
			default: break;
			}
		}
	}
}
