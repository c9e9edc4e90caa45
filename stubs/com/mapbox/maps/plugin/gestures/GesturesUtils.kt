// Stand-in for the gestures accessor of the Mapbox Maps SDK (com.mapbox.maps.plugin.gestures, not served).
package com.mapbox.maps.plugin.gestures

import com.mapbox.maps.MapView

val MapView.gestures: GesturesPlugin
    get() = gesturesPlugin
