/*
 * Data-free event class; subscribers react to its type, since it holds nothing.
 */
package com.norvatra.dragon.events.sensors;

public class LocationServiceGpsProviderEnabledEvent {
}
