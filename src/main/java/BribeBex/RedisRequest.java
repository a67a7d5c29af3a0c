package BribeBex;

import java.util.Hashtable;

/**
 * A request of a session: the commands a RequestBuilder adds, with the connection options it is
 * sent with.
 */
class RedisRequest extends CompositeStatement {
	private final long key;
	private final Hashtable options;

	public RedisRequest(long key, Hashtable options) {
		super(-1L, null);
		this.key = key;
		this.options = options;
	}

}
