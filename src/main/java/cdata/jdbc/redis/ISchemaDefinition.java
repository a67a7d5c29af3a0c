package cdata.jdbc.redis;

import java.util.List;

/**
 * Supplies schema definitions by name to the driver.
 */
public interface ISchemaDefinition {

	/**
	 * Gets a list of the schema names {@code getSchema} should recognize and load.
	 */
	public List<String> listSchemas();

	/**
	 * Get the schema definition for the given <var>name</var>, or throw an {@code Exception}.
	 * @param name - the schema name, one of the values returned by {@code listSchemas}.
	 * 
	 * @return the schema definition
	 * @throws Exception if the schema does not exist, or any other problem is encountered.
	 */
	public String getSchema(String name) throws Exception;
}
