package BribeBex;

/**
 * A scalar SQL function a user registers with RedisConnection.registerFunction.
 */
public interface CustomFunction {
	/** The name SQL calls it by. */
	String getName();

	/** The value for the given argument values. */
	Object evaluate(Object[] arguments) throws Exception;
}
