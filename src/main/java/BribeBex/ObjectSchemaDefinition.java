package BribeBex;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A SchemaProvider over any object with the methods listSchemas() and getSchema(String), called
 * by reflection.
 */
public class ObjectSchemaDefinition implements SchemaProvider {
	private final Object definition;

	public ObjectSchemaDefinition(Object definition) {
		this.definition = definition;
	}

	@Override
	public List<String> listSchemas() throws Exception {
		Method method = definition.getClass().getMethod("listSchemas");
		List<String> names = new ArrayList<String>();
		Object result = method.invoke(definition);
		if (result instanceof Iterable) {
			for (Object name : (Iterable<?>) result) names.add(String.valueOf(name));
		}
		return names;
	}

	@Override
	public String getSchema(String name) throws Exception {
		Method method = definition.getClass().getMethod("getSchema", String.class);
		Object result = method.invoke(definition, name);
		return result == null ? null : result.toString();
	}
}
