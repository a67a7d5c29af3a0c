package BribeBex;

/**
 * Base of functions applied to a target text with further text arguments.
 */
public abstract class MultiArgFunctionBase
{
	/**
	 * Returns the function's result as text.
	 */
	public abstract String evaluate(String target, String[] args) throws DriverException;
}
