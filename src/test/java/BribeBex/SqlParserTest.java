/*
 * Parses single statements with QueryBuilder2 and walks the resulting trees to check statement
 * classes, operator precedence, literal and parameter forms, and that printing back to text is
 * stable. The last test checks the messages and failures of malformed input.
 */
package BribeBex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The parser rules the driver's own queries rest on, and its syntax errors.
 */
class SqlParserTest
{
	private static SqlStatement parse(String sql) throws Exception
	{
		return QueryBuilder2.parse(sql).getStatement();
	}

	@Test
	void selectStarFromBracketedTableWithLimit() throws Exception
	{
		// Brackets let a table name hold a colon.
		SelectStatement s = (SelectStatement)parse("SELECT * FROM [my:table] LIMIT 100");
		assertTrue(((ColumnExpression)s.getItems().get(0)).isWildcard());
		assertEquals("my:table", s.getTable().getName());
		assertEquals(100, s.getLimit());
	}

	@Test
	void whereWithAndOrNotAndParenthesesKeepsPrecedence() throws Exception
	{
		// NOT binds to x = 1 and AND binds tighter than OR, so the tree is (NOT x = 1) OR (y =
		// 'a''b' AND z = ?).
		SelectStatement s = (SelectStatement)parse("SELECT a FROM t WHERE NOT x = 1 OR (y = 'a''b' AND z = ?)");
		LogicalCondition or = (LogicalCondition)s.getWhereClause();
		assertEquals(LogicalOperator.Or, or.getOperator());
		assertInstanceOf(NotExpression.class, or.getLeft());
		LogicalCondition and = (LogicalCondition)or.getRight();
		assertEquals(LogicalOperator.And, and.getOperator());
		ComparisonExpression y = (ComparisonExpression)and.getLeft();
		// A doubled quote inside a literal becomes one quote.
		assertEquals("a'b", ((LiteralExpression)y.getRight()).getValue().asString(null));
		// The first ? is named @1.
		assertEquals("@1", ((LiteralExpression)((ComparisonExpression)and.getRight()).getRight()).getName());
	}

	@Test
	void predicatesInLikeIsNullAndComparisons() throws Exception
	{
		SelectStatement s = (SelectStatement)parse(
				"SELECT * FROM t WHERE k NOT IN ('a', 'b') AND k LIKE 'x%' AND v IS NOT NULL AND n <= -2");
		// AND groups to the left, giving (((NOT IN AND LIKE) AND IS NOT NULL) AND <=), so the last
		// predicate is the top's right side.
		LogicalCondition top = (LogicalCondition)s.getWhereClause();
		ComparisonExpression le = (ComparisonExpression)top.getRight();
		assertEquals(Comparison.LESS_EQUAL, le.getOperator());
		// The minus sign is part of the literal, which is read as a long.
		assertEquals(-2L, ((LiteralExpression)le.getRight()).getValue().getObject());
		ComparisonExpression isNull = (ComparisonExpression)((LogicalCondition)top.getLeft()).getRight();
		assertEquals(Comparison.IS_NULL, isNull.getOperator());
		// The modifier flag marks the NOT of IS NOT NULL, as it does for NOT IN below.
		assertTrue(isNull.getModifier());
		// Three steps to the left reach the first predicate.
		ComparisonExpression in = (ComparisonExpression)((LogicalCondition)((LogicalCondition)top.getLeft()).getLeft()).getLeft();
		assertEquals(Comparison.IN, in.getOperator());
		assertTrue(in.getModifier());
		assertEquals(2, ((InListExpression)in.getRight()).getValues().size());
	}

	@Test
	void selectListWithFunctionAliasAndOrderBy() throws Exception
	{
		SelectStatement s = (SelectStatement)parse("SELECT ASCII(Value) AS code, t.RedisKey FROM Items t ORDER BY RedisKey DESC");
		FunctionCall f = (FunctionCall)s.getItems().get(0).getExpression();
		assertEquals("ASCII", f.getName());
		assertEquals("code", s.getItems().get(0).getName());
		// The qualifier of t.RedisKey is kept as a table reference named t.
		assertEquals("t", s.getItems().get(1).getTable().getName());
		// The alias follows the table name without AS.
		assertEquals("t", s.getTable().getAlias());
		assertTrue(s.getOrderBy().get(0).isDescending());
	}

	@Test
	void insertUpdateDeleteAndExec() throws Exception
	{
		InsertStatement i = (InsertStatement)parse("INSERT INTO t (RedisKey, Value) VALUES ('k', ?)");
		assertEquals("Value", i.getItems().get(1).getName());
		// One value per listed column, the ? included.
		assertEquals(2, i.getValues().size());
		UpdateStatement u = (UpdateStatement)parse("UPDATE t SET Value = 'v', Score = 2 WHERE RedisKey = 'k'");
		assertEquals(2, u.getItems().size());
		assertInstanceOf(ComparisonExpression.class, u.getWhereClause());
		DeleteStatement d = (DeleteStatement)parse("DELETE FROM t WHERE RedisKey IN ('a')");
		assertEquals("t", d.getTable().getName());
		ExecuteStatement e = (ExecuteStatement)parse("EXEC RunCommand Command = 'GET k', @Db = 1");
		assertEquals("RunCommand", e.getProcedureName());
		// The @ is not part of the stored parameter name.
		assertEquals("Db", e.getItems().get(1).getName());
	}

	@Test
	void statementKeywordsChooseTheStatementClass() throws Exception
	{
		// DROP TABLE parses to CreateTableStatement, with IF EXISTS accepted.
		assertInstanceOf(CreateTableStatement.class, parse("DROP TABLE IF EXISTS [t]"));
		assertInstanceOf(SchemaStatement.class, parse("DROP SCHEMA s"));
		// The brackets and the trailing semicolon are not part of the database name.
		assertEquals("db", ((UseStatement)parse("USE [db];")).getDatabase());
		// NativeExecute keeps the rest as raw text, the inner semicolon included and the final one
		// dropped.
		assertEquals("GET k; GET j", ((NativeExecuteStatement)parse("NativeExecute GET k; GET j;")).getStatement());
		// CACHE SCHEMA CACHE gives a clause that caches only the schema.
		assertTrue(((CacheClause)parse("CACHE SCHEMA CACHE")).isSchemaOnly());
	}

	@Test
	void formattedStatementParsesToTheSameText() throws Exception
	{
		String sql = "SELECT [a] FROM [t] WHERE ([x] = 1 OR [y] <> 'q') AND [z] LIKE 'p%' ORDER BY [a] ASC LIMIT 5";
		// The text is already in printed form, with bracketed names, spaced operators and an
		// explicit ASC, so printing it gives it back unchanged.
		assertEquals(sql, parse(sql).toString());
		// Parsing the printed text again gives the same text, so the format is stable.
		assertEquals(sql, parse(parse(sql).toString()).toString());
	}

	@Test
	void syntaxErrorsNameThePlace()
	{
		DriverException e = assertThrows(DriverException.class, () -> parse("SELECT * FROM t WHERE a = "));
		// A statement cut off after = reports that it ended early.
		assertTrue(e.getMessage().contains("ended prematurely"), e.getMessage());
		e = assertThrows(DriverException.class, () -> parse("SELECT * FROM t LIMIT ten"));
		// The message quotes the token that is not a number, in brackets.
		assertTrue(e.getMessage().contains("[ten]"), e.getMessage());
		// An unclosed string literal.
		assertThrows(DriverException.class, () -> parse("SELECT * FROM t WHERE a = 'open"));
		// An unknown leading keyword.
		assertThrows(DriverException.class, () -> parse("MERGE t"));
	}
}
