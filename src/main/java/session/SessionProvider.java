package session;

/**
 * Where the app's server is and which token the current session holds.
 */
public interface SessionProvider {
    /**
     * NetworkSettings returns the saved override or the resource default.
     */
    String getServerUrl();

    /**
     * The current session token, or null when none is held.
     */
    String getToken();
}
