package BribeBex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The state of one connection: its properties (names compare without regard to case; an unset
 * property reads as null), its log, its schema provider, and the processor chain that talks to
 * the server, built by RedisConnectorRegistry.createPipeline and opened when first needed.
 */
public class ConnectionContext implements ConnectionProperties, CredentialProvider, RedisConnectionApi {
	private LastResultInfo lastResult;
	/**
	 * Case-insensitive order makes "server" and "Server" the same entry.
	 */
	private final Map<String, Object> properties = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	private Logger logger;
	private SchemaProvider schemaProvider;
	private QueryProcessor processor;
	private BaseConnection connection;
	private final DataStore dataStore = new DataStore();
	/** The properties the connection was opened with, which make its pool key. */
	private final Map<String, String> given = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	/** The pool the processor came from (UseConnectionPooling), or null. */
	private ConnectionPoolManager.Pool pool;

	public ConnectionContext(Map<String, String> properties) {
		if (properties != null) {
			this.properties.putAll(properties);
			// Copied apart from properties so that setProperty never changes the pool key.
			this.given.putAll(properties);
		}
	}

	@Override
	public String get(String name) {
		Object value = getProperty(name);
		return value == null ? null : value.toString();
	}

	public synchronized Object getProperty(String name) {
		// A null name is answered here rather than passed to the case-insensitive comparator.
		return name == null ? null : properties.get(name);
	}

	/** Sets a property; null removes it. */
	public synchronized void setProperty(String name, Object value) {
		if (value == null) properties.remove(name);
		else properties.put(name, value);
	}

	/** The log of the connection, from Logfile, Verbosity (default 1), LogModules, MaxLogFileSize and MaxLogFileCount; never null. */
	public synchronized Logger getLogger() {
		// Built once from the properties as they are at first use; later changes to Logfile or
		// Verbosity do not reach it.
		if (logger == null) {
			logger = new Logger(get("Logfile"), Settings.toInt(get("Verbosity"), 1), get("LogModules"),
					get("MaxLogFileSize"), Settings.toInt(get("MaxLogFileCount"), -1));
		}
		return logger;
	}

	public synchronized void setSchemaProvider(SchemaProvider provider) {
		this.schemaProvider = provider;
	}

	public synchronized SchemaProvider getSchemaProvider() {
		return schemaProvider;
	}

