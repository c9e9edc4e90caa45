/*
 * Keeps the map features for department collections and pushes them into one GeoJSON source that
 * two symbol layers draw. registerLayers adds both layers, hidden, to the style builder.
 * buildFeatures turns list items into features that carry icon keys and a sort key. update stores
 * those features with its arguments, then, once the style is available, prepares icon images, sets
 * the layer anchors and offsets, and writes the source. The selection methods edit the stored
 * features' PROP_SELECTED and FEATURE_Z in place and rewrite the source, while refreshPending
 * replays the last update and reapplies the remembered visibility.
 */
package app.departments

import android.content.Context
import android.graphics.Bitmap
import app.asset.AssetListItem
import app.dragon.helpers.GeoJsonFeatures
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.StyleExtensionImpl
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import java.util.Comparator

/**
 * The renderer defaults to one built from the same context, and release() clears its cache.
 */
class DepartmentCollectionManager(
    private val context: Context,
    private val mapView: MapView,
    private val factory: MarkerIconRenderer = MarkerIconRenderer(context)
) {

    /**
     * Working list shared by the selection methods and every source write. A feature's index here
     * is its unselected FEATURE_Z, so the order must match the order buildFeatures produced.
     */
    private var features: MutableList<Feature> = mutableListOf()
    /**
     * Remembered so that refreshPending can reapply it. It starts false, matching the layers,
     * which are registered with Visibility.NONE.
     */
    private var layersVisible: Boolean = false
    /**
     * Stays null until the first update(), so before then refreshPending only reapplies
     * visibility.
     */
    private var pendingUpdate: PendingUpdate? = null

    // Arguments of the last update(), replayed by refreshPending()
    private class PendingUpdate(
        val collections: List<AssetListItem>,
        val mode: BaseFragment,
        val highlight: Boolean,
        val animate: Boolean
    )
    
    fun update(
        collections: List<AssetListItem>,
        features: List<Feature>,
        mode: BaseFragment,
        highlight: Boolean,
        animate: Boolean
    ) {
        /**
         * This is a new list, but it holds the caller's Feature objects, so later selection
         * changes alter those same objects.
         */
        this.features = features.toMutableList()
        pendingUpdate = PendingUpdate(collections, mode, highlight, animate)
        /**
         * applyToStyle reads manager.features when the callback runs, not the list passed here.
         */
        mapView.mapboxMap.getStyle { style ->
            applyToStyle(
                collections,
                this,
                highlight,
                mode,
                animate,
                style
            )
        }
    }
    
    fun refreshPending() {
        pendingUpdate?.let {
            // Passes the stored features instead of a rebuilt list, so selection flags and sort
            // keys set since the last update are kept.
            update(
                it.collections,
                features,
                it.mode,
                it.highlight,
                it.animate
            )
        }
        setLayersVisible(layersVisible)
    }

    private fun refreshSource() {
        mapView.mapboxMap.getStyle { style ->
            updateSourceFeatures(
                this,
                style
            )
        }
    }

    /**
     * For example, with three features, toggling the unselected one at index 1 gives it
     * PROP_SELECTED and FEATURE_Z 3, while the others get 0 and 2. Toggling it again restores 1
     * and returns false.
     */
    fun toggleSelection(collectionId: String?): Boolean {
        var activated = false
        features.forEachIndexed { index, feature ->
            val id = GeoJsonFeatures.getCollectionUuid(feature)
            if (id == collectionId) {
                if (isSelected(feature)) {
                    feature.removeProperty("PROP_SELECTED")
                    feature.addNumberProperty("FEATURE_Z", index.toFloat())
                } else {
                    // The selected feature gets the highest sort key so it is drawn on top
                    val selectedZ = features.size.toFloat()
                    feature.addBooleanProperty("PROP_SELECTED", true)
                    feature.addNumberProperty("FEATURE_Z", selectedZ)
                    activated = true
                }
            } else {
                // Every non-matching feature is cleared, so only features with the given id can
                // stay selected.
                feature.removeProperty("PROP_SELECTED")
                feature.addNumberProperty("FEATURE_Z", index.toFloat())
            }
        }
        refreshSource()
        return activated
    }

    /**
     * Unlike toggleSelection, this always selects the matching features and never clears them.
     */
    fun selectFeature(collectionId: String?) {
        features.forEachIndexed { index, feature ->
            val id = GeoJsonFeatures.getCollectionUuid(feature)
            if (id == collectionId) {
                feature.addBooleanProperty("PROP_SELECTED", true)
                feature.addNumberProperty("FEATURE_Z", features.size.toFloat())
            } else {
                feature.removeProperty("PROP_SELECTED")
                feature.addNumberProperty("FEATURE_Z", index.toFloat())
            }
        }
        refreshSource()
    }

    fun resetSelection() {
        features.forEachIndexed { index, feature ->
            feature.removeProperty("PROP_SELECTED")
            // Restores each sort key to the feature's list index.
            feature.addNumberProperty("FEATURE_Z", index.toFloat())
        }
        refreshSource()
    }

    /**
     * Returns the first feature with that id, or null if none matches.
     */
    fun findFeature(collectionId: String?): Feature? {
        return features.firstOrNull { feature ->
            collectionId == GeoJsonFeatures.getCollectionUuid(feature)
        }
    }

    fun createIcon(assetPresent: Boolean, hasNote: Boolean, selected: Boolean): Bitmap {
        return factory.buildStyleImage(assetPresent, hasNote, selected)
    }

    fun setLayersVisible(visible: Boolean) {
        layersVisible = visible
        val v = if (visible) Visibility.VISIBLE else Visibility.NONE
        // If a layer is absent, getLayer gives null and that layer is skipped, but the flag is
        // still stored.
        mapView.mapboxMap.getLayer(
            "LAYER_COLLECTIONS_COMPOSITE"
        )?.visibility(v)
        mapView.mapboxMap.getLayer(
            "LAYER_COLLECTION_SELECTED"
        )?.visibility(v)
    }

    fun release() {
        factory.clearCache()
    }

    private fun isSelected(feature: Feature): Boolean {
        // A missing property counts as not selected, so getBooleanProperty is only reached when
        // the property exists.
        return feature.hasProperty("PROP_SELECTED") &&
            feature.getBooleanProperty("PROP_SELECTED")
    }

    /**
     * Both layers read the same source. The selected layer is added second, so it is drawn above
     * the composite layer. Both stay hidden until setLayersVisible(true).
     */
    fun registerLayers(builder: StyleExtensionImpl.Builder) {
        builder.addLayer(
            symbolLayer(
                "LAYER_COLLECTIONS_COMPOSITE",
                "SOURCE_DEPARTMENT_COLLECTIONS"
            ) {
                this.iconImage(Expression.get("MARKER_ICON"))
                this.iconAllowOverlap(true)
                this.iconIgnorePlacement(true)
                // A higher key is placed later within the layer, so a selected key equal to the
                // list size puts that symbol above every index key from 0 to size-1.
                this.symbolSortKey(Expression.get("FEATURE_Z"))
                this.visibility(Visibility.NONE)
            }
        )

        builder.addLayer(
            symbolLayer(
                "LAYER_COLLECTION_SELECTED",
                "SOURCE_DEPARTMENT_COLLECTIONS"
            ) {
                // Only features with PROP_SELECTED true get the selection icon, and resetSelection
                // removes the property so they drop out.
                this.filter(
                    Expression.eq(
                        Expression.get("PROP_SELECTED"),
                        Expression.literal(true)
                    )
                )
                this.iconImage(Expression.get("MARKER_SELECT_ICON"))
                this.iconAllowOverlap(true)
                this.iconIgnorePlacement(true)
                this.symbolSortKey(Expression.get("FEATURE_Z"))
                this.visibility(Visibility.NONE)
            }
        )
    }

    /**
     * Because compareValues puts false before true, unselected items come first and selected items
     * come last.
     */
    class SelectionComparator : Comparator<AssetListItem> {
        override fun compare(item1: AssetListItem, item2: AssetListItem) = compareValues(
            item1.isSelected(),
            item2.isSelected()
        )
    }

    fun buildFeatures(
        collections: List<AssetListItem>,
        mode: BaseFragment,
        animate: Boolean,
        highlight: Boolean,
        defaultTitle: String
    ): List<Feature> {
        val list = mutableListOf<Feature>()
        // Hidden items are filtered out before sorting, so each index counts only shown items.
        // Since sortedWith is stable, selected items end with the highest FEATURE_Z while each
        // group keeps its input order.
        collections.filter { it.isShownOnMap() }
            .sortedWith(SelectionComparator()).forEachIndexed { index, collection ->
                val feature =
                    GeoJsonFeatures.toFeature(
                        collection,
                        defaultTitle
                    )
                feature.addStringProperty(
                    "MARKER_ICON",
                    factory.key(
                        collection,
                        mode,
                        highlight,
                        animate
                    )
                )
                feature.addStringProperty(
                    "MARKER_SELECT_ICON",
                    factory.selectKey(
                        collection,
                        mode,
                        highlight
                    )
                )
                feature.addNumberProperty(
                    "FEATURE_Z",
                    index.toFloat()
                )
                list.add(feature)
            }
        return list
    }

    companion object {
        /**
         * Icon offset of zero, used when highlight is off.
         */
        private val DEFAULT_PAIR = listOf(0.0, 0.0)

        /**
         * Rewrites the source from manager.features. If the source is missing or not a GeoJSON
         * source, it only logs a warning.
         */
        private fun updateSourceFeatures(
            manager: DepartmentCollectionManager,
            style: Style
        ) {
            // Only a GeoJSON source can take the feature collection
            val source = style.getSource("SOURCE_DEPARTMENT_COLLECTIONS") as? GeoJsonSource
            if (source == null) {
                MapboxLogger.logW(
                    "StyleSourcePlugin",
                    "Given sourceId = SOURCE_DEPARTMENT_COLLECTIONS is not requested type in getSourceAs."
                )
            }
            source?.featureCollection(FeatureCollection.fromFeatures(manager.features))
        }

        private fun applyToStyle(
            collections: List<AssetListItem>,
            manager: DepartmentCollectionManager,
            highlight: Boolean,
            mode: BaseFragment,
            animate: Boolean,
            style: Style
        ) {
            // Icon images are prepared for every shown collection before the features that name
            // them are written to the source.
            collections.filter { it.isShownOnMap() }.forEach { collection ->
                manager.factory.ensurePinImage(style, collection, mode, highlight, animate)
                manager.factory.ensureCircleImage(style, collection, mode, highlight)
            }
            // This reads the layers through mapView.mapboxMap, not through the style passed to
            // this callback.
            manager.applyLayerStyles(highlight)
            val source = style.getSource("SOURCE_DEPARTMENT_COLLECTIONS") as? GeoJsonSource
            if (source == null) {
                MapboxLogger.logW(
                    "StyleSourcePlugin",
                    "Given sourceId = SOURCE_DEPARTMENT_COLLECTIONS is not requested type in getSourceAs."
                )
            }
            source?.featureCollection(FeatureCollection.fromFeatures(manager.features))
        }
    }

    private fun applyLayerStyles(highlight: Boolean) {
        // With highlight on, icons hang from their bottom edge with the renderer's offset; with it
        // off, they are centered with no offset.
        val state = if (highlight) IconAnchor.BOTTOM else IconAnchor.CENTER
        val steps = if (highlight) factory.stepValues() else DEFAULT_PAIR
        listOf(
            "LAYER_COLLECTIONS_COMPOSITE",
            "LAYER_COLLECTION_SELECTED"
        ).forEach { id ->
            val layer = (mapView.mapboxMap.getLayer(id) as? SymbolLayer) ?: run {
                MapboxLogger.logE("Mbgl-LayerUtils", "Given layerId = $id is not requested type in Layer")
                return@forEach
            }
            layer.iconAnchor(state)
            layer.iconOffset(steps)
        }
    }

}
