package BribeBex;

import java.util.List;

/**
 * A batch of keys of a session whose types are asked for: one TYPE command per key, in order.
 */
class BatchRequest extends RedisRequest {
	private final List<String> keys;

	public BatchRequest(long sessionId, List<String> keys, RowLock lock) {
		super(sessionId, lock.getSettings());
		this.keys = keys;
		setMode(1);
		for (String key : keys) {
			addRecord(RedisCommand.CommandType.TYPE, new String[] { key });
		}
	}

	public List<String> getKeys() {
		return keys;
	}
}
