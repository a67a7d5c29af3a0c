package BribeBex;

import java.util.ArrayList;

/**
 * The parameters of a statement in order, each a named Parameter ("@1", "@2", ... for the "?"
 * markers); an entry stays null until its value is set. toQueryParameters() gives the values set
 * as the QueryParameters a command runs with.
 */
public class ParameterList extends ArrayList<Parameter> {
	private static final long serialVersionUID = 1L;

	public ParameterList() {
	}

	/** count unset entries. */
	public ParameterList(int count) {
		// Null placeholders keep each position fixed until its value is set.
		for (int i = 0; i < count; i++) add(null);
	}

	public QueryParameters toQueryParameters() {
		QueryParameters parameters = new QueryParameters();
		for (Parameter parameter : this) {
			// Unset entries are skipped, so the result holds only the values that were set, in
			// their order.
			if (parameter != null) parameters.add(parameter.getName(), parameter.getValue());
		}
		return parameters;
	}
}
