package BribeBex;

/**
 * One token of SQL text read by SqlTokenizer. text is the token as written; value is its content:
 * an identifier without its brackets or quotes, a string literal without quotes, or null for the
 * end of the statement.
 */
public class TokenReader
{
	/** The kinds of token. */
	public enum Kind
	{
		/** A plain word: a keyword or an unquoted name. */
		WORD,
		/** A name in brackets, double quotes or back quotes. */
		IDENTIFIER,
		STRING,
		NUMBER,
		/** A parameter marker: "?", "@name" or "@@name". */
		PARAMETER,
		/** An operator or punctuation: ( ) , . ; = <> <= and so on. */
		SYMBOL,
		/** Raw text taken as it is, from SqlTokenizer.readRemainder(). */
		TEXT,
		END,
		NONE
	}

	/** The absence of a token. */
	public static final TokenReader NONE = new TokenReader(Kind.NONE, "", null, -1);

	/** The statement terminator ";". */
	public static final TokenReader TERMINATOR = new TokenReader(Kind.SYMBOL, ";", ";", -1);

	public final Kind kind;
	public final String text;
	public final String value;
	public final int position;

	public TokenReader(Kind kind, String text, String value, int position)
	{
		this.kind = kind;
		this.text = text;
		this.value = value;
		this.position = position;
	}

	/**
	 * True when the token is the given keyword (a plain word, compared ignoring case).
	 */
	public boolean is(String keyword)
	{
		// Only plain words match, so a bracketed [select] is never a keyword.
		return kind == Kind.WORD && text.equalsIgnoreCase(keyword);
	}

	public boolean matches(String keyword)
	{
		return is(keyword);
	}

	/**
	 * True when the token is the given operator or punctuation, such as "(" or "<=".
	 */
	public boolean isSymbol(String symbol)
	{
		return kind == Kind.SYMBOL && text.equals(symbol);
	}

	public boolean isEnd()
	{
		return kind == Kind.END;
	}

	/**
	 * Tokens are equal when they are of the same kind and written the same way.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof TokenReader))
			return false;
		TokenReader t = (TokenReader)o;
		// Position and value are left out, so the same token at two places is equal.
		return kind == t.kind && text.equals(t.text);
	}

	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, keeping equal tokens at equal hash codes.
		return kind.hashCode() * 31 + text.hashCode();
	}

	@Override
	public String toString()
	{
		// END prints a phrase for messages instead of its text.
		return kind == Kind.END ? "end of statement" : text;
	}
}
