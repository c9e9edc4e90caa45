package com.norvatra.dragon.events.sensors.laser;

/**
 * The laser's FirmwareVersion reply, as the laser sent it.
 */
public class LaserFirmwareVersionEvent {
    private final String firmwareVersion;

    /**
     * Kept exactly as the laser sent it; nothing here parses it.
     */
    public LaserFirmwareVersionEvent(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
