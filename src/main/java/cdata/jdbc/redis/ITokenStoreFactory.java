package cdata.jdbc.redis;

/**
 * Returns a token store for the given context string.
 */
public interface ITokenStoreFactory {

	/**
	 * Creates an {@link ITokenStore} for the given <var>context</var>.
	 * @param context - The understood context for the kind of {@link ITokenStore} to return.
	 * 
	 * @return an {@link ITokenStore}
	 * @throws Exception any problem encountered
	 */
	public ITokenStore getStore(String context) throws Exception;
}
