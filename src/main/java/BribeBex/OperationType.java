package BribeBex;

/**
 * The kind of write a statement makes.
 */
public enum OperationType {
	/**
	 * UPSERT is a kind of its own, beside INSERT and UPDATE.
	 */
	INSERT, UPDATE, DELETE, UPSERT
}
