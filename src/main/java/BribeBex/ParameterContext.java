package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameter values a statement runs with, in order; names compare without regard to case and
 * without a leading '@'.
 */
public class ParameterContext implements Cloneable {
	private List<Parameter> parameters = new ArrayList<Parameter>();

	public void add(String name, Object value) {
		parameters.add(new Parameter(name, value));
	}

	public int size() {
		return parameters.size();
	}

	public Parameter get(int index) {
		return parameters.get(index);
	}

	/** The parameter of the name, or null. */
	public Parameter find(String name) {
		String wanted = strip(name);
		for (Parameter parameter : parameters) {
			// When two names differ only in case or a leading '@', the first match in order wins.
			if (Settings.equalsIgnoreCase(wanted, strip(parameter.getName()))) return parameter;
		}
		return null;
	}

	private static String strip(String name) {
		// Only one leading '@' is removed; a null name stays null.
		return name != null && name.startsWith("@") ? name.substring(1) : name;
	}

	@Override
	public Object clone() {
		try {
			ParameterContext copy = (ParameterContext) super.clone();
			// The copy gets its own list, so adding to it leaves this context unchanged; the
			// Parameter objects are shared.
			copy.parameters = new ArrayList<Parameter>(parameters);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
