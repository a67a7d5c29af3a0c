/*
 * Base for Redis commands sent in RESP form: it holds one or more argument sets for a single
 * command type and serializes each as a RESP array whose first element is the name from
 * commandName. A batch grows by addArgs up to the hasRoom limit, is written by writeTo, and is
 * then settled reply by reply with advance until isComplete holds. appendCommands renders the same
 * sets as readable text in chunks of roughly 2000 characters. create picks the subclass for a
 * type, and subclasses supply the reply readers and argument extractors.
 */
package BribeBex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class RedisCommand {
	public static Charset CHARSET = Charset.forName("UTF-8");
	protected static final byte[] CRLF = { 13, 10 };
	/**
	 * One argument array per queued command, each sent after the command name chosen by type.
	 */
	protected List<String[]> parts;
	/**
	 * Starts at 1 because the constructor taking an array seeds one entry, at 0 with the no-arg
	 * constructor's empty list; addArgs keeps this equal to the list size.
	 */
	protected int commandCount;
	/**
	 * Index of the argument set that currentName and currentArgs read.
	 */
	protected int position;
	/**
	 * Replies counted so far by advance; the batch is complete when this reaches commandCount.
	 */
	protected int completedCount;
	protected boolean ready;
	/**
	 * Must be set before appendCommands or writeTo, since commandName throws for null.
	 */
	protected CommandType type;
	protected int timeout;

	protected RedisCommand() {
		this.ready = false;
		this.commandCount = 0;
		this.position = 0;
		this.completedCount = 0;
		this.parts = new ArrayList<String[]>();
	}

	protected RedisCommand(final String[] parts) {
		this.ready = false;
		this.commandCount = 1;
		this.position = 0;
		this.completedCount = 0;
		this.parts = new ArrayList<String[]>();
		this.parts.add(parts);
	}

	// Appends a readable form of the queued commands; returns the index to resume from, or null when all fit.
	public Object appendCommands(final StringBuilder cmd, final Object data) throws DriverException {
		// Resolving the name first means an unmapped type throws before cmd is touched.
		final String name = commandName(this.type);
		// data is the Integer this method returned last time, so a long batch is rendered in
		// chunks; null starts at the first set.
		int i = (data == null) ? 0 : ((Integer) data).intValue();
		// The limit is checked before and after each set, so a set that is begun is written whole
		// and cmd can end somewhat past 2000 characters. Example: with cmd at 1990 and three sets,
		// a first set pushing it to 2010 stops the loop with i at 1, adds no separator, and 1 is
		// returned.
		boolean full = cmd.length() > 2000;
		while (i < this.parts.size() && !full) {
			final String[] ps = this.parts.get(i);
			cmd.append(name).append(" ");
			for (int j = 0; j < ps.length; ++j) {
				cmd.append(ps[j]);
				if (j + 1 < ps.length) {
					cmd.append(" ");
				}
			}
			full = (cmd.length() > 2000);
			if (i + 1 < this.parts.size() && !full) {
				cmd.append("; ");
			}
			++i;
		}
		// Null tells the caller every set has been appended.
		if (i >= this.parts.size()) {
			return null;
		}
		return i;
	}

	/**
	 * True once advance has counted commandCount replies.
	 */
	public boolean isComplete() {
		return this.completedCount == this.commandCount;
	}

	/**
	 * Returns the first argument of the current set, not the command name, and null once position
	 * reaches commandCount.
	 */
	public String currentName() throws DriverException {
		if (this.position >= this.commandCount) {
			return null;
		}
		return this.parts.get(this.position)[0];
	}

	public CommandType getType() {
		return this.type;
	}

	public String typeName() {
		// Names the Redis value type each read command fetches; any other type gives an empty
		// string.
		if (this.type == CommandType.GET) {
			return "String";
		}
		if (this.type == CommandType.HGETALL) {
			return "Hash";
		}
		if (this.type == CommandType.ZRANGE) {
			return "ZSet";
		}
		if (this.type == CommandType.SMEMBERS) {
			return "Set";
		}
		if (this.type == CommandType.LRANGE) {
			return "List";
		}
		if (this.type == CommandType.JSON_GET) {
			return "ReJSON-RL";
		}
		return "";
	}

	public int getKind() {
		// Groups types by value family: 1 key-level and string, 2 hash, 3 list, 4 set, 5 sorted
		// set, 6 everything else, JSON included.
		if (this.type == CommandType.GET || this.type == CommandType.DEL || this.type == CommandType.SET
				|| this.type == CommandType.SETNX || this.type == CommandType.TTL || this.type == CommandType.PTTL
				|| this.type == CommandType.EXPIRE || this.type == CommandType.EXPIREAT
				|| this.type == CommandType.PERSIST || this.type == CommandType.PEXPIRE
				|| this.type == CommandType.PEXPIREAT) {
			return 1;
		}
		if (this.type == CommandType.HGETALL || this.type == CommandType.HMGET || this.type == CommandType.HMSET
				|| this.type == CommandType.HDEL || this.type == CommandType.HSCAN) {
			return 2;
		}
		if (this.type == CommandType.LRANGE || this.type == CommandType.LINDEX || this.type == CommandType.LSET
				|| this.type == CommandType.LPUSH || this.type == CommandType.LPUSHX || this.type == CommandType.RPUSH
				|| this.type == CommandType.RPUSHX || this.type == CommandType.LREM) {
			return 3;
		}
		if (this.type == CommandType.SMEMBERS || this.type == CommandType.SADD || this.type == CommandType.SREM) {
			return 4;
		}
		if (this.type == CommandType.ZADD || this.type == CommandType.ZINCRBY || this.type == CommandType.ZRANGE
				|| this.type == CommandType.ZRANGEBYSCORE || this.type == CommandType.ZRANK
				|| this.type == CommandType.ZREM || this.type == CommandType.ZREMRANGEBYRANK
				|| this.type == CommandType.ZREMRANGEBYSCORE) {
			return 5;
		}
		return 6;
	}

	public String[] currentArgs() {
		// No bounds check here: a position at or past the list size makes List.get throw
		// IndexOutOfBoundsException.
		return this.parts.get(this.position);
	}

	protected void reset() {
		// Returns the counters to the single-command state; the parts list is left as it is.
		this.commandCount = 1;
		this.position = 0;
		this.completedCount = 0;
	}

	protected void addArgs(final String[] ps) {
		++this.commandCount;
		this.parts.add(ps);
	}

	protected boolean hasRoom() {
		// True while fewer than 10000 argument sets are queued.
		return this.commandCount < 10000;
	}

	protected int writeTo(final BatchOut ds, final SendOptions option) throws DriverException {
		// Counts commands written; it ends equal to commandCount unless an IOException aborts,
		// which is rethrown through ErrorFactory2.wrap.
		int result = 0;
		try {
			for (int i = 0; i < this.commandCount; ++i) {
				final String[] parts = this.parts.get(i);
				// RESP array header: '*' followed by the element count
				ds.writeByte(42);
				// The count is parts.length + 1 because the command name goes out as the first
				// element; GET with the one argument k gives 2 elements, GET then k.
				ds.write(BatchOut.toBytes(Settings.formatInt(parts.length + 1), RedisCommand.CHARSET));
				ds.write(RedisCommand.CRLF);
				// commandName runs once per command here; an unmapped type throws on the first
				// one.
				this.writeBulk(commandName(this.type), ds);
				for (int j = 0; j < parts.length; ++j) {
					this.writeBulk(parts[j], ds);
				}
				++result;
			}
			return result;
		} catch (IOException ex) {
			throw ErrorFactory2.wrap(ex);
		}
	}

	// Writes one RESP bulk string: '$', length, CRLF, data, CRLF
	protected void writeBulk(final String arg, final BatchOut ds) throws IOException {
		ds.writeByte(36);
		// The length sent is the UTF-8 byte count, not the character count, so a one-character é
		// is announced as 2 bytes.
		final byte[] bytes = BatchOut.toBytes(arg, RedisCommand.CHARSET);
		ds.write(BatchOut.toBytes(Settings.formatInt(bytes.length), RedisCommand.CHARSET));
		ds.write(RedisCommand.CRLF);
		ds.write(bytes);
		ds.write(RedisCommand.CRLF);
	}

	public boolean advance() throws DriverException {
		// Called once per reply; returns true only on the reply that completes the batch, and
		// later calls keep counting past commandCount.
		++this.completedCount;
		return this.completedCount == this.commandCount;
	}

	public String firstArg(final String[] args) {
		if (args != null && args.length > 0) {
			return args[0];
		}
		return null;
	}

	public List<String[]> getArgs() {
		return this.parts;
	}

	/** The argument sets, one per key the command is sent for. */
	public List<String[]> getKeySets() {
		return this.parts;
	}

	/** The key of an argument set, which decides its cluster slot. */
	public String getHashKey(final String[] args) {
		return firstArg(args);
	}

	/** The command type the argument sets are sent with. */
	public CommandType getCommandType() {
		return this.type;
	}

	/**
	 * Implemented per command class to read its reply through SqlReader and to pull key, value and
	 * field out of an argument set.
	 */
	abstract String[] readStrings(SqlReader reader) throws DriverException;

	abstract boolean readBoolean(SqlReader reader) throws DriverException;

	abstract String[] readStringArray(SqlReader reader) throws DriverException;

	abstract boolean readSuccess(SqlReader reader) throws DriverException;

	abstract int readInt(SqlReader reader) throws DriverException;

	abstract String extractKey(String[] args) throws DriverException;

	abstract String extractValue(String[] args);

	abstract String extractField(String[] args);

	abstract Hashtable toMap(String[] args);

	/**
	 * Zero unless setTimeout is called, as no constructor sets it.
	 */
	public int getTimeout() {
		return this.timeout;
	}

	public void setTimeout(final int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Maps a type to its wire name; MGET, MSET, DIRECTLY and a null type match no branch and
	 * throw.
	 */
	static String commandName(final CommandType type) throws DriverException {
		if (type == CommandType.LOGIN) {
			return "AUTH";
		}
		if (type == CommandType.SELECT) {
			return "SELECT";
		}
		if (type == CommandType.TYPE) {
			return "TYPE";
		}
		if (type == CommandType.SCAN) {
			return "SCAN";
		}
		if (type == CommandType.ISCAN) {
			return "ISCAN";
		}
		if (type == CommandType.DEL) {
			return "DEL";
		}
		if (type == CommandType.TTL) {
			return "TTL";
		}
		if (type == CommandType.PTTL) {
			return "PTTL";
		}
		if (type == CommandType.EXPIRE) {
			return "EXPIRE";
		}
		if (type == CommandType.EXPIREAT) {
			return "EXPIREAT";
		}
		if (type == CommandType.PERSIST) {
			return "PERSIST";
		}
		if (type == CommandType.PEXPIRE) {
			return "PEXPIRE";
		}
		if (type == CommandType.PEXPIREAT) {
			return "PEXPIREAT";
		}
		if (type == CommandType.GET) {
			return "GET";
		}
		if (type == CommandType.SET) {
			return "SET";
		}
		if (type == CommandType.SETNX) {
			return "SETNX";
		}
		if (type == CommandType.HGETALL) {
			return "HGETALL";
		}
		if (type == CommandType.HMGET) {
			return "HMGET";
		}
		if (type == CommandType.HMSET) {
			return "HMSET";
		}
		if (type == CommandType.HDEL) {
			return "HDEL";
		}
		if (type == CommandType.HSCAN) {
			return "HSCAN";
		}
		if (type == CommandType.LRANGE) {
			return "LRANGE";
		}
		if (type == CommandType.LINDEX) {
			return "LINDEX";
		}
		if (type == CommandType.LSET) {
			return "LSET";
		}
		if (type == CommandType.LPUSH) {
			return "LPUSH";
		}
		if (type == CommandType.LPUSHX) {
			return "LPUSHX";
		}
		if (type == CommandType.RPUSH) {
			return "RPUSH";
		}
		if (type == CommandType.RPUSHX) {
			return "RPUSHX";
		}
		if (type == CommandType.LREM) {
			return "LREM";
		}
		if (type == CommandType.SMEMBERS) {
			return "SMEMBERS";
		}
		if (type == CommandType.SADD) {
			return "SADD";
		}
		if (type == CommandType.SREM) {
			return "SREM";
		}
		if (type == CommandType.ZRANGE) {
			return "ZRANGE";
		}
		if (type == CommandType.ZADD) {
			return "ZADD";
		}
		if (type == CommandType.ZINCRBY) {
			return "ZINCRBY";
		}
		if (type == CommandType.ZRANGEBYSCORE) {
			return "ZRANGEBYSCORE";
		}
		if (type == CommandType.ZRANK) {
			return "ZRANK";
		}
		if (type == CommandType.ZREM) {
			return "ZREM";
		}
		if (type == CommandType.ZREMRANGEBYRANK) {
			return "ZREMRANGEBYRANK";
		}
		if (type == CommandType.ZREMRANGEBYSCORE) {
			return "ZREMRANGEBYSCORE";
		}
		if (type == CommandType.FLUSHDB) {
			return "FLUSHDB";
		}
		if (type == CommandType.CLUSTER) {
			return "CLUSTER";
		}
		if (type == CommandType.JSON_SET) {
			return "JSON.SET";
		}
		if (type == CommandType.JSON_GET) {
			return "JSON.GET";
		}
		throw ErrorFactory2.wrap(new MessageException("Unknown Redis command."));
	}

	public static RedisCommand create(final CommandType type, final String[] parts) {
		// Switching on a null type throws NullPointerException.
		switch (type) {
		case DEL: {
			return new BatchInsert(parts);
		}
		case TTL: {
			return new TtlCommand(parts);
		}
		case PTTL: {
			return new PttlCommand(parts);
		}
		case EXPIRE: {
			return new ExpireCommand(parts);
		}
		case EXPIREAT: {
			return new ExpireAtCommand(parts);
		}
		case PERSIST: {
			return new PersistCommand(parts);
		}
		case PEXPIRE: {
			return new PexpireCommand(parts);
		}
		case PEXPIREAT: {
			return new PexpireAtCommand(parts);
		}
		case TYPE: {
			return new TypeCommand(parts);
		}
		case GET: {
			return new GetCommand(parts);
		}
		case SET: {
			return new SetStringCommand(parts);
		}
		case SETNX: {
			return new SetNxCommand(parts);
		}
		case HGETALL: {
			return new HGetAllCommand(parts);
		}
		case HMGET: {
			return new HMGetCommand(parts);
		}
		case HMSET: {
			return new HMSetCommand(parts);
		}
		case HDEL: {
			return new HDelCommand(parts);
		}
		case LRANGE: {
			return new LRangeCommand(parts);
		}
		case LINDEX: {
			return new LIndexCommand(parts);
		}
		case LSET: {
			return new LSetCommand(parts);
		}
		case LPUSH: {
			return new LPushCommand(parts);
		}
		case LPUSHX: {
			return new LPushXCommand(parts);
		}
		case RPUSH: {
			return new RPushCommand(parts);
		}
		case RPUSHX: {
			return new RPushXCommand(parts);
		}
		case LREM: {
			return new LRemCommand(parts);
		}
		case SMEMBERS: {
			return new SMembersCommand(parts);
		}
		case SADD: {
			return new SAddCommand(parts);
		}
		case SREM: {
			return new SRemCommand(parts);
		}
		case ZRANGE: {
			return new ZRangeCommand(parts);
		}
		case ZADD: {
			return new ZAddCommand(parts);
		}
		case ZINCRBY: {
			return new ZIncrByCommand(parts);
		}
		case ZRANGEBYSCORE: {
			return new ZRangeByScoreCommand(parts);
		}
		case ZRANK: {
			return new ZRankCommand(parts);
		}
		case ZREM: {
			return new ZRemCommand(parts);
		}
		case ZREMRANGEBYRANK: {
			return new ZRemRangeByRankCommand(parts);
		}
		case ZREMRANGEBYSCORE: {
			return new ZRemRangeByScoreCommand(parts);
		}
		case JSON_SET: {
			return new JsonSetCommand(parts);
		}
		case JSON_GET: {
			return new JsonGetCommand(parts);
		}
		case FLUSHDB: {
			return new FlushDbCommand(parts);
		}
		case SELECT: {
			return new SelectCommand(parts);
		}
		case LOGIN: {
			return new LoginCommand(parts);
		}
		// SCAN, ISCAN, MGET, MSET, HSCAN, CLUSTER and DIRECTLY have no case and yield null, so
		// callers must check the result.
		default: {
			return null;
		}
		}
	}

	/**
	 * Every type but MGET, MSET and DIRECTLY has a wire name in commandName.
	 */
	public enum CommandType {
		LOGIN, SELECT, TYPE, SCAN, ISCAN, DEL, TTL, PTTL, EXPIRE, EXPIREAT, PERSIST, PEXPIRE, PEXPIREAT, GET, SET,
		SETNX, MGET, MSET, HGETALL, HMGET, HDEL, HMSET, HSCAN, SMEMBERS, SADD, SREM, ZRANGE, ZADD, ZINCRBY,
		ZRANGEBYSCORE, ZRANK, ZREM, ZREMRANGEBYRANK, ZREMRANGEBYSCORE, LRANGE, LINDEX, LSET, LPUSH, LPUSHX, RPUSH,
		RPUSHX, LREM, JSON_GET, JSON_SET, FLUSHDB, CLUSTER, DIRECTLY
	}
}
