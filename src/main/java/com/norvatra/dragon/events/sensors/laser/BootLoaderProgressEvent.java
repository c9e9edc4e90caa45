/*
 * Immutable event carrying one int progress value set at construction; no range check is applied.
 */
package com.norvatra.dragon.events.sensors.laser;

public class BootLoaderProgressEvent {
    private final int progress;

    public BootLoaderProgressEvent(int progress){
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
