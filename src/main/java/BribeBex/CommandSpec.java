package BribeBex;

/**
 * What a BaseCommand runs: the SQL source of the command and the input document given with it
 * (null when there is none).
 */
class CommandSpec {
	private final CommandInput source;
	private final CommandInput input;

	public CommandSpec(String sql, String input) {
		this.source = new CommandInput(sql);
		// Wrapped even when the input is null, so getInput never returns null; its text is null
		// then.
		this.input = new CommandInput(input);
	}

	public CommandInput getSource() {
		return source;
	}

	public CommandInput getInput() {
		return input;
	}
}
