package BribeBex;

/**
 * A key column (a version column, or a key other tables refer to) of a table.
 */
public class KeyInfo {
}
