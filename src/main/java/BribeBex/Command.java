package BribeBex;

/**
 * A stored procedure of the connector: it reads its parameters from the context and emits rows.
 */
public interface Command {
	String getDescription();

	/**
	 * Rows are emitted through the context, not returned.
	 */
	void execute(CommandContext context) throws DriverException;
}
