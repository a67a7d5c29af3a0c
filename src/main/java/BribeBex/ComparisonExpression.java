package BribeBex;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * A comparison: left op right, left [NOT] IN (list), left [NOT] LIKE pattern, or left IS [NOT]
 * NULL (right is null). The modifier is true for the NOT forms.
 */
public class ComparisonExpression extends ConditionExpression
{
	private final Expression left;
	private final Comparison operator;
	private final Expression right;
	private final boolean modifier;

	public ComparisonExpression(Expression left, Comparison operator, Expression right, boolean not)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
		this.modifier = not;
	}

	public Expression getLeft()
	{
		return left;
	}

	public Comparison getOperator()
	{
		return operator;
	}

	public Expression getRight()
	{
		return right;
	}

	/**
	 * True for NOT IN, NOT LIKE and IS NOT NULL.
	 */
	public boolean getModifier()
	{
		return modifier;
	}

	@Override
	public boolean isDeterminate(boolean aggregate)
	{
		// right is null for IS NULL, so then only the left side must be constant.
		return ExpressionUtil.isConstant(left, aggregate) && (right == null || ExpressionUtil.isConstant(right, aggregate));
	}

	/**
	 * The result when both sides are constant, with SQL's three-valued logic; otherwise null.
	 */
	@Override
	public DbValue evaluate(boolean aggregate) throws DriverException
	{
		// A comparison that is not constant evaluates to NULL here rather than failing.
		if (!isDeterminate(aggregate))
			return DbValue.getNullValue();
		DbValue l = ExpressionUtil.evaluateConstant(left, aggregate);
		Boolean result;
		if (operator == Comparison.IS_NULL)
		{
			// IS NULL is never unknown; it gives true or false, and the NOT form flips it below.
			result = l.isNull();
		}
		else if (operator == Comparison.IN)
		{
			// SQL rules: true on any match, else NULL if any element compared as NULL, else false.
			// 1 IN (2, NULL) is NULL; 1 IN (1, NULL) is true.
			result = Boolean.FALSE;
			if (l.isNull())
				result = null;
			else
			{
				// For IN, right must be an InListExpression.
				for (Expression e : ((InListExpression)right).getValues())
				{
					Boolean eq = compare(l, ExpressionUtil.evaluateConstant(e, aggregate), Comparison.EQUAL);
					if (eq == null)
						result = null;
					else if (eq)
					{
						result = Boolean.TRUE;
						break;
					}
				}
			}
		}
		else
		{
			result = compare(l, ExpressionUtil.evaluateConstant(right, aggregate), operator);
		}
		if (result == null)
			return DbValue.getNullValue();
		// XOR applies NOT: NOT IN over a false result gives true. A NULL result stays NULL for
		// both forms.
		return (result ^ modifier) ? DbValue.getTrueValue() : DbValue.getFalseValue();
	}

	/**
	 * Compares two values; null when either is null. Numbers compare by value, and a number with
	 * text that reads as a number too; everything else compares as text.
	 */
	static Boolean compare(DbValue l, DbValue r, Comparison op)
	{
		if (l.isNull() || r.isNull())
			return null;
		if (op == Comparison.LIKE)
			return likeToPattern(r.asString("")).matcher(l.asString("")).matches();
		int c;
		BigDecimal ln = toNumber(l), rn = toNumber(r);
		// Numeric only when one side is a number and both parse. 10 against '9' gives 10 > 9, but
		// '10' against '9' compares as text and gives '10' < '9'.
		boolean numeric = (isNumber(l) || isNumber(r)) && ln != null && rn != null;
		// Otherwise, with a boolean on either side, false sorts before true; a side that is not
		// boolean is read with getBoolean(false).
		if (numeric)
			c = ln.compareTo(rn);
		else if (l.getValueType() == ValueType.BOOLEAN || r.getValueType() == ValueType.BOOLEAN)
			c = Boolean.compare(l.getBoolean(false), r.getBoolean(false));
		else
			c = l.asString("").compareTo(r.asString(""));
		switch (op)
		{
			case EQUAL: return c == 0;
			case NOT_EQUAL: return c != 0;
			case LESS_THAN: return c < 0;
			case GREATER_THAN: return c > 0;
			case LESS_EQUAL: return c <= 0;
			case GREATER_EQUAL: return c >= 0;
			// IN and IS NULL have no order and give NULL here.
			default: return null;
		}
	}

	private static boolean isNumber(DbValue v)
	{
		return v.getValueType() == ValueType.LONG || v.getValueType() == ValueType.DECIMAL;
	}

	private static BigDecimal toNumber(DbValue v)
	{
		try
		{
			// Trimmed, so " 42 " reads as 42; any text BigDecimal rejects gives null.
			return new BigDecimal(v.asString("").trim());
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
	}

	/**
	 * A LIKE pattern as a regular expression: % is any text and _ any one character.
	 */
	public static Pattern likeToPattern(String like)
	{
		StringBuilder regex = new StringBuilder();
		// Every other character is quoted, so "." or "*" match literally; there is no escape for %
		// or _.
		for (char ch : like.toCharArray())
		{
			if (ch == '%')
				regex.append(".*");
			else if (ch == '_')
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(ch)));
		}
		// DOTALL lets % and _ match line breaks too; matches() in compare needs the whole text to
		// match.
		return Pattern.compile(regex.toString(), Pattern.DOTALL);
	}

	@Override
	public void accept(ConditionVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}

	@Override
	public Object clone()
	{
		// right is null for IS NULL, so it is cloned only when present.
		return new ComparisonExpression((Expression)left.clone(), operator, right == null ? null : (Expression)right.clone(), modifier);
	}
}
