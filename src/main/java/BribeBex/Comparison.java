package BribeBex;

/**
 * The operator of a comparison. NOT IN, NOT LIKE and IS NOT NULL are IN, LIKE and IS_NULL with the
 * NOT modifier of the comparison.
 */
public enum Comparison
{
	EQUAL("="), NOT_EQUAL("<>"), LESS_THAN("<"), GREATER_THAN(">"), LESS_EQUAL("<="), GREATER_EQUAL(">="),
	LIKE("LIKE"), IN("IN"), IS_NULL("IS NULL");

	private final String symbol;

	Comparison(String symbol)
	{
		this.symbol = symbol;
	}

	/**
	 * The operator written as the symbol, such as "<=" or "!="; null for any other text.
	 */
	public static Comparison fromSymbol(String text)
	{
		// "!=" is accepted as another spelling of "<>".
		if (text.equals("!="))
			return NOT_EQUAL;
		// Only the six symbolic operators match; this relies on LIKE being declared right after
		// them.
		for (Comparison c : values())
			if (c.symbol.equals(text) && c.ordinal() < LIKE.ordinal())
				return c;
		return null;
	}

	@Override
	public String toString()
	{
		return symbol;
	}
}
