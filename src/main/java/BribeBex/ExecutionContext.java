package BribeBex;

/**
 * What a request or command is built in: the session it belongs to and the parameters of the
 * statement being run (null for none).
 */
class ExecutionContext {
	private final long sessionId;
	private final QueryParameters parameters;

	public ExecutionContext(long sessionId, QueryParameters parameters) {
		this.sessionId = sessionId;
		this.parameters = parameters;
	}

	public long getSessionId() {
		return sessionId;
	}

	public QueryParameters getParameters() {
		return parameters;
	}
}
