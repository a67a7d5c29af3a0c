package BribeBex;

/**
 * A condition a write builder is offered to apply itself. The Redis write builders accept any.
 */
class PredicateBridge {
}
