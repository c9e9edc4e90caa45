/*
 * Marker event with no fields; its type alone carries the notice.
 */
package com.norvatra.dragon.events.sensors.imu;

public class ImuCalibrationLocationReceivedEvent {
}
