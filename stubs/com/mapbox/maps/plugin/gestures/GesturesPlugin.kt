// Stand-in for com.mapbox.maps.plugin.gestures.GesturesPlugin of the Mapbox Maps SDK (not served): keeps the
// gesture settings and the map click listeners, which MapView calls on a tap.
package com.mapbox.maps.plugin.gestures

import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings

class GesturesPlugin {
    private val clickListeners = mutableListOf<OnMapClickListener>()

    var settings: GesturesSettings = GesturesSettings.Builder().build()
        private set

    fun updateSettings(block: GesturesSettings.Builder.() -> Unit) {
        settings = settings.toBuilder().apply(block).build()
    }

    fun addOnMapClickListener(listener: OnMapClickListener) {
        clickListeners.add(listener)
    }

    fun removeOnMapClickListener(listener: OnMapClickListener) {
        clickListeners.remove(listener)
    }

    /** Passes a tap to the listeners until one handles it. */
    fun dispatchClick(point: Point): Boolean = clickListeners.toList().any { it.onMapClick(point) }
}
