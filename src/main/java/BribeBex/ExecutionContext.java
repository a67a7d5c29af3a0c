package BribeBex;

/**
 * What a statement is evaluated in: the parameter values a write builder evaluates it with.
 */
class ExecutionContext {
	private final ParameterContext parameters;

	public ExecutionContext(ParameterContext parameters) {
		this.parameters = parameters;
	}

	/** The parameter values the statement runs with (null when it has none). */
	public ParameterContext getParameters() {
		return parameters;
	}
}
