package BribeBex;

/**
 * A catalog as DatabaseMetaData.getCatalogs lists it.
 */
public class CatalogInfo {
	public final String name;

	public CatalogInfo(String name) {
		this.name = name;
	}

	public static CatalogInfo[] fromNames(String[] names) {
		// One CatalogInfo per name, in the same order; a null array throws.
		CatalogInfo[] catalogs = new CatalogInfo[names.length];
		for (int i = 0; i < names.length; i++) catalogs[i] = new CatalogInfo(names[i]);
		return catalogs;
	}
}
