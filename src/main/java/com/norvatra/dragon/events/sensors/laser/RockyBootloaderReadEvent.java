/*
 * Read event subclass whose constructor only forwards the raw buffer to the shared base.
 */
package com.norvatra.dragon.events.sensors.laser;

import com.norvatra.dragon.events.sensors.TigerSensorReadEvent;

public class RockyBootloaderReadEvent extends TigerSensorReadEvent {

    public RockyBootloaderReadEvent(String buffer) {
        super(buffer);
    }
}
