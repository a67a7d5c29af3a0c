/*
 * Groups keys by the node that serves them and sends one batch of TYPE commands per node through a
 * CommandExecutor. Each reply is written back to its key's position, so the returned list follows
 * the input order. An error reply that is a cluster redirect is retried once on the named node;
 * any other error reply is thrown.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the node that holds each key for the key's type (TYPE), one batch per node; the types come
 * back in key order ("string", "hash", "list", "set", "zset", "ReJSON-RL", "none").
 */
class MultiNodeReader {
	private final long deadline;
	private final RowLock session;

	public MultiNodeReader(long deadline, RowLock session) {
		this.deadline = deadline;
		this.session = session;
	}

	public List<String> readValues(List<String> keys) throws DriverException {
		String[] types = new String[keys.size()];
		// LinkedHashMap keeps nodes in first-seen order, and each list holds the key positions
		// that node answers: keys a, b, c on nodes X, Y, X give X→[0, 2] and Y→[1].
		Map<RedisConnection2, List<Integer>> byNode = new LinkedHashMap<RedisConnection2, List<Integer>>();
		for (int i = 0; i < keys.size(); i++) {
			RedisConnection2 node = nodeOf(keys.get(i));
			byNode.computeIfAbsent(node, n -> new ArrayList<Integer>()).add(i);
		}
		for (Map.Entry<RedisConnection2, List<Integer>> entry : byNode.entrySet()) {
			CommandExecutor executor = new CommandExecutor(deadline, entry.getKey());
			for (int index : entry.getValue()) {
				executor.add(RedisCommand.CommandType.TYPE, new String[] { keys.get(index) });
			}
			PendingReply reply = executor.send();
			// Replies come back in the order the commands were added, so they pair one to one with
			// this node's positions.
			for (int index : entry.getValue()) {
				Object type = reply.nextReply();
				if (type instanceof RedisError) type = redirect(((RedisError) type).toException(), keys.get(index));
				if (type instanceof RedisError) throw ((RedisError) type).toException();
				types[index] = ReplyUtil.asString(type);
			}
		}
		List<String> result = new ArrayList<String>();
		for (String type : types) result.add(type);
		return result;
	}

	public List<String> createReaders(List keys) throws DriverException {
		return readValues(keys);
	}

	/** Asks the node a cluster redirect names for the key's type; any other error is thrown. */
	private Object redirect(DriverException e, String key) throws DriverException {
		String address = ClusterRedirect.getRedirectAddress(e);
		if (address == null) throw e;
		CommandExecutor executor = new CommandExecutor(deadline, session.getNodeByAddress(address));
		executor.add(RedisCommand.CommandType.TYPE, new String[] { key });
		return executor.send().nextReply();
	}

	private RedisConnection2 nodeOf(String key) throws DriverException {
		// The key's hash slot picks the node. A negative slot, or any mode other than MasterSlave,
		// falls back to the main node.
		if (session.getMode() == NodeMode.EqualityNodes) {
			int slot = SlotCalculator.getSlot(key);
			if (slot >= 0) return session.getNode(session.getNodeForSlot(slot));
		} else if (session.getMode() == NodeMode.MasterSlave) {
			return session.selectNode(1, "Master-1");
		}
		return session.getMainNode();
	}
}
