package BribeBex;

import java.util.List;

/**
 * A batch of keys of one session to be read together.
 */
class BatchRequest {
	private final List<String> keys;

	public BatchRequest(long sessionId, List<String> keys, ConnectionConfig config) {
		// Only the keys are stored; sessionId and config are not kept.
		this.keys = keys;
	}

	public List<String> getKeys() {
		return keys;
	}
}
