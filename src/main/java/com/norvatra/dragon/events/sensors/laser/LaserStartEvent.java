package com.norvatra.dragon.events.sensors.laser;

/**
 * Asks the laser session to start measuring; it answers with LaserStartResponseEvent.
 */
public class LaserStartEvent {}
