// Stand-in for getLayer() of the Mapbox Maps SDK (com.mapbox.maps.extension.style.layers, not served).
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.MapboxStyleManager

fun MapboxStyleManager.getLayer(layerId: String): Layer? = getStyleLayer(layerId)
