package BribeBex;

/**
 * One entry of the result list a ResultHolder keeps.
 */
interface ResultItem {
}
