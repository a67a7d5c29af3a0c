/*
 * Keeps one row as string values with a name-to-position map; put pads with nulls so a new or
 * stale index is always in range, while get answers null for an unknown name or a position past
 * the values.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of values, with the column positions by name.
 */
public class ResultRow {
	private Map<String, Integer> columnMap = new HashMap<String, Integer>();
	private List<String> values = new ArrayList<String>();

	public void setColumnMap(Map columnMap) {
		// The raw map is copied, so later changes to the caller's map do not reach this row.
		this.columnMap = new HashMap<String, Integer>(columnMap);
	}

	public void setValues(List values) {
		this.values = new ArrayList<String>(values);
	}

	/** Sets the named column, adding it after the others when it is new. */
	public void put(String name, String value) {
		Integer index = columnMap.get(name);
		if (index == null) {
			// A new name takes the next position: with values a and b it gets index 2.
			index = values.size();
			columnMap.put(name, index);
		}
		while (values.size() <= index) values.add(null);
		values.set(index, value);
	}

	public String get(String name) {
		Integer index = columnMap.get(name);
		return index == null || index >= values.size() ? null : values.get(index);
	}

	public Map<String, Integer> getColumnMap() {
		return columnMap;
	}

	public List<String> getValues() {
		return values;
	}

	public String[] toArray() {
		return values.toArray(new String[values.size()]);
	}

	public void setDirty(boolean dirty) {
	}

	public void setFlag(boolean flag) {
	}

	public void release() {
		// Fresh collections replace the old ones, so a list earlier returned by getValues keeps
		// its contents.
		values = new ArrayList<String>();
		columnMap = new HashMap<String, Integer>();
	}
}
