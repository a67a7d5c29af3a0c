package BribeBex;

/**
 * A named parameter value of a statement.
 */
public class Parameter {
	private final String name;
	private final Object value;

	public Parameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	/** The value as text, or null for SQL NULL. */
	public String getStringValue() {
		// A null value gives null, not the text "null", so SQL NULL stays distinct.
		return value == null ? null : value.toString();
	}
}
