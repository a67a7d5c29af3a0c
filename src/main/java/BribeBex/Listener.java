package BribeBex;

/**
 * The base type of the row and column listeners (RowStatusListener, ArrayRangeSetter,
 * ColumnMaskSource); a listener like the others of ListenerBase.
 */
public interface Listener extends ListenerBase {
}
