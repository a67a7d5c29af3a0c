package BribeBex;

/** Signs a request target with the given credentials. */
public interface RequestSigner {
    /**
     * Failures come back as DriverException only.
     */
    String sign(String target, String[] credentials) throws DriverException;
}
