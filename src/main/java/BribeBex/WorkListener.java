package BribeBex;

/**
 * Checks the message a work item is given: validate returns the message to keep, or null to
 * reject it.
 */
interface WorkListener {
	/**
	 * A returned string other than the given one replaces the message.
	 */
	String validate(String message);
}
