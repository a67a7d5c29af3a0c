package BribeBex;

/**
 * The name the crypto parts (HmacBase, RandomBytesGenerator, TrustMessageBuilder) use for a
 * CodedException.
 */
public class CryptoException extends CodedException {
    /**
     * The code tells failures apart, e.g. 101 when no DRBG generator exists.
     */
    public CryptoException(int code, String message) {
        super(code, message);
    }

    public CryptoException(String message) {
        super(message);
    }
}
