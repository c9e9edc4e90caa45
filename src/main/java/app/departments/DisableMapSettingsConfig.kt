/*
 * Turns off each listed map gesture (rotation, pinch and quick zoom, scrolling, pitch and the
 * double-tap zooms). It is passed as a gesture settings update block, so none of these touch
 * gestures moves the camera.
 */
package app.departments

import com.mapbox.maps.plugin.gestures.generated.GesturesSettings

internal object DisableMapSettingsConfig : (GesturesSettings.Builder) -> Unit {
    override fun invoke(updateSettings: GesturesSettings.Builder) {
        updateSettings.rotateEnabled = false
        updateSettings.pinchToZoomEnabled = false
        updateSettings.scrollEnabled = false
        updateSettings.simultaneousRotateAndPinchToZoomEnabled = false
        updateSettings.pitchEnabled = false
        updateSettings.doubleTapToZoomInEnabled = false
        updateSettings.doubleTouchToZoomOutEnabled = false
        updateSettings.quickZoomEnabled = false
        updateSettings.pinchScrollEnabled = false
    }
}
