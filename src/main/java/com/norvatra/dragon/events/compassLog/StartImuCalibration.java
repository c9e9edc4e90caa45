/*
 * An event type with no fields and no data, told apart only by its class.
 */
package com.norvatra.dragon.events.compassLog;

public class StartImuCalibration {
    public StartImuCalibration() {

    }
}
