/*
 * Receives the exposure compensation range and current value once the camera is configured.
 */
package com.norvatra.ikecamera;

public interface ExposureRangeListener {
    void onInitExposure(int min, int max, int current);
}
