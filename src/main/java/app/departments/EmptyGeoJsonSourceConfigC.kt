/*
 * GeoJSON source options block that changes nothing and keeps the builder defaults.
 */
package app.departments

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

internal val EmptyGeoJsonSourceConfigC = { optionsBuilder: GeoJsonSource.Builder ->
}
