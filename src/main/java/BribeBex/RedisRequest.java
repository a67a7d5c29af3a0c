package BribeBex;

/**
 * Commands sent together for one stream or batch of a session, identified by key; a
 * RequestBuilder fills in the commands.
 */
class RedisRequest extends CompositeStatement {
	private final long key;

	public RedisRequest(long key, RedisOptions options) {
		super(-1L, options);
		this.key = key;
	}

	public long getKey() {
		return key;
	}
}
