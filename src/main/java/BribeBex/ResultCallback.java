/*
 * Receives each result row as raw bytes, or an error code and message.
 */
package BribeBex;

public interface ResultCallback
{
    void handleRow(byte[] row, String charset, int column_count);
    void handleError(int code, String message);
}
