package com.norvatra.dragon.events.sensors;

/**
 * Sent by the compass session while a calibration runs, each time a reading has been taken into
 * it; count is how many readings it holds so far.
 */
public class SensorStateEvent {
    private final int count;

    /**
     * Taken as given; nothing checks that count is positive.
     */
    public SensorStateEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
