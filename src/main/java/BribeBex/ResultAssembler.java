package BribeBex;

/**
 * The execution context under the name TableKeyCommand uses: the parameter values a table
 * statement runs with.
 */
class ResultAssembler extends ExecutionContext {
	/**
	 * This adds nothing to ExecutionContext; only the type differs.
	 */
	public ResultAssembler(ParameterContext parameters) {
		super(parameters);
	}
}
