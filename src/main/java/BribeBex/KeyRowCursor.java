package BribeBex;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cursor over the keys of a table of a key pattern (TablePattern, DefineTables): one row per key.
 * RedisKey is the key; every other column takes the value its SourceColumnName names in the key
 * (a hash field, or the 1-based position of a list, set or sorted-set member), or that member's
 * score for an IsScore column, converted to the column's inferred type.
 */
class KeyRowCursor extends ResultCursor {
	/** The values of the current key by field name: value and score. */
	private final Map<String, String[]> fields = new HashMap<String, String[]>();
	private boolean onEntry;

	public KeyRowCursor(long taskId, QueryPlan plan, TableSchema schema, List<SortKey> sortKeys, RowLock pulseLock) throws DriverException {
		super(taskId, plan, schema, sortKeys, pulseLock);
	}

	@Override
	public boolean fetchNext() throws Exception {
		// The entry returned last time is moved past only on the next call, so readColumn can
		// still read it in between.
		if (onEntry) {
			reader.advance();
			onEntry = false;
		}
		while (true) {
			prepareReader();
			while (!reader.isExhausted()) {
				// A key that has no value (gone since it was found) gives no row.
				if (reader.hasValue()) {
					fields.clear();
					// A field name seen twice in one entry keeps its later value.
					while (reader.hasValue()) {
						int position = reader.nextValuePosition();
						fields.put(reader.getFieldName(position), new String[] { reader.getValue(position), reader.getScore(position) });
					}
					onEntry = true;
					return true;
				}
				reader.advance();
			}
			// While keys are still being found, the cursor waits briefly on the lock and looks
			// again. Only after that does it move to the next batch.
			if (!keysLoaded) {
				if (checkKeysLoaded()) {
					keysLoaded = true;
				} else {
					synchronized (lock) {
						Settings.waitOn(lock, 20);
					}
				}
				continue;
			}
			// The next batch is read only once every key is loaded; no batch left ends the rows.
			if (!nextBatch()) return false;
		}
	}

	@Override
	public Object readColumn(int index, int resultSetColumn) throws Exception {
		ResultColumn column = columns[index];
		if (Settings.equalsIgnoreCase(column.getName(), "RedisKey")) return reader.getKey();
		String source = column.getProperty("SourceColumnName");
		String type = column.getProperty("SourceColumnType");
		// A column with a SourceColumnType reads only keys of that type and is null for the
		// others.
		if (source == null || (type != null && !Settings.equalsIgnoreCase(type, reader.getType()))) return null;
		String[] value = fields.get(source);
		if (value == null) return null;
		return convert("True".equalsIgnoreCase(column.getProperty("IsScore")) ? value[1] : value[0], column.dataType);
	}

	/**
	 * The text as a value of the SQL type: Integer (Long when it does not fit), Double, Boolean,
	 * java.sql.Date or Timestamp; text that is not of the type stays text.
	 */
	static Object convert(String text, int dataType) {
		if (text == null) return null;
		String value = text.trim();
		try {
			switch (dataType) {
			case Types.INTEGER:
				long number = Long.parseLong(value.startsWith("+") ? value.substring(1) : value);
				// "42" gives an Integer and "3000000000" gives a Long.
				return number == (int) number ? Integer.valueOf((int) number) : (Object) Long.valueOf(number);
			case Types.BIGINT:
				return Long.valueOf(value.startsWith("+") ? value.substring(1) : value);
			case Types.DOUBLE:
				return Double.valueOf(value);
			case Types.BOOLEAN:
				// Other text, such as "1" or "yes", stays text.
				if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) return Boolean.valueOf(value);
				return text;
			case Types.DATE:
				return java.sql.Date.valueOf(value);
			case Types.TIMESTAMP:
				// The ISO 'T' separator is accepted and becomes a space.
				String stamp = value.replace('T', ' ');
				// Minutes without seconds (2024-01-02 10:30) read as 10:30:00.
				if (stamp.length() == 16) stamp += ":00";
				return java.sql.Timestamp.valueOf(stamp);
			default:
				return text;
			}
		} catch (IllegalArgumentException e) {
			return text;
		}
	}
}
