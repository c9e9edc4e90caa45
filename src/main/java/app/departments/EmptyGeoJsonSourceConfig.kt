package app.departments

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

/**
 * Leaves the builder's options as they are, so the source keeps its default options.
 */
internal object EmptyGeoJsonSourceConfig : (GeoJsonSource.Builder) -> Unit {
    override fun invoke(source: GeoJsonSource.Builder) {
        // The source keeps the builder's default options.
    }
}
