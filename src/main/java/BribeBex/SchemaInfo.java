package BribeBex;

/**
 * A schema as DatabaseMetaData.getSchemas lists it.
 */
public class SchemaInfo {
	/**
	 * Both fields hold exactly what the constructor was given, nulls included.
	 */
	public final String catalog;
	public final String name;

	public SchemaInfo(String catalog, String name, String description) {
		this.catalog = catalog;
		this.name = name;
	}
}
