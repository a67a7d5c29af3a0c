package BribeBex;

import java.util.Hashtable;

/**
 * A request of a session: the commands a RequestBuilder adds, with the connection options it is
 * sent with.
 */
class RedisRequest extends CompositeStatement {

	/**
	 * Neither argument is kept; the base always gets -1 and null.
	 */
	public RedisRequest(long key, Hashtable options) {
		super(-1L, null);
	}

}
