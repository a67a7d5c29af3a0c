package BribeBex;

import java.util.Hashtable;

/**
 * Collects sampled values by column name to infer each column's type.
 */
class ScoreCollector {
	private final ScanOptions options;
	private final Hashtable<String, ValueSet> results = new Hashtable<String, ValueSet>();

	public ScoreCollector(ScanOptions options) {
		this.options = options;
	}

	public void add(String column, Object value) {
		ValueSet set = results.get(column);
		if (set == null) {
			set = new ValueSet();
			results.put(column, set);
		}
		set.add(value);
	}

	public Hashtable<String, ValueSet> getResults() {
		return results;
	}
}
