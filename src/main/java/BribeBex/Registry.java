package BribeBex;

/**
 * The registry work items are entered in under their session names.
 */
interface Registry {
	boolean isRegistered(String name);
}
