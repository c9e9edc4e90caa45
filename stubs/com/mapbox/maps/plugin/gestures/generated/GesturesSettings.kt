// Stand-in for com.mapbox.maps.plugin.gestures.generated.GesturesSettings of the Mapbox Maps SDK (not served):
// which map gestures are on.
package com.mapbox.maps.plugin.gestures.generated

/**
 * Holds nine gesture switches, each on by default as in the SDK, whose settings also include
 * others, such as scroll mode and focal point.
 */
class GesturesSettings private constructor(
    val rotateEnabled: Boolean,
    val pinchToZoomEnabled: Boolean,
    val scrollEnabled: Boolean,
    val simultaneousRotateAndPinchToZoomEnabled: Boolean,
    val pitchEnabled: Boolean,
    val doubleTapToZoomInEnabled: Boolean,
    val doubleTouchToZoomOutEnabled: Boolean,
    val quickZoomEnabled: Boolean,
    val pinchScrollEnabled: Boolean,
) {
    fun toBuilder() = Builder().also {
        it.rotateEnabled = rotateEnabled
        it.pinchToZoomEnabled = pinchToZoomEnabled
        it.scrollEnabled = scrollEnabled
        it.simultaneousRotateAndPinchToZoomEnabled = simultaneousRotateAndPinchToZoomEnabled
        it.pitchEnabled = pitchEnabled
        it.doubleTapToZoomInEnabled = doubleTapToZoomInEnabled
        it.doubleTouchToZoomOutEnabled = doubleTouchToZoomOutEnabled
        it.quickZoomEnabled = quickZoomEnabled
        it.pinchScrollEnabled = pinchScrollEnabled
    }

    class Builder {
        var rotateEnabled = true
        var pinchToZoomEnabled = true
        var scrollEnabled = true
        var simultaneousRotateAndPinchToZoomEnabled = true
        var pitchEnabled = true
        var doubleTapToZoomInEnabled = true
        var doubleTouchToZoomOutEnabled = true
        var quickZoomEnabled = true
        var pinchScrollEnabled = true

        fun build() = GesturesSettings(
            rotateEnabled, pinchToZoomEnabled, scrollEnabled, simultaneousRotateAndPinchToZoomEnabled,
            pitchEnabled, doubleTapToZoomInEnabled, doubleTouchToZoomOutEnabled, quickZoomEnabled,
            pinchScrollEnabled,
        )
    }
}
