package com.norvatra.dragon.events.sensors.imu;

/**
 * Marker event with no fields: the calibration screen has seen the IMU initialise and the compass
 * session may take calibration requests.
 */
public class ImuReadyEvent {
}
