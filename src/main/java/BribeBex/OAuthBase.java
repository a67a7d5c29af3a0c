package BribeBex;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings and token state of an OAuth 2.0 client. The authorization flows themselves
 * (browser, callback web server exchange, token requests) are not part of this driver, so no
 * token is ever obtained here: getAuthorization() reports that none is held.
 */
abstract class OAuthBase {
    private final Map<String, String> extraParameters = new LinkedHashMap<>();
    /**
     * reset() clears this list. getParams() hands out the list itself, so a caller's changes show
     * here.
     */
    private final List<OAuthParam> params = new ArrayList<>();
    private boolean usePkce;
    private int pkceChallengeEncoding;
    private boolean interactive;
    private boolean includeEmptyRedirectUri;
    private String scope;
    private String clientId;
    private String clientSecret;
    private String callbackUrl;
    private int webServerPort;
    private String authorizationUrl;
    private int browserResponseTimeout;
    private String tokenUrl;
    private String refreshToken;
    private String rawAccessToken;
    private long accessTokenExpiration;
    private long refreshTokenExpiration;
    private String authorizationTokenType;
    private String jwtXPath;
    private String passwordGrantUsername;
    private boolean reuseWebServer;
    private String webServerFailedResponse;
    private String webServerHost;
    private String webServerResponse;
    private CertStoreInfo webServerCertificate;
    private boolean webServerSslEnabled;
    private ServerSocket webServer;
    private int sslProvider;
    private boolean transferredRequest;
    private int timeout;

    /** The arguments are the host objects of the component; the base keeps no state from them. */
    protected OAuthBase(Object log, Object auth) {
        // This runs the same defaults() that reset() runs, so a new client and a reset one start
        // out alike.
        defaults();
    }

    /** Back to the defaults: no token, no parameters. */
    public void reset() {
        defaults();
    }

    private void defaults() {
        extraParameters.clear();
        params.clear();
        usePkce = false;
        pkceChallengeEncoding = 1;
        interactive = false;
        includeEmptyRedirectUri = false;
        scope = "";
        clientId = "";
        clientSecret = "";
        callbackUrl = "";
        webServerPort = 0;
        authorizationUrl = "";
        browserResponseTimeout = 0;
        tokenUrl = "";
        refreshToken = "";
        rawAccessToken = "";
        accessTokenExpiration = 0;
        refreshTokenExpiration = 0;
        // Bearer is the usual OAuth 2.0 access token type.
        authorizationTokenType = "Bearer";
        jwtXPath = "";
        passwordGrantUsername = "";
        reuseWebServer = false;
        webServerFailedResponse = "";
        // By default the callback server binds to localhost, so only this machine can reach it.
        webServerHost = "localhost";
        webServerResponse = "";
        webServerSslEnabled = false;
        sslProvider = 0;
        transferredRequest = false;
        timeout = 60;
    }

    /** Properties the client itself does not handle: none are known here. */
    public String accessProperty(PropertyRequest property) {
        // Every property name ends here with error 101; a subclass that knows properties must
        // override this.
        throw new CodedException(101, "Unknown OAuth property: " + property.getName());
    }

    public abstract void logWithTag(int level, String tag, String message);

    public abstract void log(int level, String message);

    public abstract void logDebug(String message);

    /** Adds a parameter to the authorization request. */
    protected void i(String name, String value) {
        // A later value for the same name replaces the earlier one but keeps its place in
        // insertion order.
        extraParameters.put(name, value);
    }

    /**
     * The access token held, unless a refresh is asked for or it has expired. Obtaining a new
     * token needs an authorization flow, which this driver does not have: that is error 816.
     */
    public String getAuthorization(boolean refresh) {
        // Expiration is in seconds and is scaled to milliseconds, e.g. 90 s is 90000 ms. An
        // expiration of 0 is unknown and never counts as expired.
        boolean expired = accessTokenExpiration > 0 && accessTokenExpiration * 1000 <= System.currentTimeMillis();
        // A held token is returned even when its expiration is unknown; an empty token never is.
        if (!refresh && !expired && !rawAccessToken.isEmpty()) return rawAccessToken;
        log(1, "No valid access token is held, and no authorization flow is available to obtain one.");
        // Every other path ends in error 816, even when a refresh token is held.
        throw new CodedException(816, "No valid access token is held, and no authorization flow is available to obtain one.");
    }

    public String getRawAccessToken() { return rawAccessToken; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String value) { refreshToken = value; }
    /** Seconds since 1970, 0 when unknown. */
    public long getAccessTokenExpiration() { return accessTokenExpiration; }
    public long getRefreshTokenExpiration() { return refreshTokenExpiration; }

