package com.norvatra.dragon.events.sensors.laser;

/**
 * The laser's SerialNumber reply, as the laser sent it.
 */
public class LaserSerialNumberEvent {
    private final String serialNumber;

    /**
     * Kept exactly as the laser sent it, without parsing.
     */
    public LaserSerialNumberEvent(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
