package BribeBex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SQL function sets, in lookup order, and the functions users registered.
 */
public final class FunctionRegistry {
	public static final List<Object> providers = new ArrayList<Object>();
	private static final Map<String, CustomFunction> custom = new ConcurrentHashMap<String, CustomFunction>();

	private FunctionRegistry() {
	}

	public static void register(CustomFunction function) throws DriverException {
		if (function == null || Settings.isNullOrEmpty(function.getName())) {
			throw ErrorFactory2.create(new MessageException("A custom function needs a name."));
		}
		custom.put(function.getName().toUpperCase(), function);
	}

	/** The custom function of the name, or null. */
	public static CustomFunction find(String name) {
		return name == null ? null : custom.get(name.toUpperCase());
	}
}
