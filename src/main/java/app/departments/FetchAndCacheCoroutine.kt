/*
 * Passes a point list to the feature store's buildFeatures under the given key, together with the
 * controller's mode, compass flag and location flag.
 */
package app.departments

import app.asset.AssetListItem

internal class FetchAndCacheCoroutine(
    private val controller: DotMapController,
    private val points: List<*>,
    private val key: String
) {
    fun fetch() = controller.featureStore.buildFeatures(
        points as List<AssetListItem>,
        controller.mode,
        controller.isCompassVisible,
        controller.isLocationVisible,
        key
    )
}
