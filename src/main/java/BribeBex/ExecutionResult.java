package BribeBex;

/**
 * The result of one execution, and whether it was committed on its own (auto-commit).
 */
public class ExecutionResult {
	private final ResultSetObject result;
	private boolean autoCommit;

	public ExecutionResult(ResultSetObject result) {
		this.result = result;
	}

	public ResultSetObject getResult() {
		return result;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}
}
