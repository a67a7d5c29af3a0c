package BribeBex;

/**
 * The connection the engine's SQL commands (BaseCommand) run on: it runs queries and batches,
 * reads settings, converts values through its channel, and keeps the tables loaded in memory.
 */
interface CommandSession {
	/** True when the connection works offline, on its local copy of the data. */
	boolean isLocalMode();

	/** The connection as the cache registry records it; forWrite asks for the writing connection. */
	ConnectionInfo getInfo(boolean forWrite) throws Exception;

	/**
	 * The channel that values are converted through when read and written.
	 */
	ChannelContext getChannelContext();

	/** The value of a connection setting, or null when it is unset. */
	String getSetting(String name) throws DriverException;

	/** The name of the SQL dialect of the data source, for SqlDialect.forName. */
	String getDialectName();

	/** Runs one statement with its parameters. */
	ResultSetObject executeQuery(QueryBuilder2 query, ParameterList parameters) throws Exception;

	/** Prepares a batch of statements of the given SQL text. */
	BatchStatement prepareBatch(String sql) throws Exception;

	/** The tables held in memory. */
	DataStore getDataStore();
}
