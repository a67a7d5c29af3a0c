package BribeBex;

/**
 * One entry a CertificateStore lists: the certificate's alias, its subject and its encoded bytes.
 */
class StoreRecord {
	public final String alias;
	public final String subject;
	public final byte[] encoded;

	public StoreRecord(String alias, String subject, byte[] encoded) {
		this.alias = alias;
		this.subject = subject;
		this.encoded = encoded;
	}
}
