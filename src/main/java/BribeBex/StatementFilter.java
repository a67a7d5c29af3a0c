package BribeBex;

/**
 * The statement kinds (first keywords such as INSERT or DROP) a data source does not run.
 */
public class StatementFilter {
	public String[] unsupported = new String[0];

	public boolean isSupported(String statement) {
		// Supported means not listed in unsupported.
		return !Settings.contains(unsupported, statement, true);
	}
}
