package BribeBex;

/**
 * The SendOptions as seen by the command classes.
 */
class ExecutionOptions extends SendOptions {
	public ExecutionOptions(boolean clusterMode) {
		super(clusterMode);
	}
}
