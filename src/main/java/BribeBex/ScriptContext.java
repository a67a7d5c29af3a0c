package BribeBex;

/**
 * Something a script call is made from: it gives the context of the run.
 */
public interface ScriptContext {
	/**
	 * The run context the script call is made in.
	 */
	ExecContext getExecContext();
}
