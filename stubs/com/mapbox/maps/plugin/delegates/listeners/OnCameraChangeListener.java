// Stand-in for com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener of the Mapbox Maps SDK (not served).
package com.mapbox.maps.plugin.delegates.listeners;

import com.mapbox.maps.CameraState;

public interface OnCameraChangeListener {
    /** Called after each camera change with the new camera. */
    void onCameraChanged(CameraState cameraState);
}
