package BribeBex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The log of a connection: lines up to the Verbosity level are appended to the Logfile; without a
 * Logfile nothing is written. LogModules (a ';' list of categories) limits the categories logged;
 * when the file reaches MaxLogFileSize, a new file with the date and time appended to the name is
 * started, and MaxLogFileCount limits the files kept (the oldest are deleted).
 */
public class Logger implements EventLogger {
	private final String logFile;
	private final int verbosity;
	private final Set<String> modules = new HashSet<String>();
	private final long maxFileSize;
	private final int maxFileCount;
	/** The file lines go to now: the Logfile, or the latest one started after it. */
	private String currentFile;

	public Logger(String logFile, int verbosity, String logModules, String maxLogFileSize, int maxLogFileCount) {
		this.logFile = logFile;
		this.currentFile = logFile;
		this.verbosity = verbosity;
		if (!Settings.isNullOrEmpty(logModules)) {
			for (String module : logModules.split(";")) {
				// Entries are trimmed and upper-cased with the root locale so they match
				// LogCategory names; blank entries are skipped.
				if (!module.trim().isEmpty()) modules.add(module.trim().toUpperCase(Locale.ROOT));
			}
		}
		this.maxFileSize = parseSize(maxLogFileSize);
		this.maxFileCount = maxLogFileCount;
	}

	/** A size such as "100MB", "10 MB", "512KB" or "4096" (bytes); 100MB when unset or unreadable. */
	static long parseSize(String text) {
		// Worked: "10 MB" becomes "10MB", unit 1048576, digits "10", size 10485760.
		long def = 100L * 1024 * 1024;
		if (Settings.isNullOrEmpty(text)) return def;
		String t = text.trim().toUpperCase(Locale.ROOT).replace(" ", "");
		long unit = 1;
		if (t.endsWith("GB")) unit = 1024L * 1024 * 1024;
		else if (t.endsWith("MB")) unit = 1024L * 1024;
		else if (t.endsWith("KB")) unit = 1024L;
		// Strips any trailing letters, so a suffix such as "B" counts as bytes; "1.5MB" does not
		// parse and gives the default.
		t = t.replaceAll("[A-Z]+$", "");
		try {
			long size = Long.parseLong(t) * unit;
			// Zero or a negative size falls back to the default.
			return size > 0 ? size : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean isEnabled(int level) {
		// Without a Logfile nothing is enabled, at any level.
		return !Settings.isNullOrEmpty(logFile) && level <= verbosity;
	}

	private boolean isEnabled(int level, LogCategory category) {
		// An empty LogModules list allows every category; a null category is always allowed.
		return isEnabled(level) && (modules.isEmpty() || category == null || modules.contains(category.name()));
	}

	@Override
	public void log(int level, LogCategory category, String message) {
		if (isEnabled(level, category)) write(category, message);
	}

	/** Logs the message with {0}-style placeholders filled from args. */
	public void log(int level, LogCategory category, String message, Object... args) {
		if (!isEnabled(level, category)) return;
		if (args != null && args.length > 0) {
			// Doubling single quotes stops MessageFormat from reading them as quoting, so
			// apostrophes print as written.
			message = MessageFormat.format(message.replace("'", "''"), args);
		}
		write(category, message);
	}

	public void logException(int level, LogCategory category, Exception e) {
		if (!isEnabled(level, category)) return;
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		write(category, trace.toString());
	}

	/**
	 * synchronized so that one thread's size check, rollover and append of a line are not
	 * interleaved with another thread's.
	 */
	private synchronized void write(LogCategory category, String message) {
		Date now = new Date();
		String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(now);
		// The size is checked before each line is written, so a file can pass maxFileSize by up to
		// one line; a missing file has length 0.
		if (new File(currentFile).length() >= maxFileSize) startNewFile(now);
		try (FileWriter out = new FileWriter(currentFile, true)) {
			out.write(time + " [" + category + "] " + message + System.lineSeparator());
		} catch (IOException e) {
			// A log that cannot be written must not fail the connection.
		}
	}

	/** Starts the file named after the Logfile with the date and time, and drops the oldest ones. */
	private void startNewFile(Date now) {
		File base = new File(logFile);
		String name = base.getName();
		int dot = name.lastIndexOf('.');
		String stem = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		// app.log rolls to app_<stamp>.log; if that name exists, app_<stamp>-1.log, then -2, and
		// so on.
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(now);
		File next = new File(base.getAbsoluteFile().getParentFile(), stem + "_" + stamp + ext);
		for (int i = 1; next.exists(); i++) {
			next = new File(base.getAbsoluteFile().getParentFile(), stem + "_" + stamp + "-" + i + ext);
		}
		currentFile = next.getPath();
		// A count of 0 or less keeps every file.
		if (maxFileCount > 0) {
			List<File> files = new ArrayList<File>();
			File[] rolled = base.getAbsoluteFile().getParentFile().listFiles(
					f -> f.getName().startsWith(stem + "_") && f.getName().endsWith(ext));
			if (base.exists()) files.add(base.getAbsoluteFile());
			if (rolled != null) {
				// Sorted by name, so the oldest stamps come first.
				Arrays.sort(rolled);
				files.addAll(Arrays.asList(rolled));
			}
			// The new file counts too; the Logfile itself is the oldest.
			while (files.size() + 1 > maxFileCount && !files.isEmpty()) {
				// Deleting from the front removes the oldest. Worked: with a count of 3, the
				// Logfile and 3 rolled files, 2 are deleted and 2 rolled files stay beside the new
				// one.
				files.remove(0).delete();
			}
		}
	}
}
