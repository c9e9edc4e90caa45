/*
 * Read event that only forwards its raw buffer string to the shared base class.
 */
package com.norvatra.dragon.events.sensors.imu;

import com.norvatra.dragon.events.sensors.TigerSensorReadEvent;

public class ImuReadEvent extends TigerSensorReadEvent {
    public ImuReadEvent(String buffer) {
        super(buffer);
    }
}
