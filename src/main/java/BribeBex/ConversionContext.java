package BribeBex;

import java.util.TimeZone;

/**
 * The settings values are converted with: the time zone dates and times are read and written in.
 */
public class ConversionContext {
	private final TimeZone timeZone;

	public ConversionContext(TimeZone timeZone) {
		// Null means the JVM default zone as it is at construction.
		this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
}
