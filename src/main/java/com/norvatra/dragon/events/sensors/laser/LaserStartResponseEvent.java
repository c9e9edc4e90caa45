package com.norvatra.dragon.events.sensors.laser;

/**
 * Means that a laser start command response was received from the laser.
 */
public class LaserStartResponseEvent {}
