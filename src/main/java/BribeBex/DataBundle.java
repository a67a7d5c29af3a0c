package BribeBex;

/**
 * Holds the rows, columns and settings of a result.
 */
public final class DataBundle {

  private ItemList<ColumnInfo> columnList = new ItemList<ColumnInfo>();
  private ItemList<RowData> rowList = new ItemList<RowData>();
  private ResultSettings settings;

  /**
   * Copies both arrays into new lists; null arrays throw, and empty arrays give empty lists.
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

  public ItemList<ColumnInfo> getColumnList() { return this.columnList; }

  public ItemList<RowData> getRowList() { return this.rowList; }

  public ResultSettings getSettings() { return this.settings;  }
}
