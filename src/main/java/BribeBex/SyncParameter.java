package BribeBex;

/**
 * A parameter of a statement made from an updategram: its name (written @name in the SQL), the
 * name of its SQL type and its value as written in the document.
 */
class SyncParameter {
	public final String name;
	public final String typeName;
	public final String value;

	public SyncParameter(String name, String typeName, String value) {
		// The name has no @; the SQL writes it as @name.
		this.name = name;
		this.typeName = typeName;
		this.value = value;
	}
}
