package BribeBex;

/**
 * Row-major grid of readers, with 20 slots per row, indexed by a type code mapped through
 * columnIndex.
 */
class SqlTypeMatrix
{
  // one slot for each index returned by columnIndex (0..19)
  private static int columnCount = 20;
  private RowReader[] cells;

  public SqlTypeMatrix(int rows)
  {
    this.cells = new RowReader[rows * columnCount];
  }

  public RowReader getCell(int row, int idx) {
    return this.cells[(row * columnCount + columnIndex(idx))];
  }

  public void setCell(int row, int idx, RowReader payload) {
    this.cells[(row * columnCount + columnIndex(idx))] = payload;
  }

  /**
   * Unlisted codes fall to slot 0, the same slot as -2, so they share and overwrite that cell.
   */
  private int columnIndex(int idx) {
    switch (idx)
    {
    case -5:
      return 12;
    case -6:
      return 9;
    case -2:
      return 0;
    case -4:
      return 2;
    case -3:
      return 1;
    case -99:
      return 19;
    case 2:
      return 17;
    case 3:
      return 7;
    case 4:
      return 11;
    case 5:
      return 10;
    case 8:
      return 8;
    case 91:
      return 5;
    case 92:
      return 15;
    case 93:
      return 6;
    case 6:
      return 13;
    case 16:
      return 4;
    case 12:
      return 14;
    case 2004:
      return 3;
    case 2000:
      return 16;
    case 66647:
      return 18;
    }

    return 0;
  }
}
