package BribeBex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request target with an HMAC: the key is the credentials joined with '&' (as OAuth 1.0
 * joins the consumer and token secrets), and the signature is the Base64 of the MAC.
 */
class HmacSigner {
    /** The MAC algorithms, named as javax.crypto.Mac names them. */
    public enum Algorithm {
        HmacSHA1
    }

    /**
     * Every failure, including an algorithm the platform lacks, leaves through ErrorFactory2.wrap.
     */
    public String sign(String target, String[] credentials, Algorithm algorithm) throws DriverException {
        try {
            // The enum constant name doubles as the JCA Mac name, so a new constant must match a
            // Mac the platform provides.
            Mac mac = Mac.getInstance(algorithm.name());
            // The credentials are joined with "&" in array order, so {"cs", "ts"} gives the key
            // "cs&ts".
            mac.init(new SecretKeySpec(String.join("&", credentials).getBytes(StandardCharsets.UTF_8), algorithm.name()));
            return Base64.getEncoder().encodeToString(mac.doFinal(target.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw ErrorFactory2.wrap(e);
        }
    }
}
