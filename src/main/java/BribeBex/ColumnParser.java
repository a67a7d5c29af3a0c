package BribeBex;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers that parse the parts of statements from a SqlTokenizer: table references, column
 * names, SELECT items, ORDER BY, and expressions and conditions:
 * <pre>
 * condition  := and (OR and)*
 * and        := not (AND not)*
 * not        := NOT not | predicate
 * predicate  := primary [ op primary | [NOT] IN (primary, ...) | [NOT] LIKE primary | IS [NOT] NULL ]
 * primary    := literal | parameter | [table.]column | name([args]) | ( condition )
 * </pre>
 * op is one of = &lt;&gt; != &lt; &gt; &lt;= &gt;=; literals are 'strings', numbers (with a sign),
 * NULL, TRUE and FALSE; parameters are ?, @name and @@name.
 */
public final class ColumnParser
{
	/** Words that end a name or an expression and so are never read as an alias. */
	private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
			"SELECT", "INSERT", "UPDATE", "DELETE", "FROM", "WHERE", "ORDER", "BY", "GROUP", "HAVING", "LIMIT",
			"OFFSET", "AND", "OR", "NOT", "IN", "LIKE", "IS", "NULL", "AS", "ON", "JOIN", "INNER", "LEFT", "RIGHT",
			"OUTER", "CROSS", "UNION", "SET", "VALUES", "INTO", "ASC", "DESC", "TRUE", "FALSE", "EXEC", "EXECUTE"));

	private ColumnParser()
	{
	}

	/**
	 * True when the text is neither null nor empty.
	 */
	public static boolean hasText(String text)
	{
		return text != null && text.length() > 0;
	}

	/**
	 * Reads what a statement may hold between its keyword and its first name. USE takes nothing
	 * there, so this reads no token.
	 */
	public static void parse(SqlStatement statement, SqlTokenizer tokenizer)
	{
	}

	public static boolean isReserved(TokenReader token)
	{
		// Case is ignored, so "select" is reserved too; quoted identifiers are never reserved.
		return token.kind == TokenReader.Kind.WORD && RESERVED.contains(token.text.toUpperCase());
	}

	/**
	 * True when the token can be a name: a quoted identifier or a word that is not reserved.
	 */
	public static boolean isName(TokenReader token)
	{
		return token.kind == TokenReader.Kind.IDENTIFIER || (token.kind == TokenReader.Kind.WORD && !isReserved(token));
	}

	/**
	 * Reads one name: a plain word or a [quoted] identifier.
	 */
	public static String parseName(SqlTokenizer t, String what) throws DriverException
	{
		// Peeked first, so a failed check leaves the token unread.
		TokenReader token = t.peek();
		if (!isName(token))
			throw t.syntaxError(what);
		return t.next().value;
	}

	/**
	 * Reads [catalog.][schema.]name.
	 */
	public static ColumnDefinition parseQualifiedName(SqlTokenizer t) throws DriverException
	{
		String[] parts = new String[3];
		int count = 0;
		parts[count++] = parseName(t, "a table name");
		// At most three parts: a fourth '.' is left unread for the caller.
		while (t.peek().isSymbol(".") && count < 3)
		{
			t.next();
			parts[count++] = parseName(t, "a name after '.'");
		}
		// a.b is schema.table; a.b.c is catalog.schema.table.
		if (count == 1)
			return ColumnDefinition.create(null, null, parts[0]);
		if (count == 2)
			return ColumnDefinition.create(null, parts[0], parts[1]);
		return ColumnDefinition.create(parts[0], parts[1], parts[2]);
	}

	/**
	 * Reads a table reference: [catalog.][schema.]name [[AS] alias].
	 */
	public static ColumnDefinition parseTableReference(SqlTokenizer t, SqlContext context) throws DriverException
	{
		ColumnDefinition table = parseQualifiedName(t);
		table.setAlias(parseAlias(t));
		return table;
	}

	/**
	 * Reads an optional alias: AS name, or a name that is not a reserved word.
	 */
	public static String parseAlias(SqlTokenizer t) throws DriverException
	{
		if (t.accept("AS"))
			return parseName(t, "an alias after AS");
		// Without AS any non-reserved name is taken: FROM t x takes x, while FROM t WHERE stops at
		// WHERE.
		if (isName(t.peek()))
			return t.next().value;
		return null;
	}

	/**
	 * Reads [table.]column.
	 */
	public static ColumnExpression parseColumnName(SqlTokenizer t) throws DriverException
	{
		Expression e = parsePrimary(t);
		// parsePrimary also reads literals, calls and t.*; these are rejected here.
		if (!(e instanceof ColumnExpression) || ((ColumnExpression)e).isWildcard())
			throw SqlMessages.error(SqlMessages.format("Syntax error near [{0}]. Expected a column name.", e));
		return (ColumnExpression)e;
	}

	/**
	 * Reads the SELECT list: * or items separated by commas, each an expression with an optional
	 * alias.
	 */
	public static SqlList<SelectItem> parseSelectItems(SqlTokenizer t) throws DriverException
	{
		SqlList<SelectItem> items = new SqlList<SelectItem>();
		do
		{
			// A bare * may stand among other items, e.g. SELECT *, a.
			if (t.accept("*"))
			{
				items.add(new ColumnExpression("*"));
				continue;
			}
			Expression e = parseExpression(t);
			String alias = parseAlias(t);
			// A column keeps the alias itself; any other expression is wrapped with it.
			if (e instanceof ColumnExpression)
			{
				((ColumnExpression)e).setAlias(alias);
				items.add((ColumnExpression)e);
			}
			else
			{
				items.add(new ExpressionItem(e, alias));
			}
		}
		while (t.accept(","));
		return items;
	}

	/**
	 * Reads ORDER BY items (after the keywords): expression [ASC|DESC], ...
	 */
	public static SqlList<OrderByItem> parseOrderBy(SqlTokenizer t) throws DriverException
	{
		SqlList<OrderByItem> items = new SqlList<OrderByItem>();
		do
		{
			// A primary only; a condition must be parenthesized, e.g. ORDER BY (a = 1).
			Expression e = parsePrimary(t);
			boolean descending = false;
			if (t.accept("DESC"))
				descending = true;
			else
				t.accept("ASC");
			items.add(new OrderByItem(e, descending));
		}
		while (t.accept(","));
		return items;
	}

	/**
	 * Reads a non-negative integer.
	 */
	public static int parseInteger(SqlTokenizer t) throws DriverException
	{
		TokenReader token = t.peek();
		if (token.kind == TokenReader.Kind.NUMBER)
		{
			try
			{
				// Text such as 3000000000 does not fit an int and falls to the syntax error below,
				// with the token left unread.
				int value = Integer.parseInt(token.text);
				t.next();
				return value;
			}
			catch (NumberFormatException ex)
			{
				// reported below
			}
		}
		throw t.syntaxError("an integer value");
	}

	/**
	 * Throws a syntax error unless the statement ends here.
	 */
	public static void expectEnd(SqlTokenizer t) throws DriverException
	{
		if (!t.isEnd())
			throw t.syntaxError("the end of the statement");
	}

	/**
	 * Reads a condition, as after WHERE.
	 */
	public static BooleanExpression parseCondition(SqlTokenizer t) throws DriverException
	{
		// Kept to report where the condition began.
		TokenReader start = t.peek();
		Expression e = parseExpression(t);
		if (!(e instanceof BooleanExpression))
			throw SqlMessages.error(SqlMessages.format("Syntax error near [{0}] at position {1}. Expected a condition.", start.text, start.position));
		return (BooleanExpression)e;
	}

	/**
	 * Reads an expression or condition: OR of ANDs.
	 */
	public static Expression parseExpression(SqlTokenizer t) throws DriverException
	{
		Expression left = parseAnd(t);
		// Left to right: a OR b OR c is (a OR b) OR c, and a OR b AND c is a OR (b AND c).
		while (t.accept("OR"))
			left = new LogicalCondition(left, LogicalOperator.Or, parseAnd(t));
		return left;
	}

	private static Expression parseAnd(SqlTokenizer t) throws DriverException
	{
		Expression left = parseNot(t);
		while (t.accept("AND"))
			left = new LogicalCondition(left, LogicalOperator.And, parseNot(t));
		return left;
	}

	private static Expression parseNot(SqlTokenizer t) throws DriverException
	{
		// NOT binds tighter than AND and nests: NOT NOT a is NOT (NOT a).
		if (t.accept("NOT"))
			return new NotExpression(parseNot(t));
		return parsePredicate(t);
	}

	private static Expression parsePredicate(SqlTokenizer t) throws DriverException
	{
		Expression left = parsePrimary(t);
		TokenReader token = t.peek();
		// After a symbol only a comparison can follow; any other symbol, such as ',' or ')', ends
		// the predicate.
		if (token.kind == TokenReader.Kind.SYMBOL)
		{
			Comparison op = Comparison.fromSymbol(token.text);
			if (op != null)
			{
				t.next();
				// No chaining: a = b = c stops after a = b, leaving the second '=' to the caller.
				return new ComparisonExpression(left, op, parsePrimary(t), false);
			}
			return left;
		}
		boolean not = false;
		// NOT is taken here only before IN or LIKE; IS NOT is read below.
		if (token.is("NOT") && (t.lookAhead(1).is("IN") || t.lookAhead(1).is("LIKE")))
		{
			t.next();
			not = true;
		}
		if (t.accept("IN"))
		{
			t.expect("(");
			SqlList<Expression> values = new SqlList<Expression>();
			// At least one value, so IN () is a syntax error; each value is a primary.
			do
			{
				values.add(parsePrimary(t));
			}
			while (t.accept(","));
			t.expect(")");
			return new ComparisonExpression(left, Comparison.IN, new InListExpression(values), not);
		}
		if (t.accept("LIKE"))
			return new ComparisonExpression(left, Comparison.LIKE, parsePrimary(t), not);
		if (t.accept("IS"))
		{
			// IS NULL and IS NOT NULL share IS_NULL, told apart by not; there is no right side.
			not = t.accept("NOT");
			t.expect("NULL");
			return new ComparisonExpression(left, Comparison.IS_NULL, null, not);
		}
		return left;
	}

	/**
	 * Reads a literal, a parameter, a column, a function call or a parenthesized expression.
	 */
	public static Expression parsePrimary(SqlTokenizer t) throws DriverException
	{
		TokenReader token = t.peek();
		switch (token.kind)
		{
			case SYMBOL:
				if (token.isSymbol("("))
				{
					t.next();
					Expression e = parseExpression(t);
					t.expect(")");
					return e;
				}
				// A sign right before a number belongs to the literal: -5 gives -5, +5 gives 5;
				// before anything else it is a syntax error.
				if ((token.isSymbol("-") || token.isSymbol("+")) && t.lookAhead(1).kind == TokenReader.Kind.NUMBER)
				{
					t.next();
					return new LiteralExpression(toNumber((token.isSymbol("-") ? "-" : "") + t.next().text));
				}
				break;
			case NUMBER:
				return new LiteralExpression(toNumber(t.next().text));
			case STRING:
				return new LiteralExpression(DbValue.of(t.next().value));
			case PARAMETER:
				return t.newParameter(t.next());
			case WORD:
				if (token.is("NULL"))
				{
					t.next();
					return new LiteralExpression(DbValue.getNullValue());
				}
				if (token.is("TRUE") || token.is("FALSE"))
				{
					t.next();
					// Read from the peeked token, which next() has just consumed.
					return new LiteralExpression(DbValue.of(token.is("TRUE")));
				}
				// A name followed by '(' is a call; a reserved word never is, so IN (...) is not
				// read as one.
				if (!isReserved(token) && t.lookAhead(1).isSymbol("("))
					return parseFunction(t);
				if (!isReserved(token))
					return parseColumn(t);
				break;
			case IDENTIFIER:
				// A quoted identifier is always a column, even when '(' follows.
				return parseColumn(t);
			default:
				break;
		}
		throw t.syntaxError("an expression");
	}

	private static Expression parseFunction(SqlTokenizer t) throws DriverException
	{
		String name = t.next().text;
		t.expect("(");
		SqlList<Expression> args = new SqlList<Expression>();
		// COUNT(*) keeps * as a column argument; f() gets no arguments.
		if (t.accept("*"))
		{
			args.add(new ColumnExpression("*"));
		}
		else if (!t.peek().isSymbol(")"))
		{
			do
			{
				args.add(parseExpression(t));
			}
			while (t.accept(","));
		}
		t.expect(")");
		return new FunctionCall(name, args);
	}

	/**
	 * Reads [[schema.]table.]column or [table.]*.
	 */
	private static Expression parseColumn(SqlTokenizer t) throws DriverException
	{
		SqlList<String> parts = new SqlList<String>();
		parts.add(t.next().value);
		while (t.peek().isSymbol("."))
		{
			t.next();
			if (t.accept("*"))
			{
				parts.add("*");
				// * ends the name: after a.* any further '.' is left unread.
				break;
			}
			parts.add(parseName(t, "a name after '.'"));
		}
		// The last part is the column; the parts before it name its table.
		String name = parts.remove(parts.size() - 1);
		TableRef table = null;
		// a.c gives table a; s.t.c gives schema s and table t; with five parts or more only the
		// three before the column are kept.
		if (parts.size() == 1)
			table = new TableRef(parts.get(0));
		else if (parts.size() == 2)
			table = new TableRef(null, parts.get(0), parts.get(1));
		else if (parts.size() > 2)
			table = new TableRef(parts.get(parts.size() - 3), parts.get(parts.size() - 2), parts.get(parts.size() - 1));
		return new ColumnExpression(table, name);
	}

	/**
	 * A number literal's value: a long when it is a whole number that fits, else a decimal.
	 */
	private static Object toNumber(String text)
	{
		BigDecimal value = new BigDecimal(text);
		// Only plain digits can become a long; 1.0 and 1e3 stay BigDecimal.
		if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0)
		{
			try
			{
				// Whole numbers past the long range, e.g. 9223372036854775808, stay BigDecimal.
				return value.longValueExact();
			}
			catch (ArithmeticException ex)
			{
				return value;
			}
		}
		return value;
	}
}
