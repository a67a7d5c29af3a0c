/*
 * Sends a DEL-type command over the key lists held in parts and sums the integer replies. execute
 * picks one of two writers. Outside cluster mode, sendSingle puts every key into one command. In
 * cluster mode, sendGrouped splits keys by slot, writes one command per slot, and records
 * batchCount and each group's keys in groups. readInt then reads one reply, or batchCount replies,
 * and advance counts completed replies against the same batchCount.
 */
package BribeBex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class BatchInsert extends BasicCommand {
	/**
	 * Stays -1 unless sendGrouped ran; readInt and advance treat any value of zero or less as a
	 * single command.
	 */
	private int batchCount = -1;
	/** The keys of each command sendGrouped wrote, in send order. */
	private List<String[]> groups = new ArrayList<String[]>();

	public BatchInsert(String[] argv) {
		super(argv);
		type = RedisCommand.CommandType.DEL;
		minArguments = 2;
	}

	@Override
	protected int execute(CommandWriter outQueue, ExecutionOptions options)
			throws DriverException {
		int count = 0;

		if (options.clusterMode)
			count = sendGrouped(outQueue);
		else
			count = sendSingle(outQueue);

		return count;
	}

	@Override
	int readInt(SqlReader handler)
			throws DriverException {
		int total = 0;

		PartialFailureException error = null;

		// Reply i is matched to groups.get(i), so replies must arrive in the order sendGrouped
		// wrote the commands. A failure that is not a partial failure stops reading at once.
		// Partial failures are collected so the remaining replies are still consumed, then thrown
		// together.
		if (batchCount > 0) {
			for (int i = 0; i < batchCount; i++) {
				try {
					total += ReplyParser.readInteger(handler);
				} catch (DriverException e) {
					if (RedisErrors.asPartialFailure(e) == null) {
						throw e;
					}
					if (error == null)
						error = RedisErrors.partialFailure();
					error.add(groups.get(i), ErrorInspector.getRetryLocks(e));
				}
			}
		} else {
			try {
				total += ReplyParser.readInteger(handler);
			} catch (DriverException e) {
				if (RedisErrors.asPartialFailure(e) == null) {
					throw e;
				}
				// With a single command, no key group is attached to the error.
				error = RedisErrors.partialFailure();
			}

		}

		if (error != null) {
			throw error;
		}
		return total;
	}

	@Override
	public boolean advance() throws DriverException {
		if (batchCount > 0) {
			completedCount += 1;
			return completedCount == batchCount;
		}
		completedCount = parts.size();
		return true;
	}

	private int sendSingle(CommandWriter outQueue)
			throws DriverException {
		int count = 0;

		ArrayList args = new ArrayList();
		for (int i = 0; i < commandCount; i++) {
			String[] array = (String[]) parts.get(i);
			for (int j = 0; j < array.length; j++) {
				args.add(array[j]);
			}

			count++;
		}

		try {
			// Array header: '*', the argument count and the line terminator.
			outQueue.writeByte(42);
			// The count is the number of keys plus one for the command name; two lists of two keys
			// each give '*5'.
			outQueue.write(CommandWriter.encode(TextUtils.toText(args.size() + 1), BatchInsert.ENCODING));
			outQueue.write(lineTerminator);
			writeArgument(commandName(type), outQueue);
			for (String arg : (ArrayList<String>) args) {
				writeArgument(arg, outQueue);
			}

		} catch (IOException e) {
			throw ErrorFactory2.wrap(e);
		}

		return count;
	}

	// Sends one command per group of keys that share the same slot.
	private int sendGrouped(CommandWriter outQueue)
			throws DriverException {
		int count = 0;

		List slotKeys = null;

		Hashtable keysBySlot = new Hashtable();

		for (int i = 0; i < commandCount; i++) {
			String[] array = (String[]) parts.get(i);

			for (int j = 0; j < array.length; j++) {
				int slot = SlotCalculator.getSlot(array[j]);

				if (keysBySlot.containsKey(slot)) {
					slotKeys = (List) keysBySlot.get(slot);
				} else {
					slotKeys = new ArrayList();
					keysBySlot.put(slot, slotKeys);
				}

				slotKeys.add(array[j]);
			}

			// count tallies key lists, not slot groups, so the return value can differ from
			// batchCount.
			count++;
		}

		batchCount = keysBySlot.size();
		try {
			Enumeration e = keysBySlot.keys();
			while (e.hasMoreElements()) {
				List args = (List) keysBySlot.get(e.nextElement());
				groups.add((String[]) args.toArray(new String[args.size()]));

				outQueue.writeByte(42);
				outQueue.write(CommandWriter.encode(TextUtils.toText(args.size() + 1), BatchInsert.ENCODING));
				outQueue.write(lineTerminator);
				writeArgument(commandName(type), outQueue);
				for (String arg : (List<String>) args) {
					writeArgument(arg, outQueue);
				}

			}

		} catch (IOException e) {
			throw ErrorFactory2.wrap(e);
		}

		return count;
	}
}
