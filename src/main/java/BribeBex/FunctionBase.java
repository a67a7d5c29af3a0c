package BribeBex;

/**
 * Base of scalar functions that compute a text result from their text arguments.
 */
public abstract class FunctionBase
{
	/**
	 * Arguments arrive as text; FunctionRegistry passes null elements for null values.
	 */
	public abstract String evaluate(String[] args) throws DriverException;
}
