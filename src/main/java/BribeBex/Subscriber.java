package BribeBex;

/**
 * A party ResultHolder keeps as subscribed to its results.
 */
interface Subscriber {
}
