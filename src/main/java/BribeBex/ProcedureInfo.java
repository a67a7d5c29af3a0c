/*
 * Holds one procedure entry in six public final fields, all set once by the constructor, so an
 * instance never changes after it is built.
 */
package BribeBex;

/**
 * A stored procedure or function as DatabaseMetaData.getProcedures lists it.
 */
public class ProcedureInfo {
	public final String catalog;
	public final String schema;
	public final String name;
	public final String description;
	public final String type;
	public final Object properties;

	public ProcedureInfo(String catalog, String schema, String name, String description, String type, Object properties) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.description = description;
		this.type = type;
		this.properties = properties;
	}
}
