package com.norvatra.ikecamera;

/**
 * Told when the true-size frame's offset on the preview changes.
 */
public interface OffsetListener {
}
