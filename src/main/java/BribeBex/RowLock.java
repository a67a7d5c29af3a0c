/*
 * Manages the Redis connections behind one driver connection and routes commands and schema
 * discovery through them. The constructor picks a NodeMode from the options. connect() must run
 * before any routing: it opens a main transport and then lets initNodes fill nodeByName,
 * nodesByGroup and the slot table from the node list. executeQuery and buildCommands pick a
 * connection per key set, by slot in cluster mode, by read mode and round-robin replica in
 * master/slave mode, or the main transport otherwise. listTables caches discovered table names in
 * config.tables, which getTableSchema checks before sampling rows to infer columns.
 */
package BribeBex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class RowLock implements NodeGroup
{
	private Logger logger;
	private boolean connected;
	
	private RedisConnection2 mainTransport;
	private String mainNodeName;
	/**
	 * Round-robin counter shared by selectSlaveNode and createSlaveNode; each call to either
	 * advances it once, so both draw from one rotation.
	 */
	private AtomicInteger counter = new AtomicInteger(0);
	private ClusterOptions config;
	private ConnectionContext connection;
	/**
	 * Connections keyed by node name, filled by initNodes; the main transport is stored here too,
	 * under its node name, when its host and port equal the configured ones.
	 */
	private Hashtable<String, RedisConnection2> nodeByName;
	/**
	 * Replica connections keyed by their master's node name, filled by initSlaveNodes and read by
	 * selectSlaveNode.
	 */
	private Hashtable<String, List<RedisConnection2>> nodesByGroup;
	/**
	 * The node list that routing and lookups search: the reported topology in cluster mode, the
	 * single Master-1 entry in master/slave mode, and never assigned otherwise.
	 */
	private List<NodeConfig> clusterNodes;
	/**
	 * Seed list for a cluster connect; after a successful connect it is replaced by the reported
	 * topology, so a later connect() tries those nodes instead of the seeds.
	 */
	private List<NodeConfig> nodeConfigs;
	/**
	 * One inclusive slot range per entry of the node list, searched in order by getNodeForSlot.
	 */
	private List<SlotRange> slots;
	private NodeMode mode = NodeMode.None;
	
	public RowLock(ConnectionContext connection, ClusterOptions config)
	{
		this.connected = false;
		this.config = config;
		this.connection = connection;
		this.logger = connection.getLogger();
		this.mainNodeName = "Main Node (" + config.host + ":" + config.port + ")";
		// Cluster mode takes precedence, so with both cluster mode and a slave list set, the slave
		// list is ignored here and in connect().
		if (this.config.clusterMode)
		{
			this.mode = NodeMode.EqualityNodes;
		}
		else if (!Settings.isNullOrEmpty(this.config.slaveNodes) )
		{
			this.mode = NodeMode.MasterSlave;
		}
		else this.mode = NodeMode.None;
	}
	
	/**
	 * Opens connections for the mode, checking the same conditions in the same order as the
	 * constructor. In the plain branch clusterNodes is not assigned, so on a first connect
	 * initNodes returns at once and the node maps and slot table stay null.
	 */
	public  void connect() throws DriverException 
	{
		if (this.config.clusterMode)
		{
			if (nodeConfigs == null) 
			{
				nodeConfigs = buildNodeList();
			}
			// Use the first node that can be reached as the main transport
			for (NodeConfig cfg : nodeConfigs)
			{
				try
				{
					RedisConnection2 transport = createTransport(cfg.host, cfg.port);
					transport.setCredentialsProvider(connection);
					transport.initialize();
					this.mainTransport = transport;
				}
				catch (Exception ex)
				{
					// A seed that fails is only logged at level 5, and the loop moves on to the
					// next seed.
					log(Settings.format("Couldn't find transport [{0}:{1}], error: {2}",
						new String[] { cfg.host, "" + cfg.port, Settings.getErrorMessage(ex) }), "[MainNode]", 5);
					continue;
				}
				// Reached only after initialize succeeded, because mainTransport is assigned after
				// it; so the first reachable seed wins.
				break;
			}
			if (null == mainTransport) 
				throw ErrorFactory2.create(new MessageException("All transports are unavailable.") );
			// The topology reported by the main transport replaces the seed list in both fields.
			clusterNodes = mainTransport.getClusterSlots();
			nodeConfigs = clusterNodes;
		}
		else if (!Settings.isNullOrEmpty(this.config.slaveNodes))
		{
			mainTransport = createTransport(this.config.host, this.config.port);
			mainTransport.setCredentialsProvider(connection);
			mainTransport.initialize();
			// The one master entry is named Master-1, which is the group name every master/slave
			// lookup in this class passes to selectNode.
			clusterNodes = buildMasterConfig(this.config);
		}
		else
		{
			mainTransport = createTransport(this.config.host, this.config.port);
			mainTransport.setCredentialsProvider(connection);
			mainTransport.initialize();
			mode = NodeMode.None;
		}
		initNodes(clusterNodes);
		connected = true;
		
	}

	/**
	 * Builds the seed list: the configured host and port first, then each comma-separated
	 * seedNodes entry as host or host:port, with 6379 as the default port and as the parse
	 * fallback. Entries with more than one colon are skipped. For example, "a:7000,b" yields the
	 * configured node, a:7000 and b:6379.
	 */
	public List<NodeConfig> buildNodeList() throws DriverException
	{
		List<NodeConfig> result = new ArrayList<NodeConfig>();
		NodeConfig master = new NodeConfig();
		master.host = this.config.host;
		master.port = this.config.port;
		result.add(master);
		String[] nodes = Settings.splitList(this.config.seedNodes, true, ",");
		// A null split result means there are no seeds, so the configured node is returned alone.
		if (nodes == null) return result;
		for (int i = 0; i < nodes.length; i++)
		{
			String hostName = null;
			int port = 6379;
			String[] parts = Settings.splitList(nodes[i], true, ":");
			if (parts.length == 1) hostName = parts[0];
			else if (parts.length == 2)
			{
				hostName = parts[0];
				port = Settings.parseInt(parts[1], 6379);
			}
			else continue;
			NodeConfig config = new NodeConfig();
			config.host = hostName;
			config.port = port;
			result.add(config);
		}
		return result;
	}
	
	/**
	 * Disconnects the main transport, then every named node, then every replica. Each finally
	 * block clears its field even when a disconnect throws, but the exception still propagates,
	 * which leaves any later group and the connected flag as they are.
	 */
	public void close()
	{
		if (mainTransport != null) 
		{
			try
			{
				mainTransport.disconnect();
			}
			finally
			{
				mainTransport = null;
			}
		}
		if (nodeByName != null)
		{
			try
			{
				Enumeration<String> keys = nodeByName.keys();
				while (keys.hasMoreElements())
				{
					RedisConnection2 node = nodeByName.get(keys.nextElement());
					node.disconnect();
				}
			}
			finally
			{
				nodeByName.clear();
				nodeByName = null;
			}
		}
		if (nodesByGroup != null)
		{
			try
			{
				Enumeration<String> keys = nodesByGroup.keys();
				while (keys.hasMoreElements())
				{
					List<RedisConnection2> replicas = nodesByGroup.get(keys.nextElement());
					for (int i = 0; i < replicas.size(); i++ )
					{
						RedisConnection2 replica = replicas.get(i);
						replica.disconnect();
					}
				}
			}
			finally
			{
				nodesByGroup.clear();
				nodesByGroup = null;
			}
		}
		connected = false;
	}
	
	public NodeMode getMode() { return mode; }
	
	public boolean isConnected() { return connected; }
	
	public ClusterOptions getConfig() { return config; }
	
	public void log(String msg, String source, int level)
	{
		// The source is prefixed directly to the text, e.g. "[MainNode]" plus the message; nothing
		// is logged without a logger.
		if (logger != null) logger.log(level, LogCategory.MAIN, source + msg);
	}
	
	/**
	 * Names found by discovery or defined in the options get columns inferred from sampled rows,
	 * and any other name gets the fixed five-column layout. If the table cache was never built,
	 * listTables runs first so that discovered names count as known. getDataConnection runs before
	 * that and throws for a context of the wrong kind.
	 */
	public ResultColumn[] getTableSchema(String tableName) throws Exception
	{
		String lookupName = Settings.normalizeName(tableName);
		DbConnection conn = getDataConnection();
		if (config.tables == null) listTables();
		if (!config.definedTables.containsKey(lookupName) && !config.tables.containsKey(lookupName))
			return buildDefaultColumns("CData", "Redis", tableName, conn);
		return buildKeyColumns("CData", "Redis", tableName, conn);
	}
	
	/**
	 * A single command goes to one connection as a single pipeline step; in every mode but
	 * master/slave, cluster mode included, that connection is the main transport. A composite is
	 * split by buildCommands into one executor per target connection, and each executor is sent in
	 * turn and added as its own step.
	 */
	public Pipeline executeQuery(CompositeStatement command) throws DriverException
	{
		RedisConnection2 conn = null;
		Pipeline pipeline;
		if (command instanceof SingleCommand)
		{
			if (mode == NodeMode.MasterSlave)
			{
				conn = selectNode(command.getReadMode(), "Master-1");
			}
			else conn = mainTransport;
			pipeline = new Pipeline(this);
			ResponseReader reader = conn.sendCommand(command);
			pipeline.addStep(command, reader);
			return pipeline;
		}
		pipeline = new Pipeline(this);
		List<CommandExecutor> executors = buildCommands(command);
		for (int i = 0; i < executors.size(); i++)
		{
			CommandExecutor executor = executors.get(i);
			ResponseReader reader = executor.send();
			pipeline.addStep(executor.getStatement(), reader);
		}
		return pipeline;
	}

	/**
	 * Returns the cached names once any exist and otherwise scans. With discovery off it returns
	 * an empty array, but the empty cache it creates first means getTableSchema will not call this
	 * again.
	 */
	public String[] listTables() throws DriverException
	{
		if (config.tables == null)
		config.tables = new Hashtable<String, KeyEntry>();
		if (!config.discoverTables) return new String[0];
		// Once any table is cached, no further scan happens for these options.
		if (config.tables.size() > 0) return toNameArray(config.tables);
		if (mode == NodeMode.None)
		{
			if (config.scanPerShard)
			{
				// Per-shard scanning asks the main transport for its shard count and runs one
				// indexed cursor pass per shard; a count of 0 or -1 scans nothing.
				return scanKeysPaged(config.maxTables, this.mainTransport, getShardCount(this.mainTransport));
			}
			return scanKeys(config.maxTables, this.mainTransport);
		}
		else if (mode == NodeMode.MasterSlave)
		{
			// Discovery in master/slave mode uses read mode 1, so it prefers a Master-1 replica
			// and falls back to the master.
			RedisConnection2 conn = selectNode(1, "Master-1");
			return scanKeys(config.maxTables, conn);
		}
		else if (mode == NodeMode.EqualityNodes)
		{
			int limit = config.maxTables;
			List<String> tables = new ArrayList<String>();
			// Each named node is scanned in turn; scanKeys returns the whole shared cache,
			// including names found on earlier nodes, and its result is appended whole. With a
			// non-negative limit the loop stops once the list reaches it, so a limit of 0 stops
			// after the first node.
			Enumeration<String> keys = this.nodeByName.keys();
			while (keys.hasMoreElements())
			{
				RedisConnection2 conn = this.nodeByName.get(keys.nextElement());
				String[] nodeTables = scanKeys(limit, conn);
				for (int i = 0; i < nodeTables.length; i++) tables.add(nodeTables[i]);
				if (limit >= 0) if (tables.size() >= limit) break;
			}
			return tables.toArray(new String[tables.size()]);
		}
		else return new String[0];
	}
	
	/**
	 * An empty name gives the label built in the constructor. Otherwise master names are checked
	 * first and then each master's replica names, giving e.g. "Cluster Node (h:7001)"; an unknown
	 * name gives an empty string.
	 */
	public String getNodeDescription(String nodeName)
	{
		if (Settings.isNullOrEmpty(nodeName)) 
			return mainNodeName;
		StringBuilder buffer = new StringBuilder();
		buffer.append("Cluster Node");
		for (int i = 0; i < clusterNodes.size(); i++)
		{
			NodeConfig cfg = clusterNodes.get(i);
			if (nodeName.equals(cfg.name))
			{
				buffer.append(" (").append(cfg.host).append(":").append(cfg.port).append(")");
				return buffer.toString();
			}
			if (cfg.slaveNames != null)
			{
				for (int j = 0; j < cfg.slaveNames.size(); j++)
				{
					if (nodeName.equals(cfg.slaveNames.get(j)))
					{
						buffer.append(" (").append(cfg.slaveHosts.get(j)).append(":").append(cfg.slavePorts.get(j)).append(")");
						return buffer.toString();
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Names come out in Hashtable enumeration order, which is not insertion order.
	 */
	public String[] getNodeNames()
	{
		List<String> names = new ArrayList<String>();
		Enumeration<String> keys = nodeByName.keys();
		while (keys.hasMoreElements()) 
		{
			String nodeName = keys.nextElement();
			names.add(nodeName);
		}
		return names.toArray(new String[names.size()]);
	}
	
	public RedisConnection2 getMainNode() { return mainTransport; }
	
	public RedisConnection2 getNodeByName(String nodeName)
	{
		if (nodeByName.containsKey(nodeName)) 
			return nodeByName.get(nodeName);
		else  return null;
	}
	
	/**
	 * Read mode 1 prefers a replica of the group and falls back to the group's master, mode 2 uses
	 * only the master, and any other value returns null. Mode 1 advances the shared counter even
	 * when it falls back.
	 */
	public RedisConnection2 selectNode(int modeOfOperation, String groupName)
	{
		RedisConnection2 node = null;
		if (modeOfOperation == 1) 
		{
			node = selectSlaveNode(groupName);
			if (node == null) 
			{
				node = getNodeByName(groupName);
			}
		}
		else if (modeOfOperation == 2) 
		{
			node = getNodeByName(groupName);
		}
		return node;
	}
	
	/**
	 * Opens a fresh connection to the configured host. It is not put in nodeByName, so close()
	 * does not touch it and the caller must disconnect it.
	 */
	public RedisConnection2 createMainNode() throws DriverException 
	{
		RedisConnection2 transport = createTransport(config.host, config.port);
		transport.setCredentialsProvider(connection);
		transport.initialize();
		return transport;
	}
	
	/**
	 * Opens a new connection to the master with this name in clusterNodes, named after that master
	 * and not registered in the maps.
	 */
	public RedisConnection2 createNode(String nodeName) throws DriverException
	{
		NodeConfig node = null;
		for (int i = 0; i < clusterNodes.size(); i++)
		{
			NodeConfig cfg = clusterNodes.get(i);
			if (nodeName.equals(cfg.name))
			{
				node = cfg;
				break;
			}
		}
		RedisConnection2 transport = createNamedTransport(node.host, node.port, node.name);
		transport.setCredentialsProvider(connection);
		transport.initialize();
		return transport;
	}
	
	/**
	 * The replica index is the counter modulo the replica count, taken before the counter
	 * advances; e.g. a counter of 5 with 2 replicas picks index 1. The connection is named with
	 * Settings.toText of that index, the same form buildMasterConfig gives replica names.
	 */
	public RedisConnection2 createSlaveNode(String masterName) throws DriverException
	{
		NodeConfig master = null;
		for (int i = 0; i < clusterNodes.size(); i++)
		{
			NodeConfig cfg = clusterNodes.get(i);
			if (masterName.equals(cfg.name)) 
			{
				master = cfg;
				break;
			}
		}
		int index = this.counter.get() % master.slaveHosts.size();
		this.counter.incrementAndGet();
		RedisConnection2 transport = createNamedTransport(
			master.slaveHosts.get(index), master.slavePorts.get(index).intValue(), Settings.toText(index));
		transport.setCredentialsProvider(connection);
		transport.initialize();
		return transport;
	}
	
	/**
	 * Round-robin by name: the counter modulo the list size, as text, is compared
	 * case-insensitively with each replica's client name, e.g. a counter of 3 with 2 replicas
	 * looks for the one named like index 1. This matches only when replicas are named by their
	 * position, as buildMasterConfig does; with no match it returns null and selectNode falls back
	 * to the master. The counter advances either way.
	 */
	private RedisConnection2 selectSlaveNode(String masterName)
	{
		if (!nodesByGroup.containsKey(masterName)) return null;
		RedisConnection2 node = null;
		List<RedisConnection2> nodes = nodesByGroup.get(masterName);
		String name = Settings.toText(this.counter.get() % nodes.size());
		for (int i = 0; i < nodes.size(); i++)
		{
			if (Settings.equalsIgnoreCase(name, nodes.get(i).getClientName() ) )
			{
				node = nodes.get(i);
				break;
			}
		}
		this.counter.incrementAndGet();
		return node;
	}
	
	/**
	 * The host must equal hostInfo[0] exactly, case included, and the port must equal hostInfo[1]
	 * parsed with 6379 as fallback. Only master entries are checked; the result is the registered
	 * connection, or null.
	 */
	public RedisConnection2 findNodeByAddress(String[] hostInfo) throws DriverException
	{
		for (int i = 0; i < clusterNodes.size(); i++)
		{
			NodeConfig cfg = clusterNodes.get(i);
			if (cfg.host.equals(hostInfo[0]) && cfg.port == Settings.parseInt(hostInfo[1], 6379)) 
				return getNodeByName(cfg.name);
		}
		return null;
	}
	
	/**
	 * Ranges include both ends and the first range containing the slot wins; e.g. with ranges 0-99
	 * and 100-199, slot 100 maps to the second node's name. A slot outside every range raises a
	 * driver error.
	 */
	public String getNodeForSlot(int slot) throws DriverException 
	{
		for (int i = 0; i < slots.size(); i++)
		{
			SlotRange range = slots.get(i);
			if (slot < range.start || slot > range.end) continue;
			return range.nodeName;
		}
		throw ErrorFactory2.create(
			new MessageException.Builder().format("The cluster slot '{0}' not found.", slot).build()
		);
	}
	
	/**
	 * Sends either GETSHARDCOUNT, parsing its single line, or INFO, reading the value of a
	 * "nodecount" field, matched ignoring case, from its CRLF-separated "name:value" lines; e.g.
	 * the line "nodecount:3" gives 3. Both paths need exactly one line back or raise a driver
	 * error. The INFO path gives -1 when no such field exists, and -1 is the parse fallback on
	 * both paths.
	 */
	public int getShardCount(RedisConnection2 transport) throws DriverException
	{
		if (this.config.useShardCountCommand)
		{
			CommandExecutor executor = new CommandExecutor(new SingleCommand(-1, "GETSHARDCOUNT", getConfig()), transport);
			List<String> info = executor.readLines(executor.send());
			if (info != null && info.size() == 1)
			{    
				return Settings.parseInt(info.get(0), -1);
			}
			throw ErrorFactory2.create(new MessageException("Can not get the node count!"));
		}
		else
		{
			CommandExecutor executor = new CommandExecutor(new SingleCommand(-1, "INFO", getConfig()), transport);
			List<String> info = executor.readLines(executor.send());
			if (info != null && info.size() == 1)
			{
				String[] lines = Settings.split(info.get(0), "\r\n");
				for( int i = 0; i < lines.length; i++ )
				{
					String[] pair = Settings.split(lines[i], ":");
					if( pair.length > 1 && Settings.equalsIgnoreCase("nodecount", pair[0]) )
					{
						return Settings.parseInt(pair[1], -1);
					}
				}
				return -1;
			}
			throw ErrorFactory2.create(new MessageException("Can not get the node count!"));
		}
	}
	
	private String[] scanKeys(int limit, RedisConnection2 peer) throws DriverException
	{
		// A single pass with plain, unindexed scan commands.
		return scanKeysPaged(limit, peer, 1); 
	}
	
	/**
	 * For each table pattern, runs a cursor loop of scan commands and turns each matching key into
	 * a table name cached in config.tables together with its key format; with pages above 1, each
	 * page index gets its own indexed loop. The limit counts rows read, not tables added, and is
	 * ignored when config.maxTables is zero or negative. The deadline is now plus queryTimeout
	 * when that is positive, else -1. The result holds every cached name, not only the ones this
	 * call found.
	 */
	private String[] scanKeysPaged(int limit, RedisConnection2 peer, int pages) throws DriverException
	{
		boolean unlimited = config.maxTables <= 0;
		long deadline = -1L;
		if (config.queryTimeout > 0) deadline = System.currentTimeMillis() + config.queryTimeout;
		for (int r = 0; r < config.tablePatterns.length; r++)
		{
			String cursor = "0";
			String rule = config.tablePatterns[r];
			int keyPosition = findKeyPosition(rule);
			char[] patterns = rule.toCharArray();
			String tablePart = "";
			// A pattern that does not end in '*' aborts the whole scan with a driver error, even
			// after earlier patterns have cached tables.
			if (patterns[rule.length() - 1] != '*') 
			{
				throw ErrorFactory2.create(
					new MessageException("The 'TablePattern' is nonstandard. 'TablePattern' is need '*' at end. "));
			}
			// tablePart is the pattern without its trailing separator and '*', or without just the
			// '*': with ':' as separator, "user:*" and "user*" both give "user".
			if (rule.endsWith(config.keySeparator + "*")) 
			{ 
				tablePart = rule.substring(0, rule.length() - 1 - config.keySeparator.length());
			}
			else tablePart = rule.substring(0, rule.length() - 1);
			for (int p = 0; p < pages; p++)
			{
				// i counts rows over all cursor calls of one page; it restarts for each page and
				// each pattern, so the limit applies to each separately.
				int i = 0;
				// Scan until the cursor returns to "0" or the limit is reached
				while (true)
				{
					ScanCommand command = null;
					if (pages > 1)
					{
						command = new IndexedScanCommand(p + "", rule, cursor);
					}
					else command = new ScanCommand(rule, cursor);
					CommandExecutor executor = new CommandExecutor(deadline, peer);
					executor.queue(command);
					ResponseReader reader = executor.send();
					while (executor.hasRow(reader))
					{
						// At the limit the rest of this reply is left unread, and the check after
						// the cursor update then ends the loop.
						if (!unlimited && i >= limit) break;
						i++;
						String name = executor.readRow(reader)[0];
						// A leading '*' accepts every key and sets keyPosition to 0 for the rest
						// of this pattern, so names are taken from the start of the key; otherwise
						// the key must begin with tablePart.
						if ('*' == patterns[0])
						{
							keyPosition = 0;
						}
						else if (!name.contains(tablePart) || !tablePart.equals(name.substring(0, tablePart.length()))
							|| name.length() < tablePart.length()) continue;
						int separatorIndex = name.lastIndexOf(config.keySeparator);
						// Keys with no separator, or with the separator only at index 0, are
						// skipped.
						if (separatorIndex <= 0) continue;
						String key = name.substring(0,separatorIndex);
						String item = "";
						String fmt = "";
						int start = keyPosition;
						int index = name.lastIndexOf(config.keySeparator);
						// With ':' and keyPosition 5, "user:42:name" gives item "42" and format
						// "user:42:*", while "user:42" is shorter than keyPosition before its last
						// separator, so it gives item "42" with the full key as its format.
						if (key.length() < keyPosition) 
						{
							item = name.substring(key.length() + 1);
							fmt = name;
						}
						else
						{
							item = name.substring(start, index);
							fmt = key + config.keySeparator + "*";
						}
						// The cache is keyed by the upper-cased name, and neither an existing
						// entry nor a format owned by a defined table is overwritten, so the first
						// key seen for a name fixes its format.
						if (!config.tables.containsKey(item.toUpperCase()) && !definesPattern(fmt))
						{
							config.tables.put(item.toUpperCase(), new KeyEntry(item, fmt));
							continue;
						}
					}
					// The next cursor is read after all rows are consumed and before the reader is
					// released; "0" means the server has finished the pass.
					cursor = command.getNextCursor();
					reader.release();
					if (cursor.equals("0")) break;
					if (!unlimited && i >= limit) break;
				}
			}
		}
		return toNameArray(config.tables);
	}
	
	/**
	 * Produces one executor per target connection: addCommand routes each key set of each
	 * statement and appends it to the executor already bound to that connection, so a composite
	 * spanning two cluster nodes yields two executors. Timeout and read mode come from the
	 * composite, not from the steps.
	 */
	public List<CommandExecutor> buildCommands(CompositeStatement request) throws DriverException
	{
		ArrayList<CommandExecutor> executors = new ArrayList<CommandExecutor>();
		List<RedisCommand> statements = request.getStatements();
		for (int i = 0; i < statements.size(); i++)
		{
			RedisCommand step = statements.get(i);
			List<String[]> keys = step.getKeySets();
			for (int j = 0; j < keys.size(); j++)
			{
				String[] table = keys.get(j);
				addCommand(request.getTimeout2(), request.getReadMode(), step, table, executors);
			}
		}
		return executors;
	}
	
	/**
	 * In cluster mode the slot of the step's hash key picks the node through the slot table, and a
	 * negative slot goes to the main transport. Executors are matched by connection id with a
	 * linear search, so they keep the order in which their connections were first seen.
	 */
	private void addCommand(long timeout, int readMode, RedisCommand step, String[] table, List<CommandExecutor> executors) throws DriverException
	{
		RedisConnection2 node = null;
		if (this.mode == NodeMode.None)
		{
			node = this.mainTransport;
		}
		else if (this.mode == NodeMode.EqualityNodes)
		{
			int slot = SlotCalculator.getSlot(step.getHashKey(table));
			if (slot < 0)
			{
				node = this.mainTransport;
			}
			else
			{
				String group = getNodeForSlot(slot);
				node = this.nodeByName.get(group);
			}
		}
		else if (this.mode == NodeMode.MasterSlave)
		{
			node = selectNode(readMode, "Master-1");
		}
		CommandExecutor executor = null;
		for (int i = 0; i < executors.size(); i++) 
		{
			if (node.getId() == executors.get(i).getConnectionId())
			{
				executor = executors.get(i);
				break;
			}
		}
		if (executor == null) 
		{
			executor = new CommandExecutor(timeout, node);
			executors.add(executor);
		}
		executor.addKeys(step.getCommandType(), table);
	}
	
	private RedisConnection2 createTransport(String host, int port)
	{
		// Creates an unnamed connection; it is used for the main transport and for createMainNode.
		return new RedisConnection2(host, port, this.config, this.logger, this);
	}
	
	private RedisConnection2 createNamedTransport(String host, int port, String name)
	{
		return new RedisConnection2(host, port, name, this.config, this.logger, this);
	}
	
	/**
	 * Builds the slot table and both maps in one pass; they are created anew, so earlier entries
	 * are replaced, not merged. A node whose host (ignoring case) and port equal the configured
	 * ones reuses the main transport and gives it that node's name, as Master-1 does in
	 * master/slave mode; every other node gets a new named connection. A null or empty list
	 * returns early and leaves everything as it was.
	 */
	private void initNodes(List<NodeConfig> nodes) throws DriverException 
	{
		if (nodes == null || nodes.size() == 0) return;
		this.slots = new ArrayList<SlotRange>();
		nodeByName = new Hashtable<String, RedisConnection2>();
		nodesByGroup = new Hashtable<String, List<RedisConnection2>>();
		for (int i = 0; i < nodes.size(); i++)
		{
			NodeConfig node = nodes.get(i);
			SlotRange slot = new SlotRange();
			slot.start = node.slotStart;
			slot.end = node.slotEnd;
			slot.nodeName = node.name;
			slots.add(slot);
			if (Settings.equalsIgnoreCase(node.host, this.config.host) && node.port ==  this.config.port)
			{
				this.mainTransport.setClientName(node.name);
				nodeByName.put(node.name, this.mainTransport);
				initSlaveNodes(node);
			}
			else
			{
				RedisConnection2 transport = createNamedTransport(node.host, node.port, node.name);
				transport.setCredentialsProvider(connection);
				transport.initialize();
				nodeByName.put(node.name, transport);
				initSlaveNodes(node);
			}
		}
	}
	
	/**
	 * Builds one Master-1 entry at the configured address. Each slaveNodes item is parsed like a
	 * seed, e.g. "r1,r2:7000" gives r1:6379 and r2:7000, and is named with Settings.toText of the
	 * current list size. Skipped items therefore leave no gap in the names, which keeps them equal
	 * to the round-robin names computed in selectSlaveNode.
	 */
	private List<NodeConfig> buildMasterConfig(ClusterOptions config) throws DriverException
	{
		List<NodeConfig> nodes = new ArrayList<NodeConfig>();
		NodeConfig node = new NodeConfig();
		node.name = "Master-1";
		node.host = config.host;
		node.port = config.port;
		String[] collection = Settings.splitList(config.slaveNodes, true, ",");
		for (int i = 0; i < collection.length; i++) 
		{
			int port = 6379;
			String[] parts = Settings.splitList(collection[i], true, ":");
			String hostName = null;
			if (parts.length == 1) 
			{
				hostName = parts[0];
			}
			else if (parts.length == 2) 
			{
				hostName = parts[0];
				port = Settings.parseInt(parts[1], 6379);
			}
			else continue;
			if (node.slaveHosts == null)
			{
				node.slaveNames = new ArrayList<String>();
				node.slaveHosts = new ArrayList<String>();
				node.slavePorts = new ArrayList<Integer>();
			}
			node.slavePorts.add(Integer.valueOf(port));
			node.slaveHosts.add(hostName);
			node.slaveNames.add(Settings.toText(node.slaveNames.size()));
		}
		nodes.add(node);
		return  nodes;
	}
	
	/**
	 * Opens every replica of one master and appends it to that master's list in nodesByGroup. A
	 * master missing any of the three replica lists gets no group entry, which selectSlaveNode
	 * treats as having no replica.
	 */
	private void initSlaveNodes(NodeConfig node) throws DriverException
	{
		if (node.slaveHosts == null || node.slavePorts == null || node.slaveNames == null)
			return;
		for (int i = 0; i < node.slaveHosts.size(); i++)
		{
			RedisConnection2 transport = createNamedTransport(node.slaveHosts.get(i), node.slavePorts.get(i), node.slaveNames.get(i));
			transport.setCredentialsProvider(connection);
			transport.markClosed();
			transport.initialize();
			if (nodesByGroup.containsKey(node.name))
			{
				nodesByGroup.get(node.name).add(transport);
			}
			else
			{
				ArrayList<RedisConnection2> transportList = new ArrayList<RedisConnection2>();
				transportList.add(transport);
				nodesByGroup.put(node.name, transportList);
			}
		}
	}
	
	/** True when a defined table (DefineTables, schema files) has the key pattern. */
	private boolean definesPattern(String keyPattern)
	{
		// A linear search over the defined tables with an exact, case-sensitive comparison of key
		// formats.
		for (KeyEntry entry : config.definedTables.values())
		{
			if (keyPattern.equals(entry.keyPattern)) return true;
		}
		return false;
	}
	
	/**
	 * Returns each entry's name as discovered, not the upper-cased cache key, in Hashtable order.
	 */
	private static String[] toNameArray(Hashtable<String, KeyEntry> table)
	{
		List<String> columns = new ArrayList<String>();
		Enumeration<String> keys = table.keys();
		while (keys.hasMoreElements()) 
		{
			KeyEntry row = table.get(keys.nextElement());
			columns.add(row.name);
		}
		return columns.toArray(new String[columns.size()]);
	}
	
	/**
	 * Computes the character offset where the table name starts in matching keys. count is the
	 * index of the last separator-split part without '*', plus one when there are exactly two
	 * parts; if no part lacks '*' the result is 0. With ':' and parts "user" and "*", count is 1,
	 * one pass sets index to -1 + 6 - 1 = 4, and the result 5 is the length of "user:".
	 */
	private int findKeyPosition(String keyPattern)
	{
		int count = -1;
		int size;
		String[] parts = Settings.split(keyPattern, config.keySeparator);
		for (int i = 0; i < parts.length; i++)
		{
			if (!parts[i].contains("*")) 
			{
				count = i;
				if (parts.length == 2)
				{
					count++;
				}
			}
		}
		if (count < 0) return 0;
		int index = 0;
		while (index < count)
		{
			char[] chars = keyPattern.toCharArray();
			if (chars[keyPattern.length() - 1] != '*') index = keyPattern.length();
			else
			{
				if (keyPattern.endsWith(config.keySeparator + "*"))
				{
					size = keyPattern.lastIndexOf(config.keySeparator, index);
					index = size + keyPattern.length() - 1;
				}
				else
				{
					size = keyPattern.lastIndexOf(config.keySeparator, index);
					index = size + keyPattern.length();
				}
			}
		}
		return index + 1;
	}

	private DbConnection getDataConnection() throws DriverException
	{
		BaseConnection conn = null;
		// Only a RedisConnectionApi context yields a data connection; any other kind raises a
		// driver error.
		if (connection instanceof RedisConnectionApi)
		{
			conn = connection.getConnection();
			return conn.getDbConnection();
		}
		throw ErrorFactory2.create(new MessageException("Could not get invaild connection object") );
	}
	
	/**
	 * Maps inferred type names to JDBC types, ignoring case: boolean, date, datetime, double and
	 * integer get their own types, while currency and every other name stay VARCHAR. Length, scale
	 * and precision come from the data connection's type info. SystemDataType is written into
	 * properties, so properties must not be null.
	 */
	private ResultColumn buildColumn(int position, String catalog, String schema, String columnName, String dataTypeName, 
		String tableName, String realTableName, Hashtable properties, DbConnection connection) throws Exception
	{
		int dataType = Types.VARCHAR;
		if (Settings.equalsIgnoreCase(dataTypeName, "boolean")) dataType = Types.BOOLEAN;
		else if (Settings.equalsIgnoreCase(dataTypeName, "currency")) dataType = Types.VARCHAR;
		else if (Settings.equalsIgnoreCase(dataTypeName, "date")) dataType = Types.DATE;
		else if (Settings.equalsIgnoreCase(dataTypeName, "datetime")) dataType = Types.TIMESTAMP;
		else if (Settings.equalsIgnoreCase(dataTypeName, "double")) dataType = Types.DOUBLE;
		else if (Settings.equalsIgnoreCase(dataTypeName, "integer")) dataType = Types.INTEGER;
		ColumnTypeInfo definition = connection.getTypeInfo(dataType, null, null, null);
		properties.put("SystemDataType", TypeNames.nameOf(dataType) );
		ResultColumn column = new ResultColumn(position, catalog, schema, tableName, realTableName, 
			columnName, columnName, dataType, definition.length, definition.scale, definition.precision, 
			false, false, false, false, false, false, false, "", "", properties);
		return column;
	}
	
	/**
	 * Infers columns by sampling. It runs "SELECT * FROM [name] LIMIT n" with n set to
	 * sampleRowLimit through the query builder; keys come from a KeyScanner over each table the
	 * query names, or from the query itself when it names none. It then executes the built request
	 * and feeds each row's value, and its score for type 5, to a ScoreCollector keyed by column
	 * name. The result is RedisKey followed by one typed column per collected name, passed through
	 * SchemaColumns.normalize.
	 */
	private ResultColumn[] buildKeyColumns(String catalog, String schema, String tableName, DbConnection connection) throws Exception
	{
		long timeout = -1L;
		if (config.queryTimeout > 0) timeout = System.currentTimeMillis() + config.queryTimeout;
		String sql = "SELECT * FROM [" + tableName + "] LIMIT " + config.sampleRowLimit;
		int position = 0;
		QueryBuilder builder = null;
		String columnName = null;
		CompositeStatement request = new CompositeStatement(timeout, getConfig());
		QueryBuilder rootBuilder = QueryBuilder.parse(QueryBuilder2.lex(sql), null, this.config);
		rootBuilder.prepare(null);
		List<String> tables = rootBuilder.getTableNames((QueryFilter)null);
		List keys = null;
		if (tables != null && tables.size() > 0)
		{
			keys = new ArrayList();
			for (int i = 0; i < tables.size(); i++ ) 
			{
				builder = rootBuilder.getContext(); 
				KeyScanner scanner = new KeyScanner(config.sampleRowLimit, timeout, tables.get(i), 
					this);
				List keyList = scanner.collectKeys();
				keys.addAll(keyList);
			}
		}
		else keys = rootBuilder.getKeys((QueryFilter)null);
		MultiNodeReader discovery = new MultiNodeReader(timeout, this);
		rootBuilder.build(request, keys, discovery.createReaders(keys), null);
		Pipeline pipeline = executeQuery(request);
		List<ResultColumn> columns = new ArrayList<ResultColumn>();
		ScanOptions options = new ScanOptions();
		options.setDetectionMode(config.typeDetectionMode);
		ScoreCollector collector = new ScoreCollector(options);
		Hashtable<String, ColumnSource> sources = new Hashtable<String, ColumnSource>();
		// The outer loop walks result sets and the inner loop walks rows; request is reassigned
		// per row so that the field name and value type come from the statement that produced that
		// row.
		while (!pipeline.isFinished())
		{
			while (pipeline.nextRow())
			{
				String[] row = pipeline.getRow();
				request = pipeline.getStatement();
				String fieldName = request.getFieldName(row);
				String valueColumn = fieldName;
				// Value types other than 2 and 6 get the column "ValueIndex" plus the field name,
				// and those two types use the field name alone; a later row with the same column
				// overwrites its source entry.
				if (request.getValueType() != 2 && request.getValueType() != 6)
				{
					valueColumn = "ValueIndex" + request.getFieldName(row);
				}
				sources.put(valueColumn, new ColumnSource(fieldName, request.getTypeName()));
				collector.add(valueColumn, request.getValue(row));
				if (request.getValueType() == 5)
				{
					columnName = "ValueScore" + fieldName;
					collector.add(columnName, request.getScore(row));
					sources.put(columnName, new ColumnSource(fieldName, request.getTypeName()));
				}
			}
			pipeline.nextResult();
		}
		// Property list of alternating names and values: RedisKey is standard, insertable,
		// required and not updatable.
		List<String> tag = new ArrayList<String>();
		tag.add("DataTypeName");
		tag.add("string");
		tag.add("IsStandardColumn");
		tag.add("True");
		tag.add("IsInsertable");
		tag.add("true");
		tag.add("IsUpdateable");
		tag.add("false");
		tag.add("IsRequired");
		tag.add("true");
		ColumnTypeInfo definition = connection.getTypeInfo(Types.VARCHAR, null, null, null);
		ResultColumn column = new ResultColumn(0, catalog, schema, tableName, 
			"RedisKey", Types.VARCHAR, 0, definition.length, definition.scale, definition.precision, 
			false, false, false, false, false, true, false, "", "", tag);
		columns.add(column);
		// Collected columns take positions 1 onward, in Hashtable order, after RedisKey at 0.
		position ++;
		Hashtable<String, ValueSet> map = collector.getResults();
		Enumeration<String> enumeration = map.keys();
		while (enumeration.hasMoreElements()) 
		{
			columnName = enumeration.nextElement();
			String typeName = map.get(columnName).getType();
			Hashtable tuples = null;
			if (sources.containsKey(columnName))
			{
				tuples = new Hashtable();
				ColumnSource source = sources.get(columnName);
				// IsScore is set only on score columns whose source type is ZSet, compared
				// ignoring case.
				if (Settings.equalsIgnoreCase(source.type, "ZSet") && columnName.startsWith("ValueScore"))
				  tuples.put("IsScore", "True");
				tuples.put("SourceColumnType", source.type);
				tuples.put("SourceColumnName", source.name);
				tuples.put("IsStandardColumn","False");
				tuples.put("IsInsertable", "true");
				tuples.put("IsUpdateable","true");
				tuples.put("IsRequired", "false");
			}
			column = buildColumn(position, catalog, schema, columnName, typeName, tableName, tableName, tuples, connection);
			columns.add(column);
			position ++;
		}
		return SchemaColumns.normalize(true, columns.toArray(new ResultColumn[columns.size()]));
	}
	
	/**
	 * Fixed layout for names that are neither discovered nor defined: RedisKey, ValueIndex, Value,
	 * RedisType and ValueScore at positions 0 to 4, all VARCHAR except ValueScore, which is
	 * DOUBLE. Only Value is updatable, and only RedisKey and RedisType are required.
	 */
	private ResultColumn[] buildDefaultColumns(String catalog, String schema, String tableName, DbConnection connection) throws Exception
	{
		ResultColumn column;
		ResultColumn[] result;
		ColumnTypeInfo texts = connection.getTypeInfo(Types.VARCHAR, null, null, null);
		ColumnTypeInfo values = connection.getTypeInfo(Types.DOUBLE, null, null, null);
		result = new ResultColumn[5];
		List fields = new ArrayList();
		fields.add("DataTypeName");
		fields.add(TypeNames.nameOf(Types.VARCHAR));
		fields.add("IsStandardColumn");
		fields.add("True");
		fields.add("IsInsertable");
		fields.add("true");
		fields.add("IsUpdateable");
		fields.add("false");
		fields.add("IsRequired");
		fields.add("true");
		column = new ResultColumn(0, catalog, schema, tableName, "RedisKey", 
			Types.VARCHAR, 0, texts.length,
			texts.scale, texts.precision, false, false, false, false, false, 
			true, false, "", "", fields);
		result[0] = column;
		
		fields = new ArrayList();
		fields.add("DataTypeName");
		fields.add(TypeNames.nameOf(Types.VARCHAR));
		fields.add("IsStandardColumn");
		fields.add("True");
		fields.add("IsInsertable");
		fields.add("true");
		fields.add("IsUpdateable");
		fields.add("false");
		fields.add("IsRequired");
		fields.add("false");
		column = new ResultColumn(1, catalog, schema, tableName, "ValueIndex", 
			Types.VARCHAR, 0, texts.length,
			texts.scale, texts.precision, false, false, false, true, false, 
			false, false, "", "", fields);
		result[1] = column;
		
		fields = new ArrayList();
		fields.add("DataTypeName");
		fields.add(TypeNames.nameOf(Types.VARCHAR));
		fields.add("IsStandardColumn");
		fields.add("True");
		fields.add("IsInsertable");
		fields.add("true");
		fields.add("IsUpdateable");
		fields.add("true");
		fields.add("IsRequired");
		fields.add("false");
		column = new ResultColumn(2, catalog, schema, tableName, "Value", 
			Types.VARCHAR, 0, texts.length,
			texts.scale, texts.precision, false, false, false, false, false, 
			false, false, "", "", fields);
		result[2] = column;
		
		fields = new ArrayList();
		fields.add("DataTypeName");
		fields.add(TypeNames.nameOf(Types.VARCHAR));
		fields.add("IsStandardColumn");
		fields.add("True");
		fields.add("IsInsertable");
		fields.add("true");
		fields.add("IsUpdateable");
		fields.add("false");
		fields.add("IsRequired");
		fields.add("true");
		column = new ResultColumn(3, catalog, schema, tableName, "RedisType", 
			Types.VARCHAR, 0, texts.length,
			texts.scale, texts.precision, false, false, false, false, false, 
			false, false, "", "", fields);
		result[3] = column;
		
		fields = new ArrayList();
		fields.add("DataTypeName");
		fields.add(TypeNames.nameOf(Types.VARCHAR));
		fields.add("IsStandardColumn");
		fields.add("True");
		fields.add("IsInsertable");
		fields.add("true");
		fields.add("IsUpdateable");
		fields.add("false");
		fields.add("IsRequired");
		fields.add("false");
		column = new ResultColumn(4, catalog, schema, tableName, "ValueScore", 
			Types.DOUBLE, 0, values.length,
			values.scale, values.precision, false, false, false, true, false, 
			false, false, "", "", fields);
		result[4] = column;
		return result;
	}
	
	// The names RowLock's callers use for its members.

	public RedisSettings getSettings() { return (RedisSettings) config; }

	public ClusterOptions getOptions() { return config; }

	public String[] getTableNames() throws DriverException { return listTables(); }

	public ResultColumn[] getColumns(String tableName) throws Exception { return getTableSchema(tableName); }

	public RedisConnection2 getDefaultNode() { return getMainNode(); }

	public RedisConnection2 getDefaultConnection() { return getMainNode(); }

	public RedisConnection2 getExecutor() { return getMainNode(); }

	public RedisConnection2 getNode(String nodeName) { return getNodeByName(nodeName); }

	public RedisConnection2 getConnection(String nodeName) { return getNodeByName(nodeName); }

	/**
	 * Looks up by node name, the same as getNodeByName; returns null for an unknown name.
	 */
	public RedisConnection2 lockByKey(String nodeName) { return getNodeByName(nodeName); }

	/**
	 * Same rule as selectNode: 1 prefers a replica, 2 takes the master, anything else gives null.
	 */
	public RedisConnection2 getConnection(int modeOfOperation, String groupName) { return selectNode(modeOfOperation, groupName); }

	public String[] getNodeAddresses() { return getNodeNames(); }

	public int getNodeCount(RedisConnection2 transport) throws DriverException { return getShardCount(transport); }

	public String formatClientName(String nodeName) { return getNodeDescription(nodeName); }

	/**
	 * Same as close(), including the order in which connections are dropped.
	 */
	public void disconnect() { close(); }

	/** hostInfo holds host then port, as in a redirect. */
	public RedisConnection2 lockFor(String[] hostInfo) throws DriverException { return findNodeByAddress(hostInfo); }

	/** The node at "host:port". */
	public RedisConnection2 getNodeByAddress(String address) throws DriverException
	{
		// Splits at the last colon, e.g. "h:7001" gives host "h" and port text "7001"; an address
		// without a colon makes colon -1, and the substring call throws.
		int colon = address.lastIndexOf(':');
		return findNodeByAddress(new String[] { address.substring(0, colon), address.substring(colon + 1) });
	}

	public RedisConnection2 connectTo(String address) throws DriverException { return getNodeByAddress(address); }

	/**
	 * Of the callbacks below, only OnDisconnect does anything; the rest are empty.
	 */
	@Override
	public void OnStatus(int type, String headerText)
	{
	}

	@Override
	public void OnMessage(String key, int number, String message)
	{
	}

	@Override
	public void OnData(byte[] buffer, boolean loadAll)
	{
	}

	@Override
	public void onInfo(String message)
	{
	}

	@Override
	public void onRows(byte[] values, String schemaName, String tableName, String catalogName, boolean[] p5)
	{
	}

	@Override
	public void onReady()
	{
	}

	@Override
	public void OnDisconnect(int number, String message)
	{
		// Only the flag is cleared; connections and maps stay until close() runs.
		this.connected = false;
	}

	@Override
	public void OnWarning(int number, String message)
	{
	}
	
	/**
	 * Holds the field name and source type name for one collected column; the constructor takes
	 * name before type, the reverse of the field order.
	 */
	class ColumnSource
	{
		public String type, name;
		
		public ColumnSource(String name, String type) 
		{
			this.type = type;
			this.name = name;
		}
	}
}
