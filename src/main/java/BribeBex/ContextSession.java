package BribeBex;

/**
 * The ConnectionSession of a connection built on a ConnectionContext.
 */
public class ContextSession implements ConnectionSession {
	private final ConnectionContext context;

	public ContextSession(ConnectionContext context) {
		this.context = context;
	}

	@Override
	public ConnectionContext getContext() {
		// The same context is returned on every call.
		return context;
	}
}
