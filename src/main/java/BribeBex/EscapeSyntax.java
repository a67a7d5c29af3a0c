/*
 * Provides default lexical settings for parsing statement text through overridable methods: a
 * backslash prefix and escape, three charset prefixes, two placeholder markers and an operator
 * character set. DEFAULT is a subclass that overrides nothing.
 */
package BribeBex;

public abstract class EscapeSyntax
{
	public static final EscapeSyntax DEFAULT = new DefaultEscapeSyntax();

	/**
	 * Each call builds a new array, so a caller may change it without affecting later calls.
	 */
	public char[] getPrefixChars()
	{
		return new char[] { '\\' };
	}

	public char[] getEscapeChars()
	{
		return new char[] { '\\' };
	}

	public String[] getCharsetPrefixes()
	{
		return new String[] { "_latin1", "_utf8", "N" };
	}

	public String[] getPlaceholderMarkers()
	{
		return new String[] { "?", "@" };
	}

	public String getSpecialCharacters()
	{
		return "!<=>*,+-%/|&";
	}

	public TokenReader getTypeMapping(ColumnType type) throws Exception
	{
		return TokenReader.NONE;
	}

	static final class DefaultEscapeSyntax
		extends EscapeSyntax
	{

	}
}
