package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens (TokenReader) on demand, following the rules of an EscapeSyntax.
 * It reads plain words; names in [brackets], "double quotes" or `back quotes`; 'strings' with ''
 * doubled and backslash escapes (and charset prefixes such as N'..'); numbers; parameter markers
 * ? @name @@name; operators and punctuation. Comments (-- and /* *&#47;) are skipped. The statement
 * parsers read the tokens through it, and it keeps the parameter markers met while parsing.
 */
public class SqlTokenizer
{
	private final String sql;
	private final EscapeSyntax syntax;
	/**
	 * Tokens scanned but not yet consumed, with index 0 the current one. Once END is buffered,
	 * nothing is scanned past it.
	 */
	private final List<TokenReader> ahead = new ArrayList<TokenReader>();
	/**
	 * Offset where the next scan starts. It lies past every buffered token.
	 */
	private int scanPos;
	private int parameterCount;
	private final SqlList<SqlParameter> parameters = new SqlList<SqlParameter>();

	public SqlTokenizer(String sql)
	{
		this(sql, EscapeSyntax.DEFAULT);
	}

	public SqlTokenizer(String sql, EscapeSyntax syntax)
	{
		// Null text is read as empty, so the first token is END.
		this.sql = sql == null ? "" : sql;
		this.syntax = syntax;
	}

	public String getText()
	{
		return sql;
	}

	/**
	 * The current token, not consumed.
	 */
	public TokenReader peek() throws DriverException
	{
		return lookAhead(0);
	}

	public TokenReader currentToken() throws DriverException
	{
		return peek();
	}

	/**
	 * The token n places after the current one (0 is the current one).
	 */
	public TokenReader lookAhead(int n) throws DriverException
	{
		while (ahead.size() <= n)
		{
			// Looking beyond the end gives the END token again instead of scanning further.
			if (!ahead.isEmpty() && ahead.get(ahead.size() - 1).isEnd())
				return ahead.get(ahead.size() - 1);
			ahead.add(scan());
		}
		return ahead.get(n);
	}

	/**
	 * Consumes the current token and returns it.
	 */
	public TokenReader next() throws DriverException
	{
		TokenReader token = peek();
		// END is never removed, so next() at the end keeps returning it.
		if (!token.isEnd())
			ahead.remove(0);
		return token;
	}

	public TokenReader nextToken() throws DriverException
	{
		return next();
	}

	public void skip() throws DriverException
	{
		next();
	}

	public void advance() throws DriverException
	{
		next();
	}

	/**
	 * Consumes the current token if it is the given keyword or symbol, else throws a syntax error.
	 */
	public TokenReader expect(String keyword) throws DriverException
	{
		TokenReader token = peek();
		if (token.is(keyword) || token.isSymbol(keyword))
			return next();
		throw syntaxError("'" + keyword + "'");
	}

	/**
	 * Consumes the current token if it is the given keyword and tells whether it was.
	 */
	public boolean accept(String keyword) throws DriverException
	{
		TokenReader token = peek();
		if (token.is(keyword) || token.isSymbol(keyword))
		{
			next();
			return true;
		}
		return false;
	}

	/**
	 * True at the end of the statement: no token is left but a final ";".
	 */
	public boolean isEnd() throws DriverException
	{
		TokenReader token = peek();
		// A lone trailing ";" counts as the end, so "SELECT 1;" and "SELECT 1" both end after 1.
		return token.isEnd() || (token.equals(TokenReader.TERMINATOR) && lookAhead(1).isEnd());
	}

	public boolean isAtEnd() throws DriverException
	{
		return isEnd();
	}

	/**
	 * Takes the rest of the text from the current token on, as written and without a final ";",
	 * as one TEXT token; the end token when nothing is left.
	 */
	public TokenReader readRemainder() throws DriverException
	{
		TokenReader token = peek();
		if (token.isEnd())
			return token;
		int start = token.position;
		int end = sql.length();
		// Trims trailing blanks, then one ";", then blanks again. At token "a" of "SET x = a b ;
		// " this gives TEXT "a b".
		while (end > start && Character.isWhitespace(sql.charAt(end - 1)))
			end--;
		if (end > start && sql.charAt(end - 1) == ';')
			end--;
		while (end > start && Character.isWhitespace(sql.charAt(end - 1)))
			end--;
		// The buffered tokens lie inside the text taken, so they are dropped.
		ahead.clear();
		// If a ";" was cut off, scanning resumes just before it. The next tokens are then that ";"
		// and END, which isEnd() treats as the end.
		scanPos = end;
		if (end == start)
			return peek();
		String text = sql.substring(start, end);
		return new TokenReader(TokenReader.Kind.TEXT, text, text, start);
	}

	/**
	 * The offset of the current token in the text.
	 */
	public int getPosition() throws DriverException
	{
		return peek().position;
	}

	public DriverException createError(String message)
	{
		return SqlMessages.error(message);
	}

	public DriverException error(String message)
	{
		return SqlMessages.error(message);
	}

	public DriverException createSyntaxError(String message)
	{
		return SqlMessages.error(message);
	}

	/**
	 * A syntax error at the current token, saying what was expected there.
	 */
	public DriverException syntaxError(String expected) throws DriverException
	{
		TokenReader token = peek();
		if (token.isEnd())
			return SqlMessages.error(SqlMessages.format("Syntax error: the statement ended prematurely. Expected {0}.", expected));
		// Positions are 0-based character offsets into the text.
		return SqlMessages.error(SqlMessages.format("Syntax error near [{0}] at position {1}. Expected {2}.", token.text, token.position, expected));
	}

	/**
	 * Makes the parameter node for a marker token: "@name" as written, or "@n" for the n-th "?".
	 */
	public LiteralExpression newParameter(TokenReader marker)
	{
		LiteralExpression parameter;
		if (marker.text.equals("?"))
		{
			// Only "?" is numbered. Named markers get index 0 and keep their text, so "? @a ?"
			// gives @1, @a and @2.
			parameterCount++;
			parameter = new LiteralExpression("@" + parameterCount, parameterCount);
		}
		else
		{
			parameter = new LiteralExpression(marker.text, 0);
		}
		// Markers are recorded in the order the parser asks for them.
		parameters.add(parameter);
		return parameter;
	}

	/**
	 * The parameter markers met so far, in order.
	 */
	public SqlList<SqlParameter> getParameters()
	{
		// The live list, not a copy, so markers met later still show up in it.
		return parameters;
	}

	private TokenReader scan() throws DriverException
	{
		int n = sql.length();
		// whitespace and comments
		while (scanPos < n)
		{
			char c = sql.charAt(scanPos);
			if (Character.isWhitespace(c))
				scanPos++;
			else if (c == '-' && sql.startsWith("--", scanPos))
			{
				int eol = sql.indexOf('\n', scanPos);
				// A -- comment runs to the end of the line, or of the text when no newline
				// follows.
				scanPos = eol < 0 ? n : eol + 1;
			}
			else if (c == '/' && sql.startsWith("/*", scanPos))
			{
				int close = sql.indexOf("*/", scanPos + 2);
				if (close < 0)
					throw SqlMessages.error(SqlMessages.format("Syntax error: the comment at position {0} is not closed.", scanPos));
				scanPos = close + 2;
			}
			else
				break;
		}
		int start = scanPos;
		if (start >= n)
			return new TokenReader(TokenReader.Kind.END, "", null, n);

		char c = sql.charAt(start);
		if (c == '[')
			return quoted(start, ']', TokenReader.Kind.IDENTIFIER, false);
		if (c == '"')
			return quoted(start, '"', TokenReader.Kind.IDENTIFIER, false);
		if (c == '`')
			return quoted(start, '`', TokenReader.Kind.IDENTIFIER, false);
		// Only single-quoted strings honour escape characters. Quoted names end only at their
		// closing character.
		if (c == '\'')
			return quoted(start, '\'', TokenReader.Kind.STRING, true);
		for (String prefix : syntax.getCharsetPrefixes())
		{
			int quote = start + prefix.length();
			// A prefix counts only when a quote follows it directly, and case is ignored. So N'x'
			// is a string, while Name stays a word.
			if (quote < n && sql.charAt(quote) == '\'' && sql.regionMatches(true, start, prefix, 0, prefix.length()))
			{
				TokenReader s = quoted(quote, '\'', TokenReader.Kind.STRING, true);
				// The token text keeps the prefix and quotes, and the value is unescaped. N'a''b'
				// has the value a'b.
				return new TokenReader(TokenReader.Kind.STRING, sql.substring(start, scanPos), s.value, start);
			}
		}
		// ".5" starts a number, while a lone "." falls through to the symbols.
		if (Character.isDigit(c) || (c == '.' && start + 1 < n && Character.isDigit(sql.charAt(start + 1))))
			return number(start);
		// Markers are tried in the syntax's order, and the first match wins.
		for (String marker : syntax.getPlaceholderMarkers())
		{
			if (sql.startsWith(marker, start))
			{
				scanPos = start + marker.length();
				// A named marker may appear doubled, as in @@name, and takes the word characters
				// after it. A "?" always stands alone.
				if (!marker.equals("?"))
				{
					if (sql.startsWith(marker, scanPos))
						scanPos += marker.length();
					while (scanPos < n && isWordChar(sql.charAt(scanPos)))
						scanPos++;
				}
				String text = sql.substring(start, scanPos);
				return new TokenReader(TokenReader.Kind.PARAMETER, text, text, start);
			}
		}
		// '#' may start a word, but '$' may only continue one.
		if (isWordStart(c))
		{
			scanPos = start + 1;
			while (scanPos < n && isWordChar(sql.charAt(scanPos)))
				scanPos++;
			String text = sql.substring(start, scanPos);
			return new TokenReader(TokenReader.Kind.WORD, text, text, start);
		}
		// Two-character operators are tried before single ones, so "<=" is not read as "<" then
		// "=".
		if (start + 1 < n)
		{
			String two = sql.substring(start, start + 2);
			if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||"))
			{
				scanPos = start + 2;
				return new TokenReader(TokenReader.Kind.SYMBOL, two, two, start);
			}
		}
		// "(),.;" are always symbols. Other characters are symbols only when the syntax lists them
		// as special.
		if ("(),.;".indexOf(c) >= 0 || syntax.getSpecialCharacters().indexOf(c) >= 0)
		{
			scanPos = start + 1;
			String text = String.valueOf(c);
			return new TokenReader(TokenReader.Kind.SYMBOL, text, text, start);
		}
		throw SqlMessages.error(SqlMessages.format("Syntax error: unexpected character [{0}] at position {1}.", String.valueOf(c), start));
	}

	/**
	 * Reads a quoted token starting at the opening character; the closing character is escaped by
	 * doubling it, and in strings also by an escape character of the syntax.
	 */
	private TokenReader quoted(int start, char close, TokenReader.Kind kind, boolean escapes) throws DriverException
	{
		StringBuilder value = new StringBuilder();
		int i = start + 1;
		int n = sql.length();
		while (true)
		{
			if (i >= n)
				throw SqlMessages.error(SqlMessages.format("Syntax error: the quoted text at position {0} is not closed.", start));
			char c = sql.charAt(i);
			// Escapes are tested before the closing character, so with a backslash escape 'a\'b'
			// reads as a'b.
			if (escapes && isEscapeChar(c) && i + 1 < n)
			{
				value.append(sql.charAt(i + 1));
				i += 2;
			}
			else if (c == close)
			{
				// A doubled closing character stands for one: 'it''s' gives it's, and [a]]b] gives
				// a]b.
				if (i + 1 < n && sql.charAt(i + 1) == close)
				{
					value.append(close);
					i += 2;
				}
				else
				{
					i++;
					break;
				}
			}
			else
			{
				value.append(c);
				i++;
			}
		}
		scanPos = i;
		// The text is the raw slice with its quotes, and the value is the unescaped content.
		return new TokenReader(kind, sql.substring(start, i), value.toString(), start);
	}

	private TokenReader number(int start)
	{
		int n = sql.length();
		int i = start;
		while (i < n && Character.isDigit(sql.charAt(i)))
			i++;
		// A trailing dot belongs to the number, so "1." is one token.
		if (i < n && sql.charAt(i) == '.')
		{
			i++;
			while (i < n && Character.isDigit(sql.charAt(i)))
				i++;
		}
		// An exponent is taken only when digits follow e, e+ or e-. In "1e" or "2ex" the e starts
		// the next token.
		if (i + 1 < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E'))
		{
			int j = i + 1;
			if (sql.charAt(j) == '+' || sql.charAt(j) == '-')
				j++;
			if (j < n && Character.isDigit(sql.charAt(j)))
			{
				i = j;
				while (i < n && Character.isDigit(sql.charAt(i)))
					i++;
			}
		}
		scanPos = i;
		String text = sql.substring(start, i);
		return new TokenReader(TokenReader.Kind.NUMBER, text, text, start);
	}

	private boolean isEscapeChar(char c)
	{
		for (char e : syntax.getEscapeChars())
			if (e == c)
				return true;
		return false;
	}

	private static boolean isWordStart(char c)
	{
		return Character.isLetter(c) || c == '_' || c == '#';
	}

	private static boolean isWordChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '$';
	}
}
