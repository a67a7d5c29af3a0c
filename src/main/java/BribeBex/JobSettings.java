package BribeBex;

import java.util.List;

/**
 * How a cache or replication job keys its tables: keyMode 1 takes the keys from keyColumns
 * instead of the source metadata; resumeType 1 creates tables without primary keys.
 */
public class JobSettings {
	public int resumeType;
	public int keyMode;
	/**
	 * This is null until set, and it is consulted when keyMode is 1.
	 */
	public List<String> keyColumns;
}