    public boolean isUsePkce() { return usePkce; }
    public void setUsePkce(boolean value) { usePkce = value; }
    public int getPkceChallengeEncoding() { return pkceChallengeEncoding; }
    public void setPkceChallengeEncoding(int value) { pkceChallengeEncoding = value; }
    public void setInteractive(boolean value) { interactive = value; }
    public boolean isIncludeEmptyRedirectUri() { return includeEmptyRedirectUri; }
    public void setIncludeEmptyRedirectUri(boolean value) { includeEmptyRedirectUri = value; }
    public void setScope(String value) { scope = value; }
    public void setClientId(String value) { clientId = value; }
    public void setClientSecret(String value) { clientSecret = value; }
    public void setCallbackUrl(String value) { callbackUrl = value; }
    public int getWebServerPort() { return webServerPort; }
    public void setWebServerPort(int value) { webServerPort = value; }
    public void setAuthorizationUrl(String value) { authorizationUrl = value; }
    public int getBrowserResponseTimeout() { return browserResponseTimeout; }
    public void setBrowserResponseTimeout(int value) { browserResponseTimeout = value; }
    public void setTokenUrl(String value) { tokenUrl = value; }
    public String getAuthorizationTokenType() { return authorizationTokenType; }
    public void setAuthorizationTokenType(String value) { authorizationTokenType = value; }

    /** The claims part of the access token when it is a JWT, as JSON text; else "". */
    public String getJwtPayload() {
        // A JWT is header.payload.signature and the claims are the second part; with fewer than
        // two parts this is not a JWT.
        String[] parts = rawAccessToken.split("\\.");
        if (parts.length < 2) return "";
        try {
            // JWT parts are base64url, usually without padding, which this decoder accepts.
            // Undecodable text gives "" rather than an error.
            return Settings.bytesToString(Base64.getUrlDecoder().decode(parts[1]));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public String getJwtXPath() { return jwtXPath; }
    public void setJwtXPath(String value) { jwtXPath = value; }

    // Navigating the JWT payload by XPath is not written: with no token obtained there is no
    // payload to navigate, so these report an empty element.
    public String getJwtXText() { return ""; }
    public int getJwtXChildCount() { return 0; }
    public String getJwtXChildName(int index) { return ""; }
    public String getJwtXChildXText(int index) { return ""; }
    public String getJwtXElement() { return ""; }
    public String getJwtXParent() { return ""; }
    public String getJwtXSubTree() { return ""; }

    /** The extra parameters (OAuthParam) of the token request. */
    public List getParams() { return params; }
    public String getPasswordGrantUsername() { return passwordGrantUsername; }
    public void setPasswordGrantUsername(String value) { passwordGrantUsername = value; }
    public boolean isReuseWebServer() { return reuseWebServer; }
    public void setReuseWebServer(boolean value) { reuseWebServer = value; }
    public String getWebServerFailedResponse() { return webServerFailedResponse; }
    public void setWebServerFailedResponse(String value) { webServerFailedResponse = value; }
    public String getWebServerHost() { return webServerHost; }
    public void setWebServerHost(String value) { webServerHost = value; }
    public String getWebServerResponse() { return webServerResponse; }
    public void setWebServerResponse(String value) { webServerResponse = value; }
    public void setWebServerCertificate(CertStoreInfo value) { webServerCertificate = value; }
    public boolean isWebServerSslEnabled() { return webServerSslEnabled; }
    public void setWebServerSslEnabled(boolean value) { webServerSslEnabled = value; }

    /** Whether the callback web server's socket is listening. */
    public boolean isWebServerActive() {
        // A closed socket counts as inactive, so a server closed elsewhere can be started again.
        return webServer != null && !webServer.isClosed();
    }

    /** Opens the callback web server's socket on the web server host and port (0: any port). */
    public void startWebServer() {
        // Starting again while the server is active keeps the first socket and its port.
        if (isWebServerActive()) return;
        try {
            webServer = new ServerSocket();
            webServer.bind(new InetSocketAddress(webServerHost, webServerPort));
            // The actual port is read back, so after binding to 0 getWebServerPort() reports the
            // port in use.
            webServerPort = webServer.getLocalPort();
        } catch (IOException e) {
            throw new CodedException(802, "Could not start the web server: " + CodedException.describe(e));
        }
    }

    public void stopWebServer() {
        try {
            if (webServer != null) webServer.close();
        } catch (IOException e) {
            // A failed close is only logged; the field is cleared either way, so the next start
            // opens a new socket.
            log(2, "Closing the web server failed: " + CodedException.describe(e));
        } finally {
            webServer = null;
        }
    }

    public int getSslProvider() { return sslProvider; }
    public void setSslProvider(int value) { sslProvider = value; }
    public boolean getTransferredRequest() { return transferredRequest; }
    public void setTransferredRequest(boolean value) { transferredRequest = value; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int value) { timeout = value; }
}
