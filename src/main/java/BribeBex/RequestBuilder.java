package BribeBex;

import java.util.List;

/**
 * Adds to a request the commands that write the given fields and values.
 */
interface RequestBuilder {
	/**
	 * May throw any Exception, not only DriverException.
	 */
	void build(RedisRequest request, List<String> fields, List<String> values, ExecutionContext context) throws Exception;
}
