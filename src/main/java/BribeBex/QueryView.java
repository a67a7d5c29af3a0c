package BribeBex;

import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * An open query over a CSV file: the columns it returns (with their positions in the file), the
 * records still to read and the most rows to return (-1 for all).
 */
public class QueryView {
	final ResultColumn[] columns;
	final int[] positions;
	private final CSVParser parser;
	private final Iterator<CSVRecord> records;
	private int remaining;

	QueryView(ResultColumn[] columns, int[] positions, CSVParser parser, int limit) {
		this.columns = columns;
		this.positions = positions;
		this.parser = parser;
		this.records = parser.iterator();
		this.remaining = limit;
	}

	/** The next record, or null at the end or past the limit. */
	CSVRecord next() {
		// remaining counts down from the limit; a negative limit never reaches 0, so all records
		// are read. E.g. limit 2 gives two records, then null.
		if (remaining == 0 || !records.hasNext()) return null;
		if (remaining > 0) remaining--;
		return records.next();
	}

	public void close() throws IOException {
		// Closing the parser also closes the reader it reads from.
		parser.close();
	}
}
