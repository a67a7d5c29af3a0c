package cdata.jdbc.redis;

import java.util.List;

/**
 * Supplies user-defined view definitions by name.
 */
public interface IUserDefinedViewsStore {

	/**
	 * Obtains the list of View names supported by this {@code IUserDefinedViewsStore}.
	 * 
	 * @return a list of String View names
	 */
	public List<String> listViews();

	/**
	 * Obtains a View by name.
	 * @param viewName - the name of the View to be read from the View store
	 * @return the View definition
	 */
	public String getView(String viewName);

}
