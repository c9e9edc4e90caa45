package data;

import android.content.SharedPreferences;

import session.SessionProvider;

/**
 * The hosts the app talks to: its server, the log host and the sign-in domain. Each is read from the
 * default shared preferences under its key, with the app's string resource as the default, so a run
 * can point them elsewhere.
 */
public class NetworkSettings implements SessionProvider {
    public static final String SERVER_URL_KEY = "server_url";
    public static final String LOG_HOST_KEY = "log_host";
    public static final String SIGN_IN_DOMAIN_KEY = "sign_in_domain";
    /**
     * The client id can be overridden the same way, though it is not a host.
     */
    public static final String SIGN_IN_CLIENT_ID_KEY = "sign_in_client_id";
    /**
     * The token's key is kept private and is read on every call, unlike the hosts.
     */
    private static final String SESSION_TOKEN_KEY = "CURRENT_USER_SESSION_TOKEN_KEY";

    private final SharedPreferences preferences;
    private final String serverUrl;
    private final String logHost;
    private final String signInDomain;
    private final String signInClientId;

    public NetworkSettings(SharedPreferences preferences, String serverUrl, String logHost,
                           String signInDomain, String signInClientId) {
        this.preferences = preferences;
        // A saved value under the key wins over the resource default. It is read once here, so a
        // later change to the preference reaches only a new instance.
        this.serverUrl = preferences.getString(SERVER_URL_KEY, serverUrl);
        this.logHost = preferences.getString(LOG_HOST_KEY, logHost);
        this.signInDomain = preferences.getString(SIGN_IN_DOMAIN_KEY, signInDomain);
        this.signInClientId = preferences.getString(SIGN_IN_CLIENT_ID_KEY, signInClientId);
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    public String getLogHost() {
        return logHost;
    }

    public String getSignInDomain() {
        return signInDomain;
    }

    public String getSignInClientId() {
        return signInClientId;
    }

    /**
     * The token last stored for the signed-in user, read afresh on each call.
     */
    @Override
    public String getToken() {
        return preferences.getString(SESSION_TOKEN_KEY, null);
    }
}
