package BribeBex;

/**
 * Cursor-level wrapper around a CoreBuffer.
 */

class CursorBuffer {
	public boolean finished;
	public int position;
	/**
	 * Buffer to fill data with.
	 */
	private CoreBuffer buffer;

	/**
	 * Constructs cursor with associated buffer.
	 *
	 * @param buffer
	 * @throws DriverException if the buffer is null.
	 */
	public CursorBuffer(CoreBuffer buffer) throws DriverException {
		if (buffer == null) {
			throw ErrorFactory2.wrap(new MessageException("The CoreBuffer was not initialized."));
		}
		this.buffer = buffer;
	}

	@Override
	public String toString() {
		return Settings.bytesToString(buffer.getData(), 0, buffer.getLength());
	}

	/**
	 * Checks if the cursor buffer contains space sufficient for a given amount
	 * of data.
	 *
	 * @param itemSize - the amount of data to test against the amount of free
	 *            space in the buffer.
	 * @return <b>true</b> if and only if data can fit in this cursor buffer.
	 */
	public boolean hasCapacity(int itemSize) {
		// Once finished is set, no write is allowed to fit until reset clears the flag.
		if (finished) {
			return false;
		}
		// Free space is capacity minus the bytes already written; for example a capacity of 1024
		// with 1000 used accepts items of up to 24 bytes.
		return (buffer.getCapacity() - buffer.getLength()) >= itemSize;
	}

	public boolean hasMore() {
		// position is the read offset; it is never moved here, so the reader must advance it.
		return position < buffer.getLength();
	}

	/**
	 * Writes bytes obtained from a stream buffer to the internal cursor buffer.
	 *
	 * @param obuffer     The byte area to read the data from.
	 * @param offset      The offset within the passed buffer to read from.
	 * @param itemSize    The number of bytes to read from obuffer.
	 * @throws Exception
	 */
	public void write(byte obuffer[], int offset, int itemSize)
			throws Exception {
		buffer.write(obuffer, offset, itemSize);
	}

	/**
	 * Returns the buffer reference where data is written to.
	 *
	 * @return Buffer.
	 */
	public byte[] getBytes() {
		// This returns the live backing array and not a copy, and it may be longer than getLength.
		return buffer.getData();
	}

	public int getLength() {
		return buffer.getLength();
	}

	public void reset() {
		finished = false;
		// The buffer is cleared together with the cursor flags so the cursor can be reused for a
		// new fill.
		position = 0;
		buffer.reset();
	}
}
