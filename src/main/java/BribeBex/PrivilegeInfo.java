package BribeBex;

/**
 * A column privilege as DatabaseMetaData.getColumnPrivileges lists it.
 */
public class PrivilegeInfo {
	public final String table;
	public final String column;
	public final String grantee;
	public final String privilege;

	public PrivilegeInfo(String table, String column, String grantee, String privilege) {
		this.table = table;
		this.column = column;
		this.grantee = grantee;
		this.privilege = privilege;
	}
}
