package BribeBex;

/**
 * Names of connection properties the query executors read through DataConnection.getBooleanProperty.
 */
final class ConnectionProperty {
	/** When true, a KeyedQuery runs its query as an AutoCommitStatement and returns that result. */
	static final String SupportLastResultQuery = "SupportLastResultQuery";

	/**
	 * Holds names only; never instantiated.
	 */
	private ConnectionProperty() {
	}
}
