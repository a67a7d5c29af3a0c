package BribeBex;

/**
 * One entry a CertificateStore lists: the certificate's alias, its subject and its encoded bytes.
 */
class StoreRecord {
}
