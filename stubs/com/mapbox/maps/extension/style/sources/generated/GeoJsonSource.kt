// Stand-in for com.mapbox.maps.extension.style.sources.generated.GeoJsonSource and geoJsonSource() of the
// Mapbox Maps SDK (not served): a source that keeps its features.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.extension.style.sources.Source
import com.mapbox.maps.extension.style.types.PromoteId

/**
 * Keeps features in a readable list; promoteId here returns nothing, where the SDK builder's
 * returns the builder for chaining.
 */
class GeoJsonSource private constructor(builder: Builder) : Source(builder.sourceId) {
    val promoteId: PromoteId? = builder.promoteId

    var features: List<Feature> = builder.features
        private set

    fun featureCollection(value: FeatureCollection): GeoJsonSource = apply {
        features = value.features().orEmpty().toList()
    }

    class Builder(val sourceId: String) {
        internal var promoteId: PromoteId? = null
        internal var features: List<Feature> = emptyList()

        fun promoteId(value: PromoteId) {
            promoteId = value
        }
        fun featureCollection(value: FeatureCollection) = apply { features = value.features().orEmpty().toList() }
        fun build(): GeoJsonSource = GeoJsonSource(this)
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit = {}): GeoJsonSource =
    GeoJsonSource.Builder(id).apply(block).build()
