package BribeBex;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of a connection: lines up to the Verbosity level are appended to the Logfile; without a
 * Logfile nothing is written.
 */
public class Logger implements EventLogger {
	private final String logFile;
	private final int verbosity;

	public Logger(String logFile, int verbosity) {
		this.logFile = logFile;
		this.verbosity = verbosity;
	}

	public boolean isEnabled(int level) {
		return !Settings.isNullOrEmpty(logFile) && level <= verbosity;
	}

	@Override
	public void log(int level, LogCategory category, String message) {
		if (isEnabled(level)) write(category, message);
	}

	/** Logs the message with {0}-style placeholders filled from args. */
	public void log(int level, LogCategory category, String message, Object... args) {
		if (!isEnabled(level)) return;
		if (args != null && args.length > 0) {
			message = MessageFormat.format(message.replace("'", "''"), args);
		}
		write(category, message);
	}

	public void logException(int level, LogCategory category, Exception e) {
		if (!isEnabled(level)) return;
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		write(category, trace.toString());
	}

	private synchronized void write(LogCategory category, String message) {
		String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
		try (FileWriter out = new FileWriter(logFile, true)) {
			out.write(time + " [" + category + "] " + message + System.lineSeparator());
		} catch (IOException e) {
			// A log that cannot be written must not fail the connection.
		}
	}
}
