package com.norvatra.dragon.events.sensors.laser;

/**
 * The laser's error reply, as the laser sent it.
 */
public class LaserCommandErrorEvent {
    private final String error;

    /**
     * Kept as received, without parsing, and a null is not rejected.
     */
    public LaserCommandErrorEvent(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
