// Stand-in for getSource() of the Mapbox Maps SDK (com.mapbox.maps.extension.style.sources, not served).
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.MapboxStyleManager

fun MapboxStyleManager.getSource(sourceId: String): Source? = getStyleSource(sourceId)
