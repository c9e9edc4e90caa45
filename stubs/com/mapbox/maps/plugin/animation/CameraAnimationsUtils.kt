// Stand-in for the camera animation calls of the Mapbox Maps SDK (com.mapbox.maps.plugin.animation, not
// served): nothing is animated, the camera is set at once.
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

fun MapboxMap.flyTo(cameraOptions: CameraOptions) {
    setCamera(cameraOptions)
}
