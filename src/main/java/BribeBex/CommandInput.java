package BribeBex;

/**
 * A text a command is given: its SQL source, or the document it works on.
 */
class CommandInput {
	private final String content;

	public CommandInput(String content) {
		this.content = content;
	}

	/**
	 * Same text as getContent.
	 */
	public String getText() {
		return content;
	}

	public String getContent() {
		return content;
	}
}
