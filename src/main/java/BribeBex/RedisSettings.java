package BribeBex;

/**
 * All settings of one connection, built from the connection properties by
 * RedisConnection3.createSettings.
 */
class RedisSettings extends ClusterOptions {
	public String logFile;
	public String maxLogFileSize;
	public int defaultColumnSize = 2000;
	public boolean hasTablePattern;
	/**
	 * Null until set, while the numeric settings start with defaults.
	 */
	public int[] ignoredTypeErrors;
	public String ignoreTypes;
	public boolean parallelMode;
	public int maxPageSize = 5;
	/** MaxThreads: the tasks a ParallelMode query reads with. */
	public int maxThreads = 5;
}
