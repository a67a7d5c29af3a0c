/*
 * Describes a column whose ResultSetMetaData answers are fixed when it is built: signedness,
 * display size, writability, class name and generated. The base class works these out from the
 * type, flags and properties; here the constructor stores them in final fields and the overrides
 * return them unchanged.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * A ResultColumn described in full, as ResultSetMetaData gives a column (signed, display size,
 * writability, class name, generated), with the variates of its values: the columns that
 * describe the values it holds (for an array column, its elements).
 */
public class ResultColumnDef extends ResultColumn {
	private final boolean signed;
	private final int displaySize;
	private final boolean writable;
	private final boolean definitelyWritable;
	private final String className;
	private final boolean generated;
	private final List<ResultColumn> variates;

	/**
	 * The label falls back to the alias when null. Precision stays equal to length, and position
	 * and catalog keep the base defaults. The base table is set to the table.
	 */
	public ResultColumnDef(String name, String schema, String table, int length, int scale, String alias,
			boolean nullable, int dataType, boolean signed, boolean caseSensitive, int displaySize, String label,
			boolean readOnly, boolean writable, boolean definitelyWritable, String className, String defaultValue,
			boolean key, boolean autoIncrement, boolean generated, String comment, List<ResultColumn> variates) {
		super(name, dataType, length);
		this.schema = schema;
		this.table = table;
		this.baseTable = table;
		this.scale = scale;
		this.label = label != null ? label : alias;
		this.nullable = nullable;
		this.caseSensitive = caseSensitive;
		this.readOnly = readOnly;
		this.defaultValue = defaultValue;
		this.key = key;
		this.autoIncrement = autoIncrement;
		this.description = comment;
		this.signed = signed;
		this.displaySize = displaySize;
		this.writable = writable;
		this.definitelyWritable = definitelyWritable;
		this.className = className;
		this.generated = generated;
		// A null list becomes an empty one, so variates is never null.
		this.variates = variates == null ? new ArrayList<ResultColumn>() : variates;
	}

	@Override
	public boolean isSigned() {
		// Returned as given, without looking at the data type or the IsUnsigned property.
		return signed;
	}

	@Override
	public int getDisplaySize() {
		return displaySize;
	}

	@Override
	public boolean isWritable() {
		return writable;
	}

	@Override
	public boolean isDefinitelyWritable() {
		return definitelyWritable;
	}

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public boolean isGenerated() {
		// Ignores autoIncrement and the IsGenerated property, unlike the base.
		return generated;
	}
}
