package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte buffers of a node connection in three size classes; release drops the ones kept.
 */
class BufferPool {
	private final int[] sizes;
	private final List<byte[]> free = new ArrayList<byte[]>();

	public BufferPool(int small, int medium, int large) {
		this.sizes = new int[] { small, medium, large };
	}

	/** A buffer of the smallest size class that holds length bytes. */
	public synchronized byte[] allocate(int length) {
		for (int i = 0; i < free.size(); i++) {
			// The first kept array that is long enough is taken, which may be larger than needed.
			if (free.get(i).length >= length) return free.remove(i);
		}
		for (int size : sizes) {
			// The size classes are tried in constructor order: small, medium, large.
			if (size >= length) return new byte[size];
		}
		// A length beyond every class gets an array of exactly that length.
		return new byte[length];
	}

	public synchronized void release() {
		free.clear();
	}
}
