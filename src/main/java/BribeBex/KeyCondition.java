package BribeBex;

/**
 * A part of the WHERE clause of a DELETE, with its values resolved.
 */
abstract class KeyCondition {
}
