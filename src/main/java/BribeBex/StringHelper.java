package BribeBex;

/**
 * Text-to-number helpers used by the reply readers.
 */
final class StringHelper {
	private StringHelper() {
	}

	/** The integer in text, or def when text is null or no integer. */
	public static int toInt(String text, int def) {
		// Delegates so both helpers parse the same way.
		return Settings.toInt(text, def);
	}

	public static boolean isNullOrEmpty(String text) {
		return Settings.isNullOrEmpty(text);
	}
}
