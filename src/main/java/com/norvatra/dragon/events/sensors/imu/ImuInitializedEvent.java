/*
 * Empty event class whose meaning lies entirely in its type.
 */
package com.norvatra.dragon.events.sensors.imu;

public class ImuInitializedEvent {
}
