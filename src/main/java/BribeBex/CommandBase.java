package BribeBex;

import java.util.Hashtable;

/**
 * A command whose array reply is read row by row: the "*N" header first, then readArguments
 * for each row until readCount reaches the N elements.
 */
abstract class CommandBase extends BasicCommand {
	protected int argumentOffset;
	protected int readCount;
	protected int expectedCount = -1;
	protected boolean complete;

	protected CommandBase(String[] values) {
		super(values);
	}

	abstract String[] readArguments(ResponseReader reader) throws DataProviderException;

	abstract String countResults(String[] values) throws DataProviderException;

	abstract Hashtable buildIndexMap(String[] values);

	abstract String extractMember(String[] values);

	/** The next row of the current reply, or null when the reply has no (more) rows. */
	@Override
	String[] readStrings(SqlReader reader) throws DriverException {
		ResponseReader in = (ResponseReader) reader;
		if (expectedCount < 0) {
			String header = in.readLine();
			// "*3" gives 3 rows; a header without a leading '*' counts as zero, and a negative
			// count is raised to zero.
			expectedCount = header.startsWith("*") ? Math.max(0, Settings.toInt(header.substring(1), 0)) : 0;
			readCount = 0;
			complete = expectedCount == 0;
		}
		// No row is read once the header announced none.
		String[] row = complete ? null : readArguments(in);
		// Checked after reading, so the last row is still returned while the state resets; the
		// next call reads a new header.
		if (complete) {
			++position;
			advance();
			expectedCount = -1;
		}
		return row;
	}

	@Override
	Hashtable toMap(String[] values) {
		return buildIndexMap(values);
	}

	@Override
	String extractField(String[] values) {
		return extractMember(values);
	}
}
