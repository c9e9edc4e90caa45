/*
 * Read event subclass that only passes its raw buffer string up to the base class.
 */
package com.norvatra.dragon.events.sensors.laser;

import com.norvatra.dragon.events.sensors.TigerSensorReadEvent;

public class LaserReadEvent extends TigerSensorReadEvent {

    public LaserReadEvent(String buffer) {
        super(buffer);
    }
}
