/*
 * Empty marker event; it carries no data beyond its type.
 */
package com.norvatra.dragon.events.sensors.imu;

public class ImuResumeCalibrationEvent {
}
