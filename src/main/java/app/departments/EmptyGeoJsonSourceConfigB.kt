/*
 * Options block for a GeoJSON source that sets nothing, so builder defaults stay.
 */
package app.departments

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

internal val EmptyGeoJsonSourceConfigB = { optionsBuilder: GeoJsonSource.Builder ->
}
