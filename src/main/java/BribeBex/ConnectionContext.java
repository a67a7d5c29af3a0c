package BribeBex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The state of one connection: its properties (names compare without regard to case; an unset
 * property reads as null), its log, its schema provider, and the processor chain that talks to
 * the server, built by RedisConnectorRegistry.createPipeline when first needed.
 */
public class ConnectionContext implements ConnectionProperties, CredentialProvider, RedisConnectionApi {
	private LastResultInfo lastResult;
	private final Map<String, Object> properties = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	private Logger logger;
	private SchemaProvider schemaProvider;
	private QueryProcessor processor;
	private BaseConnection connection;
	private final DataStore dataStore = new DataStore();

	public ConnectionContext(Map<String, String> properties) {
		if (properties != null) this.properties.putAll(properties);
	}

	@Override
	public String get(String name) {
		Object value = getProperty(name);
		return value == null ? null : value.toString();
	}

	public synchronized Object getProperty(String name) {
		return name == null ? null : properties.get(name);
	}

	/** Sets a property; null removes it. */
	public synchronized void setProperty(String name, Object value) {
		if (value == null) properties.remove(name);
		else properties.put(name, value);
	}

	/** The log of the connection, from Logfile and Verbosity (default 1); never null. */
	public synchronized Logger getLogger() {
		if (logger == null) {
			logger = new Logger(get("Logfile"), Settings.toInt(get("Verbosity"), 1));
		}
		return logger;
	}

	public synchronized void setSchemaProvider(SchemaProvider provider) {
		this.schemaProvider = provider;
	}

	public synchronized SchemaProvider getSchemaProvider() {
		return schemaProvider;
	}

	/** Connections with equal properties share a pool. */
	public synchronized String getPoolKey() {
		StringBuilder key = new StringBuilder();
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			key.append(entry.getKey().toLowerCase()).append('=').append(entry.getValue()).append(';');
		}
		return key.toString();
	}

	/** What the last write of this connection did; null before the first. */
	public synchronized LastResultInfo getLastResult() {
		return lastResult;
	}

	public synchronized void setLastResult(LastResultInfo lastResult) {
		this.lastResult = lastResult;
	}

	/** The temporary tables of this connection. */
	public DataStore getDataStore() {
		return dataStore;
	}

	@Override
	public BaseConnection getConnection() {
		return connection;
	}

	void setConnection(BaseConnection connection) {
		this.connection = connection;
	}

	/** The processor chain of this connection, built on first use. */
	public synchronized QueryProcessor getProcessor() {
		if (processor == null) {
			processor = RedisConnectorRegistry.createPipeline(this, PrefixType.STANDARD);
		}
		return processor;
	}

	/** The RedisConnection3 at the bottom of the processor chain. */
	public RedisConnection3 getDataConnection() throws DriverException {
		return RunCommandHandler.findDataAccess(getProcessor());
	}

	/** Opens the sockets to the server. */
	public void open() throws Exception {
		getProcessor().open();
	}

	/** Asks the server whether it answers; throws when it does not. */
	public void verifyConnection() throws Exception {
		getProcessor().testConnection();
	}

	/** Closes the sockets; a later use opens them again. */
	public synchronized void close() throws Exception {
		if (processor != null) {
			try {
				processor.close();
			} finally {
				processor = null;
			}
		}
	}

	@Override
	public ResultColumn[] getTableMetadata(String catalog, String schema, String table) throws Exception {
		return getDataConnection().getColumns(catalog, schema, table, null);
	}
}
