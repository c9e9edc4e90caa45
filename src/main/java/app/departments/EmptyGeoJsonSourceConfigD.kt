/*
 * Options block that leaves every GeoJSON source builder option at its default.
 */
package app.departments

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

internal val EmptyGeoJsonSourceConfigD = { optionsBuilder: GeoJsonSource.Builder ->
}
