package BribeBex;

/**
 * Hands out CoreBuffers over the byte arrays of a node connection's BufferPool.
 */
class BufferAllocator {
	private final BufferPool pool;

	public BufferAllocator(BufferPool pool) {
		this.pool = pool;
	}

	/** A buffer that holds at least length bytes. */
	public CoreBuffer allocate(int length) {
		// Each call wraps a new CoreBuffer around a pool array, which may be a reused one.
		return new CoreBuffer(pool.allocate(length));
	}
}
