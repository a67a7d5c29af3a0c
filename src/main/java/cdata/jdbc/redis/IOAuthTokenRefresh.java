package cdata.jdbc.redis;

import java.util.Map;

/**
 * Implemented by callers to supply new OAuth token values when the driver asks.
 */
public interface IOAuthTokenRefresh {

	/**
	 * Called by the driver to obtain a new OAuth token.
	 * @param properties - values that describe the current OAuth context
	 * 
	 * @throws Exception - any problem encountered in the implementation
	 */
	public Map<String, String> refreshToken(Map<String, String> properties) throws Exception;
}
