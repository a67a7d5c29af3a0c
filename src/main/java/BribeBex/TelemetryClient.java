package BribeBex;

/**
 * Publishes events on named channels (RedisDataLogger sends its log lines to the log channel);
 * replyTo names where an answer goes, or is null when none is expected.
 */
public interface TelemetryClient {
	/**
	 * One call publishes one event on the named channel.
	 */
	void publish(String channel, EventData data, String replyTo);
}
