/*
 * An event with no data that is identified purely by its class.
 */
package com.norvatra.dragon.events.compassLog;

public class StopImuCalibration {
    public StopImuCalibration() {

    }
}
