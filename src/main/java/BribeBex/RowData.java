package BribeBex;

/**
 * One row of a result held in a DataBundle.
 */
public interface RowData
{
}
