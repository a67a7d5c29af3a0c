package BribeBex;

/**
 * The processor a connection talks to; it hands each call to the adapter below it.
 */
public class PrefixProcessor implements QueryProcessor {
	protected final QueryProcessor inner;

	public PrefixProcessor(ConnectionContext context, QueryProcessor inner) {
		this.inner = inner;
	}

	/**
	 * The parent in the data access chain is the wrapped processor.
	 */
	@Override
	public DataAccess getParent() {
		return inner;
	}

	/**
	 * open, testConnection and close only forward, so the inner adapter does all the work.
	 */
	@Override
	public void open() throws Exception {
		inner.open();
	}

	@Override
	public void testConnection() throws Exception {
		inner.testConnection();
	}

	@Override
	public void close() throws Exception {
		inner.close();
	}
}
