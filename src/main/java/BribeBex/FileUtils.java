package BribeBex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads files a procedure names.
 */
final class FileUtils {
	private FileUtils() {
	}

	/** The text of the file (UTF-8). */
	public static String readLines(CommandContext context, String path, int options) throws DriverException {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw ErrorFactory2.create(new MessageException("Could not read the file '" + path + "': " + Settings.getMessage(e)));
		}
	}
}
