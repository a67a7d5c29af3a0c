package BribeBex;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Where commands write their RESP bytes.
 */
abstract class BatchOut {
	public abstract void writeByte(int b) throws IOException;

	public abstract void write(byte[] bytes) throws IOException;

	public static byte[] toBytes(String text, Charset charset) {
		// The text must not be null; it is encoded with the given charset.
		return text.getBytes(charset);
	}
}
