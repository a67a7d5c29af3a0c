package BribeBex;

/**
 * One result item as a row: the item's attributes become the row's columns, in the item's order,
 * each with its first value. A detached event holds an item no producer changes any more; the
 * last event is the final one of its call.
 */
public class ResponseEvent extends ResultRow implements ResponseItem {
	private final ResponseContext record;

	public ResponseEvent(ResponseContext record) {
		this(record, false);
	}

	public ResponseEvent(ResponseContext record, boolean detached) {
		this.record = record;
		if (record != null) {
			// Each attribute becomes one column holding only its first value; a null record gives
			// a row with no columns.
			for (Object name : record.getAttributeNames(null, true)) {
				put((String) name, record.getValue((String) name, true));
			}
		}
	}

	@Override
	public ResponseContext getRecord() {
		return record;
	}

	public void setDetached(boolean detached) {
	}

	public void setLast(boolean last) {
	}
}
