package BribeBex;

/**
 * The named parameters a statement runs with, in order.
 */
public class ParameterList extends SqlList<Parameter> {
	private static final long serialVersionUID = 1L;

	/** The parameter of that name (ignoring case), or null. */
	public Parameter find(String name) {
		for (Parameter p : this) {
			if (Settings.equalsIgnoreCase(p.getName(), name)) return p;
		}
		return null;
	}
}
