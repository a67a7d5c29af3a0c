package BribeBex;

/**
 * A connection a ChangeListener is told about when it is attached or detached.
 */
interface UdtConnection {
}
