package BribeBex;

import java.util.List;

/**
 * A batch of keys of one session to be read together.
 */
class BatchRequest {
	private final long sessionId;
	private final List<String> keys;
	private final ConnectionConfig config;

	public BatchRequest(long sessionId, List<String> keys, ConnectionConfig config) {
		this.sessionId = sessionId;
		this.keys = keys;
		this.config = config;
	}

	public List<String> getKeys() {
		return keys;
	}
}
