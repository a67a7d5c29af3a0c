package BribeBex;

/**
 * What a CertificateStore is opened with: the store type, the store (a file path or the store's
 * bytes) and its password.
 */
class StoreOptions {
	public int storeType;
	/**
	 * The array is kept as given, not copied, so the caller's later changes show here.
	 */
	public byte[] store;
	public String password;

	public StoreOptions(int storeType, byte[] store, String password) {
		this.storeType = storeType;
		this.store = store;
		this.password = password;
	}
}
