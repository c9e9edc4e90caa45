/*
 * Empty event class with no fields; its type is the whole signal.
 */
package com.norvatra.dragon.events.storage;

public class CheckMoreUpdates {
}
