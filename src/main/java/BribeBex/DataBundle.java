/*
 * Result container that copies the given column and row arrays, in order, into its own lists and
 * keeps the result settings alongside them.
 */
package BribeBex;

/**
 * Holds the rows, columns and settings of a result.
 */
public final class DataBundle {

  private SqlList<ColumnInfo> columnList = new SqlList<ColumnInfo>();
  private SqlList<RowData> rowList = new SqlList<RowData>();
  private ResultSettings settings;

  /**
   * Both arrays must be non-null because each is iterated; settings is stored exactly as given.
   */
  public DataBundle(
      RowData[] rows,
      ColumnInfo[] fields,
      ResultSettings settings) {

    for (ColumnInfo field: fields) {
      this.columnList.add(field);
    }

    for (RowData row: rows) {
      this.rowList.add(row);
    }

    this.settings = settings;
  }

  public SqlList<ColumnInfo> getColumnList() { return this.columnList; }

  public SqlList<RowData> getRowList() { return this.rowList; }

  public ResultSettings getSettings() { return this.settings;  }
}
