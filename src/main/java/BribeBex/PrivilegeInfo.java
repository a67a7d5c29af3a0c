package BribeBex;

/**
 * A column privilege as DatabaseMetaData.getColumnPrivileges lists it.
 */
public class PrivilegeInfo {
}
