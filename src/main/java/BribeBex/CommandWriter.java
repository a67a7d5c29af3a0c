package BribeBex;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The BatchOut a command writes its RESP bytes to, as seen by the command classes.
 */
class CommandWriter extends BatchOut {
	private final BatchOut target;

	public CommandWriter(BatchOut target) {
		this.target = target;
	}

	/**
	 * Static helper; nothing is written to the target.
	 */
	public static byte[] encode(String text, Charset charset) {
		return toBytes(text, charset);
	}

	@Override
	public void writeByte(int b) throws IOException {
		// Both write methods forward straight to the target.
		target.writeByte(b);
	}

	@Override
	public void write(byte[] bytes) throws IOException {
		target.write(bytes);
	}
}
