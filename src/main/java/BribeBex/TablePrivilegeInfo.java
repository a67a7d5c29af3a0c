package BribeBex;

/**
 * A table privilege as DatabaseMetaData.getTablePrivileges lists it.
 */
public class TablePrivilegeInfo {
	public final String table;
	public final String grantee;
	public final String privilege;

	public TablePrivilegeInfo(String table, String grantee, String privilege) {
		this.table = table;
		this.grantee = grantee;
		this.privilege = privilege;
	}
}
