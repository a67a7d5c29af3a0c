package BribeBex;

/**
 * A SELECT a table write depends on (the dependency under the name TableKeyCommand uses). The
 * Redis write builders accept any.
 */
class SelectInfo {
}
