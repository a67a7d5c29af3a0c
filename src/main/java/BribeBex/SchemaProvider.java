package BribeBex;

import java.util.List;

/**
 * Supplies schema definitions (table descriptions) to a connection instead of schema files.
 */
public interface SchemaProvider {
	/** The names of the schemas it can give. */
	List<String> listSchemas() throws Exception;

	/** The text of the named schema. */
	String getSchema(String name) throws Exception;
}
