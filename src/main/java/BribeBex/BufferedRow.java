package BribeBex;

import java.util.HashMap;

/**
 * A buffer of rows that a PageBuffer hands to a producer and queues as a page once filled:
 * pageCount rows of the given columns, stored in one array (row i starts at rowOffsets[i]).
 */
class BufferedRow implements Row {
    private final Object[] values;

    public BufferedRow(PageBuffer owner, String[] columns, HashMap<String, Integer> columnIndex, int pageCount, int[] rowOffsets) {
        this.values = new Object[pageCount * columns.length];
    }

    @Override
    public void reset() {
        java.util.Arrays.fill(values, null);
    }
}
