/*
 * Immutable event wrapping one BootloaderState, set once and returned unchanged; null is not
 * rejected.
 */
package com.norvatra.dragon.events.sensors.laser;

import app.sensor.BootloaderState;

public class BootLoaderStateChangeEvent {
    private final BootloaderState state;

    public BootLoaderStateChangeEvent(BootloaderState state) {
        this.state = state;
    }

    public BootloaderState getState() {
        return state;
    }
}
