package BribeBex;

/**
 * The parts of a script, in the order it is built from them: names as text and statements. The
 * script text has one part a line.
 */
class TaskHolder extends SqlList<Object> {
	private static final long serialVersionUID = 1L;

	public TaskHolder(TaskHolder parent) {
	}

	/** The first statement among the parts, or null. */
	public SqlStatement getStatement() {
		for (Object part : this) {
			// Only the first statement is returned; later ones are passed over.
			if (part instanceof SqlStatement) return (SqlStatement) part;
		}
		return null;
	}

	/** The script text: each part on its own line. */
	public String getText() {
		StringBuilder text = new StringBuilder();
		for (Object part : this) {
			// Parts are joined by "\n" with no trailing newline; a null part prints as "null".
			if (text.length() > 0) text.append('\n');
			text.append(part);
		}
		return text.toString();
	}
}
