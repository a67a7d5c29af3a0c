package BribeBex;

/**
 * Turns the values of one column into text and back.
 */
public interface ValueCodec {
	String encode(Object value) throws Exception;

	/**
	 * The text should be what encode gives for a value of the same column.
	 */
	Object decode(String text) throws Exception;
}
