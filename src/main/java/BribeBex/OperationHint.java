package BribeBex;

/**
 * The statement an operation is wanted for: its first keyword (SELECT, INSERT, UPDATE, DELETE).
 */
public class OperationHint {
	public final String statement;

	public OperationHint(String statement) {
		// The statement is kept as given, with no trimming or case folding.
		this.statement = statement;
	}
}
