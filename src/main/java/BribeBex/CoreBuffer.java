package BribeBex;

/**
 * A byte buffer of fixed capacity filled from the start; getLength() counts the bytes written
 * since the last reset().
 */
class CoreBuffer {
	private final byte[] data;
	private int length;

	public CoreBuffer(byte[] data) {
		this.data = data;
	}

	public CoreBuffer(int capacity) {
		this(new byte[capacity]);
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}

	public int getCapacity() {
		return data.length;
	}

	/** Appends the bytes; more than the free space is an error. */
	public void write(byte[] source, int offset, int count) throws DriverException {
		// Compared against the free space rather than length + count, so the sum cannot overflow;
		// e.g. capacity 10, length 8 and count 3 report room for 2.
		if (count > data.length - length) {
			throw ErrorFactory2.create(new MessageException("The buffer has room for " + (data.length - length) + " bytes, not " + count + "."));
		}
		System.arraycopy(source, offset, data, length, count);
		length += count;
	}

	public void reset() {
		// Keeps the array and its contents; only the count starts over.
		length = 0;
	}
}
