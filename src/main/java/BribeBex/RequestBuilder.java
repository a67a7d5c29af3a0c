package BribeBex;

import java.util.List;

/**
 * Fills a request with the commands that write the fields with the values (in the same order).
 */
interface RequestBuilder {
	void build(RedisRequest request, List<String> fields, List<String> values, ExecutionContext context) throws Exception;
}
