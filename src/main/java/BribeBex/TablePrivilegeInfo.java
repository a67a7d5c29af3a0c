package BribeBex;

/**
 * A table privilege as DatabaseMetaData.getTablePrivileges lists it.
 */
public class TablePrivilegeInfo {
}
