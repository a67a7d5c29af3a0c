package BribeBex;

/** The checked error a CipherEngine reports when it cannot write a block or header. */
public class CipherException extends Exception {
    /**
     * Checked, so callers of a CipherEngine must handle or declare it.
     */
    public CipherException(String message) {
        super(message);
    }
}
