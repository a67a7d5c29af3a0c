package BribeBex;

/**
 * Told each time a whole packet has been queued for reading.
 */
interface PacketListener {
	/**
	 * This is called once per packet, after the packet is queued, so it can be taken at once.
	 */
	void onPacket() throws ConnectionException;
}
