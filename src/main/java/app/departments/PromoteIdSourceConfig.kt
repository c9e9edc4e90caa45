/*
 * Configures a GeoJSON source to use each feature's COLLECTION_UUID property as its feature id.
 */
package app.departments

import com.mapbox.maps.extension.style.types.PromoteId

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

internal val PromoteIdSourceConfig = { optionsBuilder: GeoJsonSource.Builder ->
    optionsBuilder.promoteId(PromoteId("COLLECTION_UUID"))
}
