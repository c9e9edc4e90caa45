/*
 * Immutable pair of an enabled flag and a status message, set once in the constructor and read
 * through getters.
 */
package app.sensor;

public class StatusResult {
    private final boolean enabled;
    private final String message;

    public StatusResult(boolean isEnabled, String statusMessage) {
        enabled = isEnabled;
        message = statusMessage;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }
}
