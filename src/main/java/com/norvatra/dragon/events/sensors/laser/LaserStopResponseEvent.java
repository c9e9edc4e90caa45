package com.norvatra.dragon.events.sensors.laser;

/**
 * Means that a laser stop command response was received from the laser.
 */
public class LaserStopResponseEvent {
}
