package com.norvatra.dragon.events.sensors.laser;

/**
 * Asks the laser session to stop measuring; it answers with LaserStopResponseEvent.
 */
public class LaserStopEvent {}
