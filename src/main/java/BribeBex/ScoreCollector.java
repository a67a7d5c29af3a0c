package BribeBex;

import java.util.Hashtable;

/**
 * Collects sampled values by column name to infer each column's type.
 */
class ScoreCollector {
	/** The columns in the order their first value came (a table's columns follow it). */
	private final java.util.List<String> order = new java.util.ArrayList<String>();
	/**
	 * keys() is overridden to enumerate in first-seen order, which a plain Hashtable does not
	 * keep; order and results must stay in step.
	 */
	private final Hashtable<String, ValueSet> results = new Hashtable<String, ValueSet>() {
		@Override
		public synchronized java.util.Enumeration<String> keys() {
			return java.util.Collections.enumeration(order);
		}
	};

	public ScoreCollector(ScanOptions options) {
	}

	public void add(String column, Object value) {
		ValueSet set = results.get(column);
		if (set == null) {
			set = new ValueSet();
			results.put(column, set);
			// Recorded only on a column's first value, so each column appears once.
			order.add(column);
		}
		set.add(value);
	}

	public Hashtable<String, ValueSet> getResults() {
		return results;
	}
}
