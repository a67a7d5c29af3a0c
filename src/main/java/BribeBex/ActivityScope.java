package BribeBex;

/**
 * Marks the current thread as working for a public API call; scopes nest and close in reverse
 * order.
 */
public final class ActivityScope implements AutoCloseable {
	private static final ThreadLocal<Integer> depth = ThreadLocal.withInitial(() -> 0);

	private ActivityScope() {
	}

	public static ActivityScope enter() {
		depth.set(depth.get() + 1);
		return new ActivityScope();
	}

	@Override
	public void close() {
		// Clamped at zero, so a close without a matching enter never makes the depth negative.
		depth.set(Math.max(0, depth.get() - 1));
	}
}
