package BribeBex;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text helpers of the logger: stack traces as text, null-safe text and comparison.
 */
final class CommonUtils {
	private CommonUtils() {
	}

	/** The stack trace of the error, as printStackTrace writes it. */
	public static String getStackTrace(Throwable error) {
		// Null gives an empty text instead of throwing, so callers can log the result directly.
		if (error == null) return "";
		StringWriter out = new StringWriter();
		error.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/** The text trimmed, or "" for null. */
	public static String normalize(String text) {
		return text == null ? "" : text.trim();
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return Settings.equalsIgnoreCase(a, b);
	}
}
