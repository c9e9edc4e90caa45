/*
 * Carries one magnetic log string, and toString returns it unchanged, including null.
 */
package com.norvatra.dragon.events.compassLog;

public class MagneticLogEvent {
    private String magneticLogEvent;

    public MagneticLogEvent(String magneticLogEvent) {
        this.magneticLogEvent = magneticLogEvent;
    }

    @Override
    public String toString() {
        return magneticLogEvent;
    }
}
