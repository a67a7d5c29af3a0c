package BribeBex;

import java.util.Hashtable;

/**
 * The settings of a node group (RowLock): where the nodes are, and how tables are found in the
 * keys.
 */
class ClusterOptions extends QueryOptions {
	public String host;
	/**
	 * 6379 is the default Redis port.
	 */
	public int port = 6379;
	/** ReplicaSet: further cluster nodes, "host[:port]" separated by commas. */
	public String seedNodes;
	/** ReaderEndpoints: replicas of the server, "host[:port]" separated by commas. */
	public String slaveNodes;
	/** Query timeout in milliseconds; -1 for none. */
	public long queryTimeout = -1L;
	public boolean discoverTables = true;
	public String[] tablePatterns;
	public String keySeparator = ":";
	/** TableScanDepth: most tables to discover; negative for no cap. */
	public int maxTables = -1;
	/** RowScanDepth: rows sampled to infer columns. */
	public int sampleRowLimit = 50;
	public boolean scanPerShard;
	public boolean useShardCountCommand;
	public int typeDetectionMode;
	/** Tables from DefineTables and schema files, by upper-case name. */
	public Hashtable<String, KeyEntry> definedTables = new Hashtable<String, KeyEntry>();

	/**
	 * baseTables and definedTables are the same Hashtable, so tables added to either later are
	 * seen by both.
	 */
	public ClusterOptions() {
		// The defined tables are the base tables query builders know.
		baseTables = definedTables;
	}
}
