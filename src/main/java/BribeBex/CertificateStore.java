/*
 * Declares what a certificate store offers: setup from StoreOptions, lookups that return
 * CertStoreInfo by password, thumbprint and data, or subject and store name, plus access to
 * aliases, keys, the root certificate and certificate chains, signing, and adding certificates or
 * secrets.
 */
package BribeBex;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

interface CertificateStore
{
	/**
	 * Declared to throw Exception, so an implementation may fail setup with any checked exception.
	 */
	void initialize( StoreOptions opts )
			throws Exception;

	CertStoreInfo findItem( String password );

	CertStoreInfo findItemWithData( String chainThumbPrint, byte[] encodedcertificate );

	CertStoreInfo findItemByName( String subjectName, String storeName );

	StoreRecord[] getRecords( String cacheFile );

	X509Certificate getRootCertificate();

	int getCount();

	boolean containsAlias( String alias );

	String getAlias( String asymAlgo );

	PrivateKey getPrivateKey( String alias );

	String signPayload( String alias, byte[] payload );

	PublicKey getPublicKey( String content, byte[] signature );

	void storeSecret( int sniType, byte[] value, String version );

	void addCertificate( X509Certificate cert );

	Hashtable getAttributes();

	Certificate[] getCertificateChain( String hostDomain );

}
