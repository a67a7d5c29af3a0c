package BribeBex;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;

/**
 * A certificate in a key store file (PKCS12 or JKS; the JDK tells them apart): the store's
 * path, its password, and the certificate's alias or subject ("" or "*" takes the first one).
 * The certificate is loaded when first asked for.
 */
class CertStoreInfo {
    private final byte[] store;
    private final String password;
    private final String subject;
    private X509Certificate certificate;

    /** The store type is not needed to open the file, as the JDK detects its format. */
    public CertStoreInfo(int storeType, byte[] store, String password, String subject) {
        this.store = store;
        this.password = password;
        this.subject = subject;
    }

    private X509Certificate load() throws Exception {
        if (certificate == null) {
            // A null password opens the store with an empty one.
            char[] secret = password == null ? new char[0] : password.toCharArray();
            // The store bytes are turned into the file's path; KeyStore.getInstance(File, char[])
            // works out the store format from the file.
            KeyStore keyStore = KeyStore.getInstance(new File(Settings.bytesToString(store)), secret);
            for (String alias : Collections.list(keyStore.aliases())) {
                // Entries with no certificate, or a certificate of another kind, are skipped.
                if (!(keyStore.getCertificate(alias) instanceof X509Certificate)) continue;
                X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
                // Matches the alias ignoring case, or any part of the subject name with case kept;
                // the first match the store lists wins.
                if (Settings.isNullOrEmpty(subject) || subject.equals("*") || subject.equalsIgnoreCase(alias)
                        || cert.getSubjectX500Principal().getName().contains(subject)) {
                    certificate = cert;
                    break;
                }
            }
            // A failed search caches nothing, so the next call reads the file again.
            if (certificate == null) throw new CryptoException(508, "No certificate matches '" + subject + "'.");
        }
        return certificate;
    }

    public byte[] getEncoded() throws Exception {
        return load().getEncoded();
    }

    /** The issuer's distinguished name, as RFC 2253 writes it. */
    public String getIssuer() throws Exception {
        return load().getIssuerX500Principal().getName();
    }

    /** The serial number in hex. */
    public String getSerialNumber() throws Exception {
        // Lower-case hex without leading zeros, e.g. serial 255 gives "ff".
        return load().getSerialNumber().toString(16);
    }
}
