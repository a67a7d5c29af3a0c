package BribeBex;

/**
 * A command given as text ("info server", "set k 'a b'"): the words are sent as they are, the
 * first being the command name.
 */
class DirectCommand extends BasicCommand {
	private final String text;

	public DirectCommand(String text) {
		super(tokenize(text));
		this.text = text;
		this.type = RedisCommand.CommandType.DIRECTLY;
	}

	@Override
	protected int writeTo(BatchOut out, SendOptions options) throws DriverException {
		// This writes a RESP array: "*3\r\n", then each word as a bulk string. For "set k 'a b'"
		// the words are set, k and "a b".
		String[] words = parts.get(0);
		// Blank text writes nothing and counts 0 commands.
		if (words.length == 0) return 0;
		try {
			out.writeByte('*');
			out.write(BatchOut.toBytes(Settings.formatInt(words.length), CHARSET));
			out.write(CRLF);
			for (String word : words) writeBulk(word, out);
		} catch (java.io.IOException e) {
			throw ErrorFactory2.wrap(e);
		}
		return 1;
	}

	@Override
	public Object appendCommands(StringBuilder cmd, Object data) {
		cmd.append(text);
		return null;
	}

	/**
	 * Splits on blanks; single or double quotes keep blanks in a word, and a backslash inside
	 * double quotes escapes the next character.
	 */
	static String[] tokenize(String text) {
		java.util.List<String> words = new java.util.ArrayList<String>();
		StringBuilder word = null;
		char quote = 0;
		// A null text gives no words.
		for (int i = 0; text != null && i < text.length(); i++) {
			char c = text.charAt(i);
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				} else if (c == '\\' && quote == '"' && i + 1 < text.length()) {
					char next = text.charAt(++i);
					word.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 't' ? '\t' : next);
				} else {
					word.append(c);
				}
			} else if (Character.isWhitespace(c)) {
				if (word != null) {
					words.add(word.toString());
					word = null;
				}
			} else {
				// A quote also opens a word, so '' gives an empty word and a"b c"d gives the one
				// word "ab cd". An unclosed quote runs to the end of the text.
				if (word == null) word = new StringBuilder();
				if (c == '"' || c == '\'') quote = c;
				else word.append(c);
			}
		}
		if (word != null) words.add(word.toString());
		return words.toArray(new String[words.size()]);
	}
}