	/**
	 * Connections opened with equal properties share a pool. The key names the connector's key
	 * properties (Server) and ends with a digest of all the properties the connection was opened
	 * with, so properties set later do not move it and the password does not show in it.
	 */
	public String getPoolKey() {
		StringBuilder key = new StringBuilder();
		Object names = RedisConnectorRegistry.connectionSettings.get(ConnectorSetting.KeyProperties);
		if (names instanceof String[]) {
			// The key properties come first in readable form, e.g. "Server=host1;", followed by
			// the digest.
			for (String name : (String[]) names) key.append(name).append('=').append(given.get(name)).append(';');
		}
		StringBuilder all = new StringBuilder();
		for (Map.Entry<String, String> entry : given.entrySet()) {
			// Names are lower-cased and the map is sorted without regard to case, so the same
			// properties give the same digest in any order or casing.
			all.append(entry.getKey().toLowerCase()).append('=').append(entry.getValue()).append(';');
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(all.toString().getBytes(StandardCharsets.UTF_8));
			// SHA-256 gives 32 bytes, so the key ends with 64 hex digits.
			for (byte b : digest) key.append(String.format("%02x", b & 0xff));
		} catch (java.security.NoSuchAlgorithmException e) {
			key.append(all);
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

	/**
	 * The processor chain of this connection. The first use opens it through open(), and so does a
	 * use after close(); when that fails, what it opened is closed again and the error thrown as
	 * the SQLException a connect gives.
	 */
	public synchronized QueryProcessor getProcessor() throws Exception {
		if (processor == null) {
			try {
				// Runs with this context's lock held, so only one thread opens the chain.
				open();
			} catch (Exception e) {
				try {
					// Releases what open() got before it failed (a pooled slot or a half-built
					// processor), so the next use starts over.
					close();
				} catch (Exception closeError) {
					e.addSuppressed(closeError);
				}
				// An SQLException passes through unchanged; any other error is wrapped.
				throw ConnectionUtils.toSQLException(e);
			}
		}
		return processor;
	}

	/** The RedisConnection3 at the bottom of the processor chain. */
	public RedisConnection3 getDataConnection() throws Exception {
		return RunCommandHandler.findConnection(getProcessor());
	}

	/**
	 * Opens the sockets to the server. With UseConnectionPooling, an idle processor of the pool is
	 * taken over (or the pool keeps room for a new one), waiting PoolWaitTime seconds when the pool
	 * is full.
	 */
	public void open() throws Exception {
		Logger log = getLogger();
		String target = get("Server") + ":" + Settings.toInt(get("Port"), 6379);
		log.log(1, LogCategory.CONNECTION, "Opening the connection to {0}.", target);
		boolean reused = false;
		try {
			QueryProcessor opened;
			synchronized (this) {
				// Pooling is tried only when nothing is held yet, so a pool taken earlier is not
				// acquired twice.
				if (processor == null && pool == null && Settings.toBoolean(get("UseConnectionPooling"), false)) {
					ConnectionPoolManager.Lease lease = ConnectionPoolManager.getInstance().acquire(getPoolKey(), this);
					pool = lease.pool;
					if (lease.processor != null) {
						processor = lease.processor;
						reused = true;
						// The pooled session now works for this connection.
						RunCommandHandler.findConnection(processor).setProperties(this);
					}
				}
				// Reached when pooling is off or the lease kept room for a new processor.
				if (processor == null) processor = RedisConnectorRegistry.createPipeline(this, PrefixType.STANDARD);
				opened = processor;
			}
			try {
				opened.open();
			} catch (Exception e) {
				synchronized (this) {
					// With a pool, the failed processor is closed and its room given back so the
					// pool's open count stays right; without one, the processor stays set for
					// close().
					if (pool != null) {
						ConnectionPoolManager.Pool from = pool;
						pool = null;
						processor = null;
						try {
							from.discard(opened);
						} catch (Exception closeError) {
							e.addSuppressed(closeError);
						}
					}
				}
				// Rethrown unchanged; the outer catch logs it once.
				throw e;
			}
		} catch (Exception e) {
			log.log(1, LogCategory.CONNECTION, "Opening the connection to {0} failed: {1}", target, Settings.getMessage(e));
			throw e;
		}
		// A taken-over session is already logged in, so the authentication line is written only
		// for a new one.
		if (reused) {
			log.log(1, LogCategory.CONNECTION, "Took over an open connection to {0} from the pool.", target);
			return;
		}
		log.log(1, LogCategory.CONNECTION, "Opened the connection to {0}.", target);
		String scheme = get("AuthScheme");
		// Logged only for the Password and ACL schemes, at verbosity 2; the user part is left out
		// when User is empty.
		if (Settings.equalsIgnoreCase("Password", scheme) || Settings.equalsIgnoreCase("ACL", scheme)) {
			log.log(2, LogCategory.AUTHENTICATION, "Logged in to {0} with AuthScheme={1}{2}.", target, scheme,
					Settings.isNullOrEmpty(get("User")) ? "" : " as " + get("User"));
		}
	}

	/** Asks the server whether it answers; throws when it does not. */
	public void verifyConnection() throws Exception {
		getProcessor().testConnection();
	}

	/**
	 * Closes the sockets, or with UseConnectionPooling gives the open processor back to its pool;
	 * a later use opens them again.
	 */
	public synchronized void close() throws Exception {
		String target = get("Server") + ":" + Settings.toInt(get("Port"), 6379);
		// With nothing open and no pool, close() does nothing.
		if (processor != null) {
			try {
				if (pool != null) pool.giveBack(processor);
				else processor.close();
			} finally {
				// In finally, so the state is cleared even when giveBack or close throws; the next
				// use then opens a new chain.
				getLogger().log(1, LogCategory.CONNECTION, pool != null
						? "Gave the connection to {0} back to the pool." : "Closed the connection to {0}.", target);
				processor = null;
				pool = null;
			}
		} else if (pool != null) {
			// The room kept for a processor that was never built.
			ConnectionPoolManager.Pool from = pool;
			pool = null;
			from.discard(null);
		}
	}

	@Override
	public ResultColumn[] getTableMetadata(String catalog, String schema, String table) throws Exception {
		return getDataConnection().getColumns(catalog, schema, table, null);
	}
}
