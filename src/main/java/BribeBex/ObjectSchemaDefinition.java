package BribeBex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A SchemaProvider over any object shaped like ISchemaDefinition: a public listSchemas() giving
 * the schema names (a List or other Iterable, or an array) and a public getSchema(String) giving
 * the text of the named schema, both called by reflection. So a class written against another
 * copy of the interface (another class loader, another package) serves as well.
 */
public class ObjectSchemaDefinition implements SchemaProvider {
	private final Object definition;

	public ObjectSchemaDefinition(Object definition) {
		this.definition = definition;
	}

	@Override
	public List<String> listSchemas() throws Exception {
		Object result = call(find("listSchemas"));
		List<String> names = new ArrayList<String>();
		// Any other result, null included, gives an empty list.
		if (result instanceof Iterable) {
			// String.valueOf turns a null entry into the text "null".
			for (Object name : (Iterable<?>) result) names.add(String.valueOf(name));
		} else if (result instanceof Object[]) {
			for (Object name : (Object[]) result) names.add(String.valueOf(name));
		}
		return names;
	}

	@Override
	public String getSchema(String name) throws Exception {
		Object result = call(find("getSchema", String.class), name);
		// A null result stays null; anything else is returned as its toString().
		return result == null ? null : result.toString();
	}

	/** The public method, made callable also when the object's class itself is not public (an anonymous class, say). */
	private Method find(String name, Class<?>... parameters) throws NoSuchMethodException {
		// getMethod finds only public methods, inherited ones included; a missing method throws
		// NoSuchMethodException.
		Method method = definition.getClass().getMethod(name, parameters);
		// trySetAccessible does not throw when access is refused; invoke then reports the refusal.
		method.trySetAccessible();
		return method;
	}

	/** Calls the method; an exception it throws comes out as itself. */
	private Object call(Method method, Object... arguments) throws Exception {
		try {
			return method.invoke(definition, arguments);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// An Error thrown by the method stays wrapped in the InvocationTargetException.
			if (cause instanceof Exception) throw (Exception) cause;
			throw e;
		}
	}
}
