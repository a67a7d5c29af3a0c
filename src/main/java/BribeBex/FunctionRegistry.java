package BribeBex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SQL function sets, in lookup order, and the functions users registered.
 */
public final class FunctionRegistry {
	/**
	 * Lookup follows list order, so the first provider that has the name wins; entries that are
	 * not FunctionProvider are passed over.
	 */
	public static final List<Object> providers = new ArrayList<Object>();
	private static final Map<String, CustomFunction> custom = new ConcurrentHashMap<String, CustomFunction>();

	private FunctionRegistry() {
	}

	public static void register(CustomFunction function) throws DriverException {
		if (function == null || Settings.isNullOrEmpty(function.getName())) {
			throw ErrorFactory2.create(new MessageException("A custom function needs a name."));
		}
		// Stored upper-cased, so names that differ only in case replace each other.
		custom.put(function.getName().toUpperCase(), function);
	}

	/** The custom function of the name, or null. */
	public static CustomFunction find(String name) {
		return name == null ? null : custom.get(name.toUpperCase());
	}

	/**
	 * Calls the function of the name: a registered custom function first, then the providers in
	 * order. Custom functions get the argument values as they are; the provider functions get
	 * them as text (null stays null).
	 */
	public static Object evaluate(String name, Object[] arguments) throws Exception {
		CustomFunction function = find(name);
		if (function != null) {
			return function.evaluate(arguments);
		}
		String[] texts = new String[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			texts[i] = arguments[i] == null ? null : arguments[i].toString();
		}
		for (Object provider : providers) {
			SqlFunction sqlFunction = provider instanceof FunctionProvider ? ((FunctionProvider) provider).find(name) : null;
			if (sqlFunction instanceof FunctionBase) {
				return ((FunctionBase) sqlFunction).evaluate(texts);
			}
			if (sqlFunction instanceof MultiArgFunctionBase) {
				// The first argument is passed apart from the rest, so a call with no arguments
				// cannot be made.
				if (texts.length == 0) {
					throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "You passed an incorrect number of arguments to " + name.toUpperCase()));
				}
				// E.g. the texts a, b, c give a as the first argument and b, c as the rest.
				String[] rest = new String[texts.length - 1];
				System.arraycopy(texts, 1, rest, 0, rest.length);
				return ((MultiArgFunctionBase) sqlFunction).evaluate(texts[0], rest);
			}
		}
		// Also reached when a provider has the name but its function is of neither kind.
		throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "The function '" + name + "' is not supported."));
	}
}

