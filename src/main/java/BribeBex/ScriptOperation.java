package BribeBex;

/**
 * An operation a script run can call by name (ExecContext.executeCommand): it works on the input
 * record and hands each result item to ExecContext.emit.
 */
public interface ScriptOperation {
	/**
	 * Results go out through context.emit, not through a return value.
	 */
	void run(ExecContext context, ResponseContext input) throws DriverException;
}
