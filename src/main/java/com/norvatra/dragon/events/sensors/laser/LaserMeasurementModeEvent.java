/*
 * Event that turns a numeric mode string into a WireModeCommand.Mode constant by its ordinal.
 */
package com.norvatra.dragon.events.sensors.laser;

import app.command.WireModeCommand;

public class LaserMeasurementModeEvent {

    private final WireModeCommand.Mode mode;

    public LaserMeasurementModeEvent(String mode) {
        // Ordinal lookup: "0" gives the first constant. Non-numeric or null text, or an index
        // outside values(), throws instead.
        this.mode = WireModeCommand.Mode.values()[Integer.valueOf(mode)];
    }

    @Override
    public String toString() {
        return mode.toString();
    }

    public WireModeCommand.Mode getMode() {
        return mode;
    }
}
