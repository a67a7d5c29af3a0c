package BribeBex;

/**
 * An item handed out from a script call's results, such as a ResponseEvent.
 */
public interface ResponseItem {
	/**
	 * This may be null: a ResponseEvent made from no record returns null here.
	 */
	ResponseContext getRecord();
}
