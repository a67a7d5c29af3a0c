package BribeBex;

/**
 * What a request is built, sent and evaluated in: the session's node group and the deadline for
 * the parallel requests, or the parameter values a write builder evaluates a statement with.
 */
class ExecutionContext {
	private final RowLock session;
	private final long deadline;
	private final ParameterContext parameters;

	public ExecutionContext(ParameterContext parameters) {
		this.session = null;
		this.deadline = -1;
		this.parameters = parameters;
	}

	/** The parameter values the statement runs with (null when it has none). */
	public ParameterContext getParameters() {
		return parameters;
	}
}
