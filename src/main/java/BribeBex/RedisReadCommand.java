package BribeBex;

import java.util.Hashtable;

/**
 * A read command whose key is named by getKeyArgument and whose reply values are named by
 * getParameterIndexes.
 */
abstract class RedisReadCommand extends BasicCommand {
	protected int keyCount;

	protected RedisReadCommand(String[] args) {
		super(args);
	}

	abstract String getKeyArgument(String[] args) throws DriverException;

	abstract Hashtable getParameterIndexes(String[] args);

	@Override
	Hashtable toMap(String[] values) {
		return getParameterIndexes(values);
	}
}
