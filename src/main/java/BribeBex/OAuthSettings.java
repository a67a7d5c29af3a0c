package BribeBex;

/**
 * The OAuth settings an OAuthConfig copies into its client before authorizing, and the tokens
 * it keeps for the next time.
 */
public class OAuthSettings {
    private String clientId;
    private String clientSecret;
    private String scope;
    private String refreshToken;
    private String accessToken;
    private long refreshTokenExpiration;

    /** The settings of the given client. */
    public OAuthSettings(OAuthConfig owner) {
        // The owner is not kept; every field starts from clear().
        clear();
    }

    /**
     * This returns every token, secret and setting to "" and the expiration to 0.
     */
    public void clear() {
        clientId = "";
        clientSecret = "";
        scope = "";
        refreshToken = "";
        accessToken = "";
        refreshTokenExpiration = 0;
    }

    public String getClientId() { return clientId; }
    public void setClientId(String value) { clientId = value; }
    public String getClientSecret() { return clientSecret; }
    public void setClientSecret(String value) { clientSecret = value; }
    public String getScope() { return scope; }
    public void setScope(String value) { scope = value; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String value) { refreshToken = value; }
    /**
     * The access token can be set but has no getter in this class.
     */
    public void setAccessToken(String value) { accessToken = value; }
    public void setRefreshTokenExpiration(long value) { refreshTokenExpiration = value; }

    // Nothing sets the following yet: they keep their defaults.

    /** The secret in its key form; none is kept apart from the plain secret, so "". */
    public String getClientSecretKey() { return ""; }
    public boolean isOfflineAccessRequested() { return false; }
    public int getOfflineAccessStyle() { return 0; }
    /**
     * From here on, each value equals the OAuthBase default of the same name, so copying these
     * into a fresh client changes nothing.
     */
    public boolean isIncludeEmptyRedirectUri() { return false; }
    public String getCallbackUrl() { return ""; }
    public int getWebServerPort() { return 0; }
    public String getAuthorizationUrl() { return ""; }
    public int getBrowserResponseTimeout() { return 0; }
    public String getTokenUrl() { return ""; }
}
