/*
 * Passes schema listing and lookup straight to the wrapped ISchemaDefinition, adding no caching or
 * checks.
 */
package BribeBex;

import cdata.jdbc.redis.ISchemaDefinition;
import java.util.List;

/**
 * A SchemaProvider over a user's ISchemaDefinition.
 */
public class SchemaDefinitionAdapter implements SchemaProvider {
	private final ISchemaDefinition definition;

	public SchemaDefinitionAdapter(ISchemaDefinition definition) {
		this.definition = definition;
	}

	@Override
	public List<String> listSchemas() {
		return definition.listSchemas();
	}

	@Override
	public String getSchema(String name) throws Exception {
		// Any exception from the definition reaches the caller unchanged.
		return definition.getSchema(name);
	}
}
