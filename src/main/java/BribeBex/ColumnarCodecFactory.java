package BribeBex;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Codecs of date and time columns: values are written as ISO text (yyyy-MM-dd, HH:mm:ss,
 * yyyy-MM-dd'T'HH:mm:ss.SSS) in the time zone of the provider's ConversionContext (the default
 * zone when it has none), and read back as java.sql.Date, Time or Timestamp.
 */
final class ColumnarCodecFactory {
	private ColumnarCodecFactory() {
	}

	public static ValueCodec create(ProviderConfig config, final ResultColumn column) {
		Object service = config == null ? null : config.getService(ConversionContext.class);
		// Falls back to the JVM default zone when there is no config or no ConversionContext
		// service.
		final TimeZone zone = service instanceof ConversionContext ? ((ConversionContext) service).getTimeZone() : TimeZone.getDefault();
		final String pattern;
		switch (column.getDataType()) {
		case java.sql.Types.DATE: pattern = "yyyy-MM-dd"; break;
		case java.sql.Types.TIME: pattern = "HH:mm:ss"; break;
		// Any type other than DATE and TIME, such as TIMESTAMP, uses the full pattern with
		// milliseconds.
		default: pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS"; break;
		}
		return new ValueCodec() {
			// A new format on every call, since one SimpleDateFormat must not be shared between
			// threads.
			private SimpleDateFormat format() {
				SimpleDateFormat f = new SimpleDateFormat(pattern);
				f.setTimeZone(zone);
				// Non-lenient, so an out-of-range month or day fails to parse instead of rolling
				// over.
				f.setLenient(false);
				return f;
			}

			@Override
			public String encode(Object value) {
				if (value == null) return null;
				if (value instanceof java.util.Date) return format().format((java.util.Date) value);
				// Values that are not dates are written with toString, unchanged.
				return value.toString();
			}

			@Override
			public Object decode(String text) throws Exception {
				if (text == null) return null;
				// Blanks around the text are trimmed; text not matching the pattern throws
				// ParseException.
				long time = format().parse(text.trim()).getTime();
				switch (column.getDataType()) {
				case java.sql.Types.DATE: return new Date(time);
				case java.sql.Types.TIME: return new Time(time);
				default: return new Timestamp(time);
				}
			}
		};
	}
}
