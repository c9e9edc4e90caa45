/*
 * Empty marker event with no state; only its type conveys meaning.
 */
package com.norvatra.dragon.events.sensors;

public class LocationServiceLocationManagerMissingEvent {
}
