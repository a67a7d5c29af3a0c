package BribeBex;

/**
 * A write command whose argument sets start with fixedArgs fixed arguments.
 */
abstract class CommandFormatter extends BasicCommand {
	protected int fixedArgs;

	protected CommandFormatter(String[] args) {
		super(args);
	}

	/**
	 * Reads the replies of the argument sets not read yet and returns how many rows they changed:
	 * a status reply (OK) counts one, an integer reply its value. An error reply is thrown once all
	 * replies are read, so the connection stays in step.
	 */
	@Override
	int readInt(SqlReader reader) throws DriverException {
		int total = 0;
		DriverException error = null;
		// Keeps reading after a failed reply so every reply is used up before returning.
		while (!isComplete()) {
			String[] args = parts.get(position);
			try {
				total += affected(take(reader), args);
			} catch (DriverException e) {
				// Only the first error is kept; later ones are dropped.
				if (error == null) error = e;
			}
		}
		if (error != null) throw error;
		return total;
	}

	/** The rows one reply tells changed. */
	protected int affected(Object reply, String[] args) {
		// Integers are narrowed to int; any reply other than an integer or OK, such as a nil,
		// counts zero.
		if (reply instanceof Long) return ((Long) reply).intValue();
		return "OK".equalsIgnoreCase(ReplyUtil.asString(reply)) ? 1 : 0;
	}
}
