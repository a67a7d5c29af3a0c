package BribeBex;

/**
 * The rows a modifying statement works on in one round.
 */
class RecordBatch extends SqlList<ResultRow> {
	/**
	 * Fixed so that serialized batches keep the same stream version.
	 */
	private static final long serialVersionUID = 1L;
}
