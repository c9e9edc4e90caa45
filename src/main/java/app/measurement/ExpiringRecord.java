/*
 * Base for records stamped with their creation time in milliseconds; each record reports itself
 * invalid once 2000 ms have passed.
 */
package app.measurement;

import com.google.gson.annotations.Expose;

/**
 * A record that becomes invalid after a fixed expiration interval.
 */
public abstract class ExpiringRecord implements Validatable {

    public static final long EXPIRATION_INTERVAL = 2000;

    @Expose
    private final long timestamp;

    public ExpiringRecord() {
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * For example, a timestamp of 5000 counts as expired from time 7000 on.
     */
    public static boolean isExpired(long timestamp) {
        return Math.abs(timestamp + EXPIRATION_INTERVAL) <= System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isValid() {
        return !isExpired(getTimestamp());
    }
}
