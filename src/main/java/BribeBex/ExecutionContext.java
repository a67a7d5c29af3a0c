package BribeBex;

/**
 * What a write builder evaluates the values of a statement with: the parameter values the
 * statement runs with (null when it has none).
 */
class ExecutionContext {
	private final ParameterContext parameters;

	public ExecutionContext(ParameterContext parameters) {
		this.parameters = parameters;
	}

	public ParameterContext getParameters() {
		return parameters;
	}
}
