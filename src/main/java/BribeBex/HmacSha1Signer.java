/*
 * Signs a target with the given credentials by delegating to HmacSigner with HMAC-SHA1.
 */
package BribeBex;

public class HmacSha1Signer extends HmacSigner implements RequestSigner {
	@Override
	public String sign(String target, String[] credentials) throws DriverException { return this.sign(target, credentials,HmacSigner.Algorithm.HmacSHA1); }
}
