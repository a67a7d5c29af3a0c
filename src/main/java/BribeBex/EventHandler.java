package BribeBex;

/**
 * A handler ResultHolder runs at the start or the end of a result.
 */
interface EventHandler {
}
