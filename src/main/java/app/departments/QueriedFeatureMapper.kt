/*
 * Extracts the GeoJSON feature from a rendered-feature query result.
 */
package app.departments

import com.mapbox.maps.QueriedRenderedFeature

internal val QueriedFeatureMapper = { queriedRenderedFeature: QueriedRenderedFeature ->
    queriedRenderedFeature.queriedFeature.feature
}
