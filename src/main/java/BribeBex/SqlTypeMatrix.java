/*
 * Flat table holding one RowReader for each combination of row and SQL type code. A cell's slot is
 * row times 20 plus the type's column index; for example row 2 with INTEGER gives 2*20+11 = 51.
 * Type codes that are not listed share column 0 with BINARY.
 */
package BribeBex;

class SqlTypeMatrix
{
  // one slot for each index returned by columnIndex (0..19)
  private static int columnCount = 20;
  private RowReader[] cells;

  public SqlTypeMatrix(int rows)
  {
    this.cells = new RowReader[rows * columnCount];
  }

  public RowReader getCell(int row, int typeCode) {
    return this.cells[(row * columnCount + columnIndex(typeCode))];
  }

  public void setCell(int row, int typeCode, RowReader reader) {
    this.cells[(row * columnCount + columnIndex(typeCode))] = reader;
  }

  /**
   * Unlisted type codes fall through to 0, so they share BINARY's slot.
   */
  private int columnIndex(int typeCode) {
    switch (typeCode)
    {
    case java.sql.Types.BIGINT:
      return 12;
    case java.sql.Types.TINYINT:
      return 9;
    case java.sql.Types.BINARY:
      return 0;
    case java.sql.Types.LONGVARBINARY:
      return 2;
    case java.sql.Types.VARBINARY:
      return 1;
    case -99:
      return 19;
    case java.sql.Types.NUMERIC:
      return 17;
    case java.sql.Types.DECIMAL:
      return 7;
    case java.sql.Types.INTEGER:
      return 11;
    case java.sql.Types.SMALLINT:
      return 10;
    case java.sql.Types.DOUBLE:
      return 8;
    case java.sql.Types.DATE:
      return 5;
    case java.sql.Types.TIME:
      return 15;
    case java.sql.Types.TIMESTAMP:
      return 6;
    case java.sql.Types.FLOAT:
      return 13;
    case java.sql.Types.BOOLEAN:
      return 4;
    case java.sql.Types.VARCHAR:
      return 14;
    case java.sql.Types.BLOB:
      return 3;
    case java.sql.Types.JAVA_OBJECT:
      return 16;
    case 66647:
      return 18;
    }

    return 0;
  }
}
