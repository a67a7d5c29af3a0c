/*
 * Wraps the OAuth flow of OAuthBase with settings held in an OAuthSettings object and a name-based
 * property interface. setCredentials and reset clear prior state. authorize copies the settings
 * from config into the base class, fetches the token and prefixes it with 'Bearer '. It then
 * writes the refresh token, raw access token and refresh expiry back into config. accessProperty
 * reads or writes options by name, returning the value for a get and an empty string for a set,
 * and passes unknown names to the base class. Log output goes to the optional listener with an
 * '[OAuth]' prefix.
 */
package BribeBex;

public class OAuthConfig extends OAuthBase {
	/**
	 * Null when the constructor's third argument is not a LogListener; the three log methods then
	 * drop every message.
	 */
	private LogListener listener;
	private OAuthSettings config;
	private boolean autoRefresh = true;

	private String accessToken;

	private boolean refreshing = false;

	/**
	 * The four cert-store fields are only held here until OAuthWebServerCertSubject is set, which
	 * combines them into a CertStoreInfo.
	 */
	private int certStoreType = 0;
	private byte[] certStore = ByteConstants.EMPTY;
	private String certStorePassword = "";
	private String certSubject = "";

	public OAuthConfig(Object log, Object auth, Object logListener) {
		super(log, auth);
		if (logListener instanceof LogListener) {
			listener = ((LogListener) logListener);
		}

		accessToken = "";
		config = new OAuthSettings(this);
		autoRefresh = true;
	}

	public void setCredentials(String id, String secret, String scope) {
		// Resetting first drops any token and config from earlier credentials before the new ones
		// are stored.
		reset();

		config.setClientId(id);
		config.setClientSecret(secret);
		config.setScope(scope);
	}

