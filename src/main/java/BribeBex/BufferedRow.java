package BribeBex;

import java.util.HashMap;

/**
 * A buffer of rows that a PageBuffer hands to a producer and queues as a page once filled:
 * pageCount rows of the given columns, stored in one array (row i starts at rowOffsets[i]).
 */
class BufferedRow implements Row {
    private final Object[] values;
    private final int[] rowOffsets;
    private final int width;
    /** Rows filled so far. */
    private int count;

    public BufferedRow(PageBuffer owner, String[] columns, HashMap<String, Integer> columnIndex, int pageCount, int[] rowOffsets) {
        this.values = new Object[pageCount * columns.length];
        // Null offsets give a page with no rows, which is always full.
        this.rowOffsets = rowOffsets == null ? new int[0] : rowOffsets;
        this.width = columns.length;
    }

    @Override
    public void reset() {
        // Values are cleared so the buffer can be reused for the next page.
        java.util.Arrays.fill(values, null);
        count = 0;
    }

    /** Adds a row of the page's columns; false when the page is full. */
    public boolean add(Object[] row) {
        if (isFull()) return false;
        // The row needs at least width values. For example, with width 3 and offsets {0, 3, 6},
        // the second row fills values[3..5].
        System.arraycopy(row, 0, values, rowOffsets[count++], width);
        return true;
    }

    public boolean isFull() {
        // The capacity is the number of offsets, not pageCount.
        return count >= rowOffsets.length;
    }

    public int getRowCount() {
        return count;
    }

    /** The value of the column in the row (both 0-based). */
    public Object get(int row, int column) {
        return values[rowOffsets[row] + column];
    }
}
