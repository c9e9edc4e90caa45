/*
 * Data-free marker event; it has no constructor arguments or getters.
 */
package com.norvatra.dragon.events.sensors.imu;

public class ImuPauseCalibrationEvent {
}
