// Stand-in for com.mapbox.maps.extension.style.sources.Source of the Mapbox Maps SDK (not served).
package com.mapbox.maps.extension.style.sources

abstract class Source(val sourceId: String)
