/*
 * Empty class with no data; only its type matters.
 */
package com.norvatra.dragon.events;

public class LoadCameraCalibrationRequest {
}
