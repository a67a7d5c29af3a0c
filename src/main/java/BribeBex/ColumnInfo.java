/*
 * Holds a column's position, alias and names; -1 and empty values mean unset.
 */
package BribeBex;

class ColumnInfo {
    public int position = -1;
    public String alias = "";
    public String[] columns = new String[0];
}
