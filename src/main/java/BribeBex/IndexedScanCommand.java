package BribeBex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ISCAN shard cursor MATCH pattern [COUNT n]: SCAN of one shard on services that split a database
 * into shards.
 */
class IndexedScanCommand extends ScanCommand {
	private String shard;

	public IndexedScanCommand(String shard, String pattern, String cursor) {
		// A count of 0 is passed on to the base class.
		this(shard, pattern, cursor, 0);
	}

	public IndexedScanCommand(String shard, String pattern, String cursor, int count) {
		super(pattern, cursor, count);
		this.shard = shard;
		this.type = RedisCommand.CommandType.ISCAN;
		setCursor(cursor);
	}

	@Override
	protected String[] buildArgs(String cursor) {
		List<String> args = new ArrayList<String>();
		// The shard goes before the base arguments, giving ISCAN shard cursor MATCH pattern [COUNT
		// n].
		args.add(shard);
		args.addAll(Arrays.asList(super.buildArgs(cursor)));
		return args.toArray(new String[args.size()]);
	}
}
