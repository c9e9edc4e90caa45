package com.norvatra.ikecamera;

/**
 * Told when the camera has focused.
 */
public interface FocusCallback {
}
