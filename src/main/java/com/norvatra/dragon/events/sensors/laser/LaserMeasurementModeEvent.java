package com.norvatra.dragon.events.sensors.laser;

import activity.BaseActivity;

/**
 * Measurement mode decoded from the ordinal sent as text.
 */
public class LaserMeasurementModeEvent {

    private final BaseActivity.Mode mode;

    public LaserMeasurementModeEvent(String mode) {
        // The text is read as an enum ordinal, so "1" gives the second Mode constant. Non-numeric
        // text throws NumberFormatException, and an ordinal out of range throws
        // ArrayIndexOutOfBoundsException. Reordering Mode changes what each number means.
        this.mode = BaseActivity.Mode.values()[Integer.valueOf(mode)];
    }

    @Override
    public String toString() {
        return mode.toString();
    }

    public BaseActivity.Mode getMode() {
        return mode;
    }
}
