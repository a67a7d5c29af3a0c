package BribeBex;

import java.sql.SQLException;
import java.sql.Wrapper;

/**
 * java.sql.Wrapper for the driver's JDBC objects: each wraps nothing but itself, so it unwraps to
 * the types it is an instance of.
 */
public interface JdbcWrapper extends Wrapper {
	@Override
	default <T> T unwrap(Class<T> iface) throws SQLException {
		// This returns this object when it is an instance of iface; otherwise it throws an
		// SQLException, as Wrapper requires.
		if (iface.isInstance(this)) return iface.cast(this);
		throw ConnectionUtils.createException("Not a wrapper for " + iface.getName() + ".");
	}

	@Override
	default boolean isWrapperFor(Class<?> iface) {
		// The answer always agrees with unwrap: true exactly when unwrap would succeed.
		return iface.isInstance(this);
	}
}
