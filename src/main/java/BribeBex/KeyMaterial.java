package BribeBex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Certificates and keys named by the SSL and SSH certificate properties: a certificate store of
 * one of the Settings.toCertType types (PFX, JKS, PEM key; FILE types name a file, BLOB types
 * hold the content), picked by subject, and server certificates given as PEM text or a file.
 */
final class KeyMaterial {
	static final int USER = 0, MACHINE = 1, PFXFILE = 2, PFXBLOB = 3, JKSFILE = 4, JKSBLOB = 5,
			PEMKEY_FILE = 6, PEMKEY_BLOB = 7, PPKFILE = 13, PPKBLOB = 18;

	/**
	 * Group 1 is the block label and group 2 its base64 body. The END label must repeat the BEGIN
	 * label (\1), and a body cannot contain '-'.
	 */
	private static final Pattern PEM = Pattern.compile(
			"-----BEGIN ([A-Z0-9 ]+)-----([^-]*)-----END \\1-----");

	private KeyMaterial() {
	}

	/** The content of a store: a BLOB type holds it (PEM text as is, else base64); other types name a file. */
	static byte[] read(int type, String store) throws IOException {
		String text = store.trim();
		// PEM or PuTTY text is taken as the content whatever the type, so a FILE type given the
		// text itself still reads it.
		if (text.startsWith("-----BEGIN") || text.startsWith("PuTTY-User-Key-File")) {
			return text.getBytes(StandardCharsets.UTF_8);
		}
		if (type == PFXBLOB || type == JKSBLOB || type == PEMKEY_BLOB || type == PPKBLOB) {
			// The MIME decoder skips line breaks and other characters outside the base64 alphabet.
			return Base64.getMimeDecoder().decode(text);
		}
		// Every other type names a file.
		return Files.readAllBytes(Path.of(text));
	}

