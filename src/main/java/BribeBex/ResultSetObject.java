package BribeBex;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * The rows of a result as the engine's commands hand them on: a ResultReader that also knows its
 * position, its row count and the number of rows a statement changed, and reads a value as a
 * given java.sql.Types type.
 */
public interface ResultSetObject extends ResultReader {
	boolean isAfterLast() throws Exception;

	/** Moves to the 1-based row; false when there is no such row. */
	boolean absolute(int row) throws Exception;

	/** The element at index of the collection value in the column at collectionIndex. */
	Object getElement(int collectionIndex, int index) throws Exception;

	int getFetchSize();

	int getRowCount() throws Exception;

	void setCancellationToken(CancellationToken token);

	/** The rows a statement changed, or -1 for a result of rows. */
	default int getUpdateCount() throws Exception {
		return -1;
	}

	/** The columns of the result. */
	default ResultColumn[] getMetadata() throws Exception {
		return getColumns();
	}

	/** The value of the column at the 0-based index in the current row, as the given type. */
	default Object getValue(int index, int sqlType) throws Exception {
		return convert(getValue(index), sqlType);
	}

	/** The value as the java.sql.Types type: numbers, booleans and text; other types as they are. */
	static Object convert(Object value, int sqlType) {
		if (value == null) return null;
		// Only the number and boolean cases parse the trimmed text; the text types return the
		// value untrimmed.
		String text = value.toString().trim();
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			// A Number is narrowed (3.9 gives 3, a large long wraps); text that is not a whole
			// number throws NumberFormatException.
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text);
		case Types.BIGINT:
			return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text);
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text);
		case Types.DECIMAL:
		case Types.NUMERIC:
			// Any other value goes through its text, so a Double 0.1 becomes BigDecimal 0.1 and
			// text that is not a number throws.
			return value instanceof BigDecimal ? value : new BigDecimal(text);
		case Types.BIT:
		case Types.BOOLEAN:
			// Only "1" and "true" (any case) are true; "0", "yes" and every other text are false.
			return value instanceof Boolean ? value : Boolean.valueOf(text.equals("1") || text.equalsIgnoreCase("true"));
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
			return value.toString();
		default:
			return value;
		}
	}
}
