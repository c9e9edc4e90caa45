/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.norvatra.dragon;

public abstract class DragonBase {}
