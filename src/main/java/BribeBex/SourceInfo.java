package BribeBex;

/**
 * A source table offered to a table write (the condition bridge under the name TableKeyCommand
 * uses). The Redis write builders accept any.
 */
class SourceInfo {
}