	/** Certificates given as PEM or DER text, or in the file the text names. */
	static List<X509Certificate> certificates(String cert) throws IOException, GeneralSecurityException {
		String text = cert.trim();
		// Text not starting with a PEM header is a path; the file may hold PEM or DER.
		byte[] data = text.startsWith("-----BEGIN") ? text.getBytes(StandardCharsets.US_ASCII)
				: Files.readAllBytes(Path.of(text));
		List<X509Certificate> list = new ArrayList<X509Certificate>();
		for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(data))) {
			list.add((X509Certificate) c);
		}
		// An input with no certificate fails here. Only the first 40 characters of the text go
		// into the message.
		if (list.isEmpty()) throw new GeneralSecurityException("No certificate found in " + abbreviate(text) + ".");
		return list;
	}

	/**
	 * A key store holding only the entry of the store whose certificate matches the subject ("*" or
	 * empty: the first key entry), its key protected by the password.
	 */
	static KeyStore keyStore(int type, String store, String password, String subject)
			throws IOException, GeneralSecurityException {
		char[] pwd = password == null ? new char[0] : password.toCharArray();
		byte[] data = read(type, store);
		KeyStore all;
		if (type == PFXFILE || type == PFXBLOB || type == JKSFILE || type == JKSBLOB
				|| (!isPem(data) && (type == USER || type == MACHINE))) {
			all = KeyStore.getInstance(type == JKSFILE || type == JKSBLOB ? "JKS" : "PKCS12");
			all.load(new ByteArrayInputStream(data), pwd);
		} else {
			all = fromPem(new String(data, StandardCharsets.US_ASCII), pwd);
		}
		for (String alias : Collections.list(all.aliases())) {
			if (!all.isKeyEntry(alias)) continue;
			Certificate c = all.getCertificate(alias);
			if (subjectMatches(subject, alias, c)) {
				KeyStore one = KeyStore.getInstance("PKCS12");
				// load(null, null) makes the new store empty and usable; setKeyEntry fails on a
				// store never loaded.
				one.load(null, null);
				// The key is protected again with the store password, so privateKey must be given
				// that same password.
				one.setKeyEntry("key", all.getKey(alias, pwd), pwd, all.getCertificateChain(alias));
				return one;
			}
		}
		// This is also thrown when the store has no key entry at all.
		throw new GeneralSecurityException("No key with the subject " + subject + " in the certificate store.");
	}

	/** The private key of a store, as PKCS#8 DER. */
	static byte[] privateKey(KeyStore one, String password) throws GeneralSecurityException {
		// A null password means an empty one, as in keyStore.
		Key key = one.getKey("key", password == null ? new char[0] : password.toCharArray());
		return key.getEncoded();
	}

	private static boolean isPem(byte[] data) {
		// Only the first 64 bytes are looked at, and leading whitespace is allowed.
		return new String(data, 0, Math.min(data.length, 64), StandardCharsets.US_ASCII).trim().startsWith("-----BEGIN");
	}

	/** A PEM text with a private key and its certificate chain. */
	private static KeyStore fromPem(String text, char[] pwd) throws IOException, GeneralSecurityException {
		PrivateKey key = null;
		List<Certificate> chain = new ArrayList<Certificate>();
		Matcher m = PEM.matcher(text);
		while (m.find()) {
			String kind = m.group(1);
			byte[] der = Base64.getMimeDecoder().decode(m.group(2).trim());
			if (kind.equals("CERTIFICATE")) {
				chain.add(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der)));
			} else if (kind.equals("PRIVATE KEY")) {
				key = pkcs8(der);
			} else if (kind.equals("ENCRYPTED PRIVATE KEY")) {
				EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
				SecretKeyFactory factory = SecretKeyFactory.getInstance(info.getAlgName());
				Cipher cipher = Cipher.getInstance(info.getAlgName());
				// The PBE key comes from the store password; the algorithm and its parameters come
				// from the encrypted key info.
				cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new PBEKeySpec(pwd)), info.getAlgParameters());
				key = pkcs8(info.getKeySpec(cipher).getEncoded());
			} else if (kind.equals("RSA PRIVATE KEY")) {
				// A PKCS#1 RSA key is wrapped as PKCS#8, with the rsaEncryption identifier and
				// NULL parameters, so KeyFactory can read it.
				key = pkcs8(new PrivateKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
						org.bouncycastle.asn1.pkcs.RSAPrivateKey.getInstance(der)).getEncoded());
			}
		}
		// Blocks of other kinds are ignored and a later private key replaces an earlier one. The
		// certificates form the chain in file order.
		if (key == null || chain.isEmpty()) {
			throw new GeneralSecurityException("The PEM certificate store needs a private key and its certificate.");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("key", key, pwd, chain.toArray(new Certificate[0]));
		return store;
	}

	private static PrivateKey pkcs8(byte[] der) throws GeneralSecurityException {
		GeneralSecurityException last = null;
		// The first algorithm that parses the key wins. When none does, the DSA error is thrown.
		for (String algorithm : new String[] { "RSA", "EC", "Ed25519", "Ed448", "DSA" }) {
			try {
				return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(der));
			} catch (GeneralSecurityException e) {
				last = e;
			}
		}
		throw last;
	}

	/** "*" or empty matches all; else the alias, or every "name=value" part found in the subject. */
	private static boolean subjectMatches(String subject, String alias, Certificate c) {
		if (Settings.isEmpty(subject) || subject.trim().equals("*")) return true;
		if (subject.trim().equalsIgnoreCase(alias)) return true;
		if (!(c instanceof X509Certificate)) return false;
		// RFC 2253 joins parts with ',' and no spaces. Upper-casing makes the match ignore case.
		String dn = ((X509Certificate) c).getSubjectX500Principal().getName(X500Principal.RFC2253).toUpperCase();
		for (String part : subject.split(",")) {
			// "cn = a, o = b" needs both "CN=A" and "O=B" in the name. This is a substring test,
			// so "CN=A" also matches "CN=AB".
			if (!dn.contains(part.trim().replaceAll("\\s*=\\s*", "=").toUpperCase())) return false;
		}
		return true;
	}

	private static String abbreviate(String text) {
		return text.length() > 40 ? text.substring(0, 40) + "..." : text;
	}
}
