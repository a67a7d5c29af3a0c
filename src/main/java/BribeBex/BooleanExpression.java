package BribeBex;

/**
 * An expression with a true, false or unknown result: the type of a WHERE clause.
 */
public abstract class BooleanExpression extends Expression
{
}
