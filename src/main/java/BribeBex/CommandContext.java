package BribeBex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What a stored procedure runs with: its parameters and objects by name (case-insensitive), and
 * the rows it emits.
 */
public class CommandContext {
	/**
	 * Case-insensitive keys: names differing only in case are one parameter, and the last value
	 * set wins.
	 */
	private final Map<String, Object> params = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	private final List<ResultRow> rows = new ArrayList<ResultRow>();
	private ResultRow current;

	public void setParam(String name, Object value) {
		params.put(name, value);
	}

	public Object getParam(String name) {
		return params.get(name);
	}

	public Object getObject(String name) {
		return getParam(name);
	}

	public String getStringParam(String name) {
		Object value = params.get(name);
		return value == null ? null : value.toString();
	}

	public String getParameter(String name) {
		return getStringParam(name);
	}

	/** The row being built; a new one after each emitted row. */
	public ResultRow getCurrentRow() {
		// Created lazily, so values put before the first emit land in a fresh row.
		if (current == null) current = new ResultRow();
		return current;
	}

	public ResultRow newRow() {
		current = new ResultRow();
		return current;
	}

	public void putValue(String name, String value) {
		getCurrentRow().put(name, value);
	}

	public void setValue(String name, String value) {
		putValue(name, value);
	}

	/** Emits the row being built. */
	public void emitRow() {
		rows.add(getCurrentRow());
		// Cleared so the next put starts a new row instead of changing the emitted one.
		current = null;
	}

	public void addRow() {
		emitRow();
	}

	public List<ResultRow> getRows() {
		// The list itself, not a copy; rows emitted later show up in it.
		return rows;
	}
}
