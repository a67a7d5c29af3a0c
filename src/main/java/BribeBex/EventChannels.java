package BribeBex;

/**
 * The names of the channels events are published on; an empty name turns that channel off.
 */
public final class EventChannels {
	private EventChannels() {
	}

	/** The channel of log lines. */
	public static String log = "log";
}