	/**
	 * True whenever a client id is set; no token is checked.
	 */
	public boolean hasToken() {
		return !Settings.isNullOrEmpty(config.getClientId());
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public OAuthSettings getConfig() {
		return config;
	}

	@Override
	public void reset() {
		config.clear();

		autoRefresh = true;
		refreshing = false;
		accessToken = "";

		// PKCE is set after the base reset, so each reset here leaves PKCE on with challenge
		// encoding 2.
		super.reset();

		setUsePkce(true);
		setPkceChallengeEncoding(2);
	}

	public void authorize(boolean forceInteractive) {
		// Each provider style asks for offline access in its own way.
		if (config.isOfflineAccessRequested()) {
			int accessType = config.getOfflineAccessStyle();
			if (accessType == 0) {
				i("token_access_type", "offline");
			} else if (accessType == 1) {
				i("access_type", "offline");
			} else if (accessType == 2) {
				// With style 2 the scope gets an 'offline_access ' prefix unless it already
				// contains that text; scope 'read write' becomes 'offline_access read write'.
				String scope = config.getScope();
				if (!scope.contains("offline_access")) {
					String newScope = "offline_access " + scope;
					config.setScope(newScope);
				}
			}
		}

		// These setters run on every call, so a change to config takes effect at the next
		// authorize.
		setInteractive(forceInteractive);
		setIncludeEmptyRedirectUri(config.isIncludeEmptyRedirectUri());
		setScope(config.getScope());
		setClientId(config.getClientId());
		setClientSecret(config.getClientSecret());
		setCallbackUrl(config.getCallbackUrl());
		setClientSecret(config.getClientSecretKey());
		setWebServerPort(config.getWebServerPort());
		setAuthorizationUrl(config.getAuthorizationUrl());
		setBrowserResponseTimeout(config.getBrowserResponseTimeout());
		setTokenUrl(config.getTokenUrl());
		setRefreshToken(config.getRefreshToken());

		try {
			accessToken = getAuthorization(refreshing);
		} catch (CodedException ex) {
			// In non-interactive mode, code 816 is turned into code 701 with an expired-token
			// message. Any other code, or any CodedException when forceInteractive is true, is
			// rethrown as is.
			if ((forceInteractive) || (ex.getCode() != 816)) {
				throw ex;
			}
			throw new CodedException(701, "Access token is not set or expired.");
		}

		// A token 'abc' becomes 'Bearer abc'; one already starting with 'Bearer ' is kept.
		if (!accessToken.startsWith("Bearer ")) {
			accessToken = ("Bearer " + accessToken);
		}

		// Storing the new tokens in config lets the next authorize send the current refresh token.
		config.setRefreshToken(getRefreshToken());
		config.setAccessToken(getRawAccessToken());
		config.setRefreshTokenExpiration(getRefreshTokenExpiration());
	}

	/**
	 * Reports true for each name accessProperty handles itself and false for any other. The empty
	 * branches only serve to reach the final return true.
	 */
	public boolean isOAuthProperty(PropertyRequest prop) {
		if (prop.isNamed("OAuthAccessTokenExpiration"))
			;
		else if (prop.isNamed("OAuthAuthorizationTokenType")) {
			;
		} else if (prop.isNamed("OAuthAutomaticRefresh")) {
			;
		} else if (prop.isNamed("OAuthBrowserResponseTimeout")) {
			;
		} else if ((prop.isNamed("OAuthIncludeEmptyRedirectURI")) ||
				(prop.isNamed("OAuthJWTPayload")) ||
				(prop.isNamed("OAuthJWTXPath")) ||
				(prop.isNamed("OAuthJWTXText")) ||
				(prop.isNamed("OAuthJWTXChildCount")) ||
				(prop.isNamed("OAuthJWTXChildName")) ||
				(prop.isNamed("OAuthJWTXChildXText")) ||
				(prop.isNamed("OAuthJWTXElement")) ||
				(prop.isNamed("OAuthJWTXParent")) ||
				(prop.isNamed("OAuthJWTXSubTree")) ||

				(prop.isNamed("OAuthParamCount")) ||
				(prop.isNamed("OAuthParamName")) ||
				(prop.isNamed("OAuthParamValue")) ||

				(prop.isNamed("OAuthPasswordGrantUsername")) ||
				(prop.isNamed("OAuthPKCEChallengeEncoding")) ||
				(prop.isNamed("OAuthReUseWebServer")) ||
				(prop.isNamed("OAuthUsePKCE")) ||
				(prop.isNamed("OAuthWebServerFailedResponse")) ||
				(prop.isNamed("OAuthWebServerHost")) ||
				(prop.isNamed("OAuthWebServerPort")) ||
				(prop.isNamed("OAuthWebServerResponse")) ||
				(prop.isNamed("OAuthWebServerCertStore")) ||
				(prop.isNamed("OAuthWebServerCertStorePassword")) ||
				(prop.isNamed("OAuthWebServerCertStoreType")) ||
				(prop.isNamed("OAuthWebServerCertSubject")) ||
				(prop.isNamed("OAuthWebServerSSLEnabled")) ||
				(prop.isNamed("OAuthWebServerActive")) ||
				(prop.isNamed("OAuthSSLProvider")) ||

				(prop.isNamed("OAuthTransferredRequest")) ||
				(prop.isNamed("OAuthTimeout"))) {
		} else
			return false;
		return true;
	}

	@Override
	public String accessProperty(PropertyRequest prop) {
		// Only reads are answered here; a write to this name matches no branch below and falls
		// through to super.accessProperty.
		if (prop.isNamed("OAuthAccessTokenExpiration") && prop.isGet()) {
			return "" + getAccessTokenExpiration();
		}
		if (prop.isNamed("OAuthAuthorizationTokenType")) {
			if (prop.isGet()) {
				return getAuthorizationTokenType();
			}
			setAuthorizationTokenType(prop.getString());
		} else if (prop.isNamed("OAuthAutomaticRefresh")) {
			if (prop.isGet()) {
				return autoRefresh ? "True" : "False";
			}
			autoRefresh = prop.getBoolean();
		} else if (prop.isNamed("OAuthBrowserResponseTimeout")) {
			if (prop.isGet()) {
				return "" + getBrowserResponseTimeout();
			}
			setBrowserResponseTimeout(prop.getInt());
		} else if (prop.isNamed("OAuthIncludeEmptyRedirectURI")) {
			if (prop.isGet()) {
				return isIncludeEmptyRedirectUri() ? "True" : "False";
			}
			setIncludeEmptyRedirectUri(prop.getBoolean());
		} else if (prop.isNamed("OAuthJWTPayload")) {
			if (prop.isGet()) {
				return getJwtPayload();
			}
		} else if (prop.isNamed("OAuthJWTXPath")) {
			if (prop.isGet()) {
				return getJwtXPath();
			}
			setJwtXPath(prop.getString());
		} else if (prop.isNamed("OAuthJWTXText")) {
			if (prop.isGet()) {
				return getJwtXText();
			}
		} else if (prop.isNamed("OAuthJWTXChildCount")) {
			if (prop.isGet()) {
				return "" + getJwtXChildCount();
			}
		} else if (prop.isNamed("OAuthJWTXChildName")) {
			if (prop.isGet()) {
				int i = prop.getIndex();
				// An index outside 0 to count-1 returns the empty string.
				if ((i >= 0) && (i < getJwtXChildCount())) {
					return getJwtXChildName(i);
				}
			}
		} else if (prop.isNamed("OAuthJWTXChildXText")) {
			if (prop.isGet()) {
				int i = prop.getIndex();
				if ((i >= 0) && (i < getJwtXChildCount())) {
					return getJwtXChildXText(i);
				}
			}
		} else if (prop.isNamed("OAuthJWTXElement")) {
			if (prop.isGet()) {
				return getJwtXElement();
			}
		} else if (prop.isNamed("OAuthJWTXParent")) {
			if (prop.isGet()) {
				return getJwtXParent();
			}
		} else if (prop.isNamed("OAuthJWTXSubTree")) {
			if (prop.isGet()) {
				return getJwtXSubTree();
			}
		} else if (prop.isNamed("OAuthParamCount")) {
			if (prop.isGet()) {
				return "" + getParams().size();
			}
			// Writing the count only grows the list with blank OAuthParam entries: with two
			// params, 5 adds three and 1 changes nothing.
			int count = prop.getInt();
			while ((count > 0) && (getParams().size() < count)) {
				getParams().add(new OAuthParam());
			}

		} else if (prop.isNamed("OAuthParamName")) {
			int i = prop.getIndex();
			// An index past the end returns an empty string for both reads and writes, so a name
			// can only be set after OAuthParamCount has grown the list.
			if (i >= getParams().size()) {
				return "";
			}
			if (prop.isGet()) {
				return ((OAuthParam) getParams().get(i)).getName();
			}
			((OAuthParam) getParams().get(i)).setName(prop.getString());
		} else if (prop.isNamed("OAuthParamValue")) {
			int i = prop.getIndex();
			if (i >= getParams().size()) {
				return "";
			}
			if (prop.isGet()) {
				return ((OAuthParam) getParams().get(i)).getValue();
			}
			((OAuthParam) getParams().get(i)).setValue(prop.getString());
		} else if (prop.isNamed("OAuthPasswordGrantUsername")) {
			if (prop.isGet()) {
				return getPasswordGrantUsername();
			}
			setPasswordGrantUsername(prop.getString());
		} else if (prop.isNamed("OAuthPKCEChallengeEncoding")) {
			if (prop.isGet()) {
				return "" + getPkceChallengeEncoding();
			}
			setPkceChallengeEncoding(prop.getInt());
		} else if (prop.isNamed("OAuthReUseWebServer")) {
			if (prop.isGet()) {
				return isReuseWebServer() ? "True" : "False";
			}
			setReuseWebServer(prop.getBoolean());
		} else if (prop.isNamed("OAuthUsePKCE")) {
			if (prop.isGet()) {
				return isUsePkce() ? "True" : "False";
			}
			setUsePkce(prop.getBoolean());
		} else if (prop.isNamed("OAuthWebServerFailedResponse")) {
			if (prop.isGet()) {
				return getWebServerFailedResponse();
			}
			setWebServerFailedResponse(prop.getString());
		} else if (prop.isNamed("OAuthWebServerHost")) {
			if (prop.isGet()) {
				return getWebServerHost();
			}
			setWebServerHost(prop.getString());
		} else if (prop.isNamed("OAuthWebServerPort")) {
			if (prop.isGet()) {
				return "" + getWebServerPort();
			}
			setWebServerPort(prop.getInt());
		} else if (prop.isNamed("OAuthWebServerResponse")) {
			if (prop.isGet()) {
				return getWebServerResponse();
			}
			setWebServerResponse(prop.getString());
		} else if (prop.isNamed("OAuthWebServerCertStore")) {
			if (prop.isGet()) {
				return Settings.bytesToString(certStore);
			}

			certStore = Settings.toBytes(prop.getString());
		} else if (prop.isNamed("OAuthWebServerCertStorePassword")) {
			if (prop.isGet()) {
				return certStorePassword;
			}
			certStorePassword = prop.getString();
		} else if (prop.isNamed("OAuthWebServerCertStoreType")) {
			if (prop.isGet()) {
				return "" + certStoreType;
			}
			certStoreType = prop.getInt();
		} else if (prop.isNamed("OAuthWebServerCertSubject")) {
			if (prop.isGet()) {
				return certSubject;
			}
			// The subject write builds the certificate from the current store type, store and
			// password, so those must be set before the subject.
			certSubject = prop.getString();
			setWebServerCertificate(new CertStoreInfo(certStoreType, certStore, certStorePassword,
					certSubject));
		} else if (prop.isNamed("OAuthWebServerSSLEnabled")) {
			if (prop.isGet()) {
				return isWebServerSslEnabled() ? "True" : "False";
			}
			setWebServerSslEnabled(prop.getBoolean());
		} else if (prop.isNamed("OAuthWebServerActive")) {
			if (prop.isGet()) {
				return isWebServerActive() ? "True" : "False";
			}
			// Writing true starts the web server and false stops it; the value itself is not
			// stored here.
			if (prop.getBoolean()) {
				startWebServer();
			} else {
				stopWebServer();
			}
		} else if (prop.isNamed("OAuthSSLProvider")) {
			if (prop.isGet()) {
				return "" + getSslProvider();
			}
			setSslProvider(prop.getInt());
		} else if (prop.isNamed("OAuthTransferredRequest")) {
			if (prop.isGet()) {
				return "" + getTransferredRequest();
			}
			// Only the text 'On', in any letter case, passes true; any other text passes false.
			setTransferredRequest(Settings.equalsIgnoreCase(prop.getString(), "On"));
		} else {
			if (!prop.isNamed("OAuthTimeout")) {
				return super.accessProperty(prop);
			}

			if (prop.isGet()) {
				return "" + getTimeout();
			}
			setTimeout(prop.getInt());
		}

		return "";
	}

	@Override
	public void logWithTag(int logLevel, String tag, String message) {
		if (listener != null) {
			// The tag, not the message, carries the '[OAuth] ' prefix here.
			listener.onLogWithTag(logLevel, "[OAuth] " + tag, message);
		}
	}

	@Override
	public void log(int logLevel, String message) {
		if (listener != null) {
			listener.onLog(logLevel, "[OAuth] " + message);
		}
	}

	@Override
	public void logDebug(String message) {
		if (listener != null) {
			listener.onDebug("[OAuth] " + message);
		}
	}
}
