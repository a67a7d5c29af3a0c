/*
 * Manages one socket connection to a Redis server and sends commands over it. After construction,
 * initialize must run first. configureSocket builds a SocketClient from the SSH, proxy and SSL
 * fields of RedisOptions and installs a RespReplyParser as the socket's reply handler.
 * authenticate then sends login and database selection in one batch. sendCommand queues each
 * PendingReply with that parser before writing the command bytes. getClusterSlots turns a CLUSTER
 * SLOTS reply into NodeConfig entries. Each instance takes a distinct id from a static counter.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class RedisConnection2 implements RedisTransport
{
	private int port;
	private String host;

	private EventLogger logger;

	private RowLock session;

	private SocketClient socket;

	/**
	 * Shared by every PendingReply this connection creates and released in disconnect; the field
	 * itself is kept.
	 */
	private BufferPool bufferPool = new BufferPool(0x400000, 0x800000, 0x1000000);

	/**
	 * Assigned in configureSocket only when the socket was not yet connected; sendCommand depends
	 * on it, so initialize must have run.
	 */
	private RespReplyParser responseQueue;
	private int connectionId;
	private RedisOptions options;
	private String clientName;
	private CredentialProvider credentialsProvider;

	/**
	 * A logical flag only: set true at construction and cleared by markClosed. It is independent
	 * of the socket, whose state isConnected checks instead.
	 */
	private boolean open;

	public RedisConnection2(String host, int port, RedisOptions options, EventLogger logger, RowLock session)
	{
		this(host, port, null, options, logger, session);
	}

	public RedisConnection2(String host, int port, String clientName, RedisOptions options, EventLogger logger, RowLock session)
	{
		this.host = host;
		this.port = port;
		this.session = session;
		this.options = options;
		this.logger = logger;
		this.clientName = clientName;

		open = true;
		// incrementAndGet starts from 0, so the first connection gets id 1 and each later one the
		// next integer.
		connectionId = idCounter.incrementAndGet();
	}

	public void initialize()
		throws DriverException
	{
		// The socket and reply parser must exist before authenticate, because authenticate sends
		// its batch through this connection.
		configureSocket();
		authenticate();
	}

	public void disconnect()
	{
		try {
			// The socket is cleared in finally even if disconnect or release throws, so
			// isConnected reports false afterward.
			if (socket != null) {
				if (socket.isConnected()) {
					socket.disconnect();
				}
			}

			if (bufferPool != null) {
				bufferPool.release();
			}
		} finally {
			socket = null;
		}
	}

	public int getId()
	{
		return connectionId;
	}

	public String getClientName()
	{
		return clientName;
	}

	public RedisOptions getOptions()
	{
		return options;
	}

	public boolean isActive()
	{
		return open;
	}

	public void markClosed()
	{
		open = false;
	}

	public List<NodeConfig> getClusterSlots()
		throws DriverException
	{
		CommandBatch cmd = new CommandBatch(
			new RawCommand(-1L, "CLUSTER SLOTS", options),
			 session.getExecutor());

		// Each entry of res describes one slot range in the form [start, end, master, replica...].
		// Each master and replica is itself a list of host, port and node id.
		List res = cmd.readList(cmd.send());

		// 6379 is the default port used when the reply carries no valid port.

		List nodes = new ArrayList();
		for (int i = 0; i < res.size(); i++) {
			NodeConfig node = new NodeConfig();
			// For example, [0, 5460, [h1, 7000, id1], [h2, 7001, id2]] gives slotStart 0, slotEnd
			// 5460, master h1:7000 named id1, and one replica h2 on port 7001.
			ArrayList item = (ArrayList)res.get(i);
			for (int j = 0; j < item.size(); j++) {
				if (j == 0) { // start slot
					// Redis slots run 0 to 16383, which fits in a short; an unparsable value
					// becomes 0.
					node.slotStart = Settings.toShort(item.get(j).toString(), (short)0);

				} else if (j == 1) { // end slot
					node.slotEnd = Settings.toShort(item.get(j).toString(), (short)0);

				} else if (j == 2) { // Only one Master
					ArrayList master = (ArrayList)item.get(j);
					// Master entries with fewer than three fields are skipped, leaving the node's
					// host, port and name unset.
					if (master.size() >= 3) { // missing node id
						node.host = (String)master.get(0);
						node.port = Settings.toInt((String)master.get(1), 6379);
						node.name = (String)master.get(2);
					}
				} else { // slaves...
					// The replica lists are created only when a range has at least one replica
					// entry; otherwise they stay null.
					if (node.slaveHosts == null) {
						node.slaveHosts = new ArrayList();
					}
					if (node.slaveNames == null) {
						node.slaveNames = new ArrayList();
					}
					if (node.slavePorts == null) {
						node.slavePorts = new ArrayList();
					}
					ArrayList slave = (ArrayList)item.get(j);
					if (slave.size() >= 3) {  // missing node id
						node.slaveHosts.add((String)slave.get(0));
						node.slavePorts.add(Integer.valueOf(Settings.toInt((String)slave.get(1), 6379)));

						// Replicas are named by position rather than by the id in the reply. The
						// first gets the string for 0 and the next the string for 1, because size
						// is read before the add.
						node.slaveNames.add(Settings.intToString(node.slaveNames.size()));
					}
				}
			}
			nodes.add(node);
		}

		return nodes;
	}

	public PendingReply sendCommand(CompositeStatement command)
		throws DriverException
	{
		PendingReply call = new PendingReply(command, this, bufferPool);

		// Queued with the parser before any bytes are written. If a write later fails, this entry
		// stays queued.
		responseQueue.enqueue(call);
		try {

			boolean complete = false;
			// Repeats while execute returns true, writing a fresh packet on each pass. A command
			// that fits in one pass returns false and is written once. The connection is rechecked
			// on every pass.
			do {
				if (!isConnected()) {
					throw ErrorFactory2.connectionError(new MessageException("The connection is not opened."));
				}

				PacketWriter packet = new ByteArrayPacketWriter();

				complete = command.execute(packet);

				byte[] bytes = packet.toByteArray();
				socket.write(bytes);

			} while (complete);

		} catch (Exception error) {
			// Any failure, including the not-opened error above, is logged at level 4 and rethrown
			// wrapped as a DriverException.
			log(Settings.errorMessage(error), " RedisConnection", 4);

			throw ErrorFactory2.wrap(error);
		}

		// appendCommands works as a cursor: it starts from null and returns the next position, or
		// null at the end. Each chunk is logged and the builder cleared before the next chunk.
		if (options.logLevel >= 3) {
			// Log the sent commands.
			Object next = null;
			StringBuilder sb = new StringBuilder();
			do {
				next = command.appendCommands(sb, next);

				log(sb.toString(), "Redis Command[" + session.formatClientName(clientName) + "]: Commands: ", 3);
				sb.setLength(0);

			} while (next != null);
		}

		return call;
	}

	public void setClientName(String clientName)
	{
		this.clientName = clientName;
	}

	@Override
	public boolean isConnected()
	{
		return socket != null && socket.isConnected();
	}

	private void authenticate()
		throws DriverException
	{
		boolean needCheckLogin = false;
		boolean needSelect = false;
		CommandBatch cmd = new CommandBatch(-1, this);

		// ACL mode sends user and password, while PASSWORD mode sends the password alone. Any
		// other scheme sends no login.
		if (Settings.equalsIgnoreCase("PASSWORD", options.authScheme) || Settings.equalsIgnoreCase("ACL", options.authScheme)) {
			if (Settings.equalsIgnoreCase("ACL", options.authScheme)) {
				cmd.add(RedisCommand.CommandType.LOGIN, new String[] { options.user , options.password });
			} else {
				cmd.add(RedisCommand.CommandType.LOGIN, new String[] { options.password });
			}

			needCheckLogin = true;
		}

		// Database selection is skipped in cluster mode even when selectDatabase is set.
		if (!options.clusterMode && options.selectDatabase) {
			needSelect = true;
			cmd.add(RedisCommand.CommandType.SELECT, new String[] { options.database + "" });
		}

		// When there is nothing to send, no round trip is made.
		if (!needCheckLogin && !needSelect)
			return;

		PendingReply call = cmd.send();
		String reply;
		// Replies are read in the order the commands were added: login first, then select. The two
		// checks must stay in this order.
		if (needCheckLogin) {
			reply = ReplyUtil.asString(call.nextReply());
			// Only a reply equal to ok, ignoring case, passes; any other reply text is put into
			// the error message.
			if (!Settings.equalsIgnoreCase("ok", reply))
				throw ErrorFactory2.create(new MessageException.Builder()
					 .format("Login to Redis failed. {0}", new Object[] { reply }).build());
		}

		if (needSelect) {
			reply = ReplyUtil.asString(call.nextReply());
			if (!Settings.equalsIgnoreCase("ok", reply))
				throw ErrorFactory2.create(new MessageException.Builder()
					 .format("Change Database failed. {0}", new Object[] { reply }).build());
		}
	}

	private void log(String logMessage, String format, int level)
	{
		// With no logger, messages are dropped silently.
		if (logger != null)
			logger.log(
					 level,
					 LogCategory.CONNECTION,
					 format + logMessage);
	}

	/**
	 * Only takes effect if set before initialize, because configureSocket reads it when building
	 * the socket.
	 */
	public void setCredentialsProvider(CredentialProvider credentialsProvider)
	{
		this.credentialsProvider = credentialsProvider;
	}

	private void configureSocket()
		throws DriverException
	{
		socket = new SocketClient(host, port);
		socket.setConfiguration(session);
		socket.setTimeout(options.timeout);

		if (options.useSsh) {
			socket.setSshEnabled(true);
			socket.setSshHost(options.sshHost);
			socket.setSshPort(options.sshPort);
			socket.setSshUser(options.sshUser);

			// Password authentication is used when the SSH auth mode is empty or Password.
			if (Settings.isEmpty(options.sshAuthMode) || Settings.equalsIgnoreCase("Password", options.sshAuthMode)) {
				socket.setSshPassword(options.sshPassword);
			}

			socket.setSshHostKey(options.sshHostKey);

			if (options.logLevel >= 5) {
				socket.enableSshLogging();
			}

			// A client certificate is set only in Public_Key mode and only when a certificate
			// store is given.
			if (!Settings.isEmpty(options.sshCertStore) && Settings.equalsIgnoreCase("Public_Key", options.sshAuthMode)) {
				socket.setSshCert(options.sshCertStoreType, options.sshCertStore, options.sshCertPassword, options.sshCertSubject);
			}

			if (!Settings.isEmpty(options.sshAuthMode)) {
				socket.setSshAuthMode(options.sshAuthMode);
			}
		}

		if (credentialsProvider != null) {
			socket.setCredentialProvider(credentialsProvider);
		}

		if (!Settings.isEmpty(options.proxyHost)) {
			socket.setProxyHost(options.proxyHost);
			socket.setProxyPort(options.proxyPort);

			if (!Settings.isEmpty(options.proxyUser)) {
				socket.setProxyUser(options.proxyUser);
				socket.setProxyPassword(options.proxyPassword);
			}

			// proxyType must be non-null whenever proxyHost is set, since equalsIgnoreCase is
			// called on it directly. none, tunnel, socks4 and socks5 map to 0 through 3; any other
			// value leaves the type unset.
			String type = options.proxyType;

			if (type.equalsIgnoreCase("none"))
			{
				socket.setProxyType(0);

			} else if (type.equalsIgnoreCase("tunnel")) {
				socket.setProxyType(1);

			} else if (type.equalsIgnoreCase("socks4")) {
				socket.setProxyType(2);

			} else if (type.equalsIgnoreCase("socks5")) {
				socket.setProxyType(3);
			}
		}

		if (!options.useSsh) {
			socket.config("ReduceMemoryAllocation=true");
		}

		if (options.useSsl) {
			if (!Settings.isEmpty(options.sslCertStore)) {
				socket.setSslCert(options.sslCertStoreType, options.sslCertStore, options.sslCertPassword, options.sslCertSubject);
			}

			socket.setSslServerCert(options.sslServerCert);
			// IMPLICIT means TLS begins as soon as the connection opens, with no plain-text
			// upgrade step.
			socket.setSslMode("IMPLICIT");

			if (options.logLevel >= 5) {
				socket.enableSslLogging();
			}

			if (!Settings.isEmpty(options.sslProtocols)) {
				String text = options.sslProtocols;
				// The protocol mask is decimal like the table's default 4032; a 0x prefix marks hex, e.g. "0xC00" gives 3072.
				if (Settings.startsWith(text, "0x", true)) {
					text = String.valueOf(Settings.parseHex(text.substring(2)));
				}
				socket.setSslProtocols(Settings.toInt(text, 0));
			}
		} else {
			socket.setSslMode("NONE");
		}

		if (!socket.isConnected()) {
			socket.setLogger(logger);
			// With both SSH and SSL enabled, the SSH logon runs first and TLS starts over it
			// afterward.
			socket.setConnected(true);

			if (options.useSsh && options.useSsl) {
				socket.sshLogon();
				socket.startTls();

			} else if (options.useSsh && !options.useSsl) {
				socket.sshLogon();
			}

			// Rechecked because the logon steps can leave the socket unconnected, and nothing may
			// be sent in that case.
			if (!socket.isConnected()) {
				throw ErrorFactory2.create(new MessageException("The connection is not opened."));
			}

			// A new parser is created only for a fresh connection and becomes the target of every
			// sendCommand enqueue.
			responseQueue = new RespReplyParser(options);
			socket.setReplyHandler(responseQueue);
		}
	}

	private static AtomicInteger idCounter = new AtomicInteger(0);
}
