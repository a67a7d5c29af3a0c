package BribeBex;

/**
 * A BatchOut that collects one packet to be written to the socket.
 */
abstract class PacketWriter extends BatchOut {
	/**
	 * Returns the collected packet as bytes, ready to write to the socket.
	 */
	public abstract byte[] toByteArray();
}
