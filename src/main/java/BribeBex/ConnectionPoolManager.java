package BribeBex;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pools of idle connections, one per pool key; closing a pool closes its idle connections.
 */
public final class ConnectionPoolManager {
	private static final ConnectionPoolManager instance = new ConnectionPoolManager();
	private final Map<String, List<Connection>> pools = new ConcurrentHashMap<String, List<Connection>>();

	public static ConnectionPoolManager getInstance() {
		return instance;
	}

	/** Keeps an idle connection in the pool of the key. */
	public void release(String key, Connection connection) {
		pools.computeIfAbsent(key, k -> new ArrayList<Connection>());
		List<Connection> pool = pools.get(key);
		synchronized (pool) {
			pool.add(connection);
		}
	}

	/** Takes an idle connection from the pool of the key, or null. */
	public Connection take(String key) {
		List<Connection> pool = pools.get(key);
		if (pool == null) return null;
		synchronized (pool) {
			return pool.isEmpty() ? null : pool.remove(pool.size() - 1);
		}
	}

	public void closePool(String key) throws Exception {
		List<Connection> pool = key == null ? null : pools.remove(key);
		if (pool == null) return;
		Exception first = null;
		synchronized (pool) {
			for (Connection connection : pool) {
				try {
					connection.close();
				} catch (Exception e) {
					if (first == null) first = e;
				}
			}
			pool.clear();
		}
		if (first != null) throw first;
	}

	public void closeAllPools() throws Exception {
		for (String key : new ArrayList<String>(pools.keySet())) closePool(key);
	}
}
