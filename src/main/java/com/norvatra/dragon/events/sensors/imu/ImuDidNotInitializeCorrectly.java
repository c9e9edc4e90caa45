/*
 * Empty class used as a signal; it has no data to read.
 */
package com.norvatra.dragon.events.sensors.imu;

public class ImuDidNotInitializeCorrectly {
}
