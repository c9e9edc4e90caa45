/*
 * Draws job collection lines on a Mapbox map as styled strokes, repeated marker icons and repeated
 * text labels, and rebuilds all three from scratch whenever the lines change or the zoom moves by
 * at least 0.2. registerLayers must run while the style is being built: it creates three empty
 * GeoJSON sources, one line layer per stroke pattern and two symbol layers, all hidden. setVisible
 * then switches those same layers on or off by id. refresh reads the zoom inside the style
 * callback, converts pixel spacing to meters with metersPerPixel, and has addLine fill three
 * feature lists that replace the sources' contents. For a labelled shape, the stroke is cut into
 * slices so that a gap opens under each label.
 */
package app.departments

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.extension.style.StyleExtensionImpl
import com.mapbox.maps.extension.style.expressions.dsl.generated.interpolate
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.TextRotationAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.turf.TurfConstants
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfMisc
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Renders lines with zoom-aware marker icons and text labels.
 */
class LineOverlay(
    private val mapView: MapView,
    private val spriteManager: LineSymbolCache
) {
    /**
     * Stored so that show() can reapply the last visibility requested through setVisible.
     */
    private var visible = false
    private var lines: List<JobCollectionLine> = emptyList()
    /**
     * NaN until the first refresh callback runs; the camera listener treats NaN as "never built"
     * and always refreshes.
     */
    private var lastZoom = Double.NaN

    init {
        // Rebuild geometry once the zoom has moved far enough from the last build.
        mapView.getMapboxMap().addOnCameraChangeListener {
            // With no lines there is nothing to rebuild, so camera moves cost nothing.
            if (lines.isNotEmpty()) {
                val zoom = mapView.getMapboxMap().cameraState.zoom
                // For example, with a last build at 14.0, a zoom of 14.15 is ignored and a zoom of
                // 14.2 triggers a rebuild, because marker and label spacing are computed in meters
                // for one zoom.
                if (lastZoom.isNaN() || abs(zoom - lastZoom) >= 0.2) {
                    refresh()
                }
            }
        }
    }

    /** Adds the GeoJSON sources and layers to the style builder. */
    fun registerLayers(builder: StyleExtensionImpl.Builder) {
        // Sources start empty; refresh fills them with feature collections.
        builder.addSource(geoJsonSource("SOURCE_LINES") { })
        builder.addSource(geoJsonSource("SOURCE_LINE_MARKERS") { })
        builder.addSource(geoJsonSource("SOURCE_LINE_LABELS") { })

        // One layer per pattern, filtered to its strokeId.
        for (pattern in LineStyles.strokePatterns) {
            // Layer ids come from lineLayerId, so they match the ids that layerIds() returns to
            // setVisible.
            builder.addLayer(lineLayer(lineLayerId(pattern.id), "SOURCE_LINES") {
                // Only strokes whose strokeId property, written by createStroke, equals this
                // pattern's id are drawn here; a strokeId with no matching pattern is drawn by no
                // layer.
                filter(Expression.eq(Expression.get("strokeId"), Expression.literal(pattern.id)))
                lineColor(Expression.get("lineColor"))
                lineWidth(Expression.get("lineWidth"))
                lineJoin(LineJoin.ROUND)
                lineCap(if (pattern.roundCap) LineCap.ROUND else LineCap.BUTT)
                if (pattern.dash.isNotEmpty()) {
                    // Dash array is in line-width units.
                    lineDasharray(pattern.dash)
                }
                // Every layer starts hidden until setVisible(true) is called.
                visibility(Visibility.NONE)
            })
        }

        builder.addLayer(symbolLayer("LAYER_LINE_MARKERS", "SOURCE_LINE_MARKERS") {
            iconImage(Expression.get("markerIcon"))
            iconColor(Expression.get("lineColor"))
            // iconRotate holds the bearing in degrees of the line segment under the marker; MAP
            // alignment keeps the icon along the line as the map rotates.
            iconRotate(Expression.get("iconRotate"))
            iconRotationAlignment(IconRotationAlignment.MAP)
            // Overlap and placement checks are off, so every marker and label is drawn even when
            // it collides with others.
            iconAllowOverlap(true)
            iconIgnorePlacement(true)
            visibility(Visibility.NONE)
        })
        builder.addLayer(symbolLayer("LAYER_LINE_LABELS", "SOURCE_LINE_LABELS") {
            textField(Expression.get("lineLabel"))
            textColor(Expression.get("lineColor"))
            textRotationAlignment(TextRotationAlignment.VIEWPORT)
            textAllowOverlap(true)
            textIgnorePlacement(true)
            // The stops match textSizeForZoom, so the width estimate used to cut label gaps
            // follows the rendered text size.
            textSize(buildSizeExpression())
            visibility(Visibility.NONE)
        })
    }

    /** Rebuilds the line data and reapplies the current visibility. */
    fun show() {
        // Rebuilds before showing so the layers never appear with data from an older zoom.
        refresh()
        setVisible(visible)
    }

    /** Resets the sprite manager. */
    fun hide() {
        // Layer visibility and source data are left unchanged; only the sprite cache is reset.
        spriteManager.reset()
    }

    /** Replaces the lines and rebuilds their geometry. */
    fun setLines(lines: List<JobCollectionLine>) {
        this.lines = lines
        // This refresh also records lastZoom, which resets the camera listener's threshold.
        refresh()
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
        val visibility = if (visible) Visibility.VISIBLE else Visibility.NONE
        for (layerId in layerIds()) {
            // A layer id that is not in the current style gives null and is skipped.
            mapView.getMapboxMap().getLayer(layerId)?.apply {
                visibility(visibility)
            }
        }
    }

    private fun addMarkers(
        pts: List<Point>,
        geometry: LineString,
        lenM: Double,
        metersPerPx: Double,
        marker: LineStyles.MarkerType,
        colorName: String,
        out: MutableList<Feature>
    ) {
        // Marker spacing equals the marker size in pixels, converted to meters for the current
        // zoom.
        val targetSpacingPx = marker.size * 1.0
        val spacingM = targetSpacingPx * metersPerPx
        val count = segmentCount(lenM, spacingM)
        val cuml = computeCumulative(pts)

        for (i in 0 until count) {
            // Markers sit at the centres of equal slices. For example, with lenM 1000, size 20 and
            // 2 m/px, the spacing is 40 m, count is 25, and markers fall at 20, 60, 100 and so on.
            val startM = lenM * (i + 0.5) / count
            val pt = TurfMeasurement.along(geometry, startM, TurfConstants.UNIT_METERS)
            val f = Feature.fromGeometry(pt)
            f.addStringProperty("markerIcon", marker.id)
            f.addStringProperty("lineColor", colorName)
            // segmentLengthAt returns the bearing of the segment that contains startM, which
            // rotates the icon to follow the line.
            f.addNumberProperty("iconRotate", segmentLengthAt(pts, cuml, startM))
            out.add(f)
        }
    }

    private fun createLabel(pt: Point, label: String, colorName: String): Feature {
        return Feature.fromGeometry(pt).apply {
            addStringProperty("lineLabel", label)
            addStringProperty("lineColor", colorName)
        }
    }

    /** Re-adds sprite images and rebuilds all line geometry for the current zoom level. */
    private fun refresh() {
        // The work runs in the style callback, so nothing is built until a style is available;
        // lastZoom is set only once that callback runs.
        mapView.getMapboxMap().getStyle { style ->
            spriteManager.addImages(style)
            val zoom = mapView.getMapboxMap().cameraState.zoom
            lastZoom = zoom

            val strokes = mutableListOf<Feature>()
            val markers = mutableListOf<Feature>()
            val labels = mutableListOf<Feature>()

            for (line in lines) {
                addLine(line, zoom, strokes, markers, labels)
            }

            val linesSource = style.getSource("SOURCE_LINES")
            if (linesSource is GeoJsonSource) {
                // Each source is replaced wholesale; an empty lines list publishes empty
                // collections and clears the map.
                linesSource.featureCollection(FeatureCollection.fromFeatures(strokes))
            } else {
                // A missing source, or one that is not GeoJSON, only logs a warning and that
                // source keeps its old data.
                MapboxLogger.logW("StyleSourcePlugin", "Given sourceId = SOURCE_LINES is not requested type in getSourceAs.")
            }
            val markersSource = style.getSource("SOURCE_LINE_MARKERS")
            if (markersSource is GeoJsonSource) {
                markersSource.featureCollection(FeatureCollection.fromFeatures(markers))
            } else {
                MapboxLogger.logW("StyleSourcePlugin", "Given sourceId = SOURCE_LINE_MARKERS is not requested type in getSourceAs.")
            }
            val labelsSource = style.getSource("SOURCE_LINE_LABELS")
            if (labelsSource is GeoJsonSource) {
                labelsSource.featureCollection(FeatureCollection.fromFeatures(labels))
            } else {
                MapboxLogger.logW("StyleSourcePlugin", "Given sourceId = SOURCE_LINE_LABELS is not requested type in getSourceAs.")
            }
        }
    }

    private fun createStroke(geom: LineString, uuid: String, strokeId: String, lineWidthPx: Double, colorName: String): Feature {
        return Feature.fromGeometry(geom).apply {
            addStringProperty("collectionUuid", uuid)
            addStringProperty("strokeId", strokeId)
            addStringProperty("lineColor", colorName)
            addNumberProperty("lineWidth", lineWidthPx)
        }
    }

    /**
     * Append features to [strokesOut] (rendered stroke), [markersOut]
     * (marker icons along the line), and [labelsOut] (labels on the line).
     *
     * When the shape has a label, the base stroke is knocked out around every
     * label so the label text sits on bare map rather than on top of the line.
     */
    fun addLine(
        line: JobCollectionLine,
        zoom: Double,
        strokesOut: MutableList<Feature>,
        markersOut: MutableList<Feature>,
        labelsOut: MutableList<Feature>
    ) {
        // Null points or fewer than two points produce no features.
        val pts = line.points ?: return
        if (pts.size < 2) return

        val shape = LineStyles.findShape(line.shapeId)
        val colorName = LineSymbolCache.orDefaultColor(line.colorName)
        val lineWidthPx = LineStyles.shapeWeight(shape)

        val geometry = LineString.fromLngLats(pts)
        val lenM = TurfMeasurement.length(geometry, TurfConstants.UNIT_METERS)
        // A zero-length line, for example one whose points are all identical, is skipped before
        // any division by its length.
        if (lenM <= 0) return

        val metersPerPx = metersPerPixel(pts, zoom)

        // Add line markers along the line
        shape.marker?.let { marker ->
            addMarkers(pts, geometry, lenM, metersPerPx, marker, colorName, markersOut)
        }

        val labelText = shape.label
        if (labelText == null) {
            // An unlabelled shape is one unbroken stroke.
            strokesOut.add(createStroke(geometry, line.collectionUuid, shape.strokeId, lineWidthPx, colorName))
            return
        }

        // Converts the estimated pixel width to meters. For example, "AB" at zoom 12 is
        // 2*12*0.66+14 = 29.84 px, which is 59.68 m at 2 m/px.
        val labelWidthM = estimateTextWidth(labelText, zoom) * metersPerPx
        // Roughly one label every 140 px.
        val segments = segmentCount(lenM, metersPerPx * 140.0)

        var cursorM = 0.0
        for (i in 0 until segments) {
            val centerM = lenM * (i + 0.5) / segments
            // Clamping to cursorM keeps slices from running backward when labels overlap. With
            // lenM 1000 and 3 segments, the centres are 166.67, 500 and 833.33, so the first gap
            // runs from 136.83 to 196.51 and a stroke covers 0 to 136.83.
            val startM = max(cursorM, centerM - labelWidthM / 2)
            val endM = min(lenM, centerM + labelWidthM / 2)

            // Gaps of 5 cm or less are dropped so that near-empty slices are not emitted.
            if (startM - cursorM > 0.05) {
                strokesOut.add(
                    createStroke(
                        TurfMisc.lineSliceAlong(geometry, cursorM, startM, TurfConstants.UNIT_METERS),
                        line.collectionUuid, shape.strokeId, lineWidthPx, colorName
                    )
                )
            }
            // The cursor only moves forward; if the labels are wider than their spacing, whole
            // stretches between them get no stroke.
            cursorM = max(cursorM, endM)

            labelsOut.add(createLabel(TurfMeasurement.along(geometry, centerM, TurfConstants.UNIT_METERS), labelText, colorName))
        }

        // Draws the tail after the last label gap, such as 863.17 to 1000 m in the trace above.
        if (lenM - cursorM > 0.05) {
            strokesOut.add(
                createStroke(
                    TurfMisc.lineSliceAlong(geometry, cursorM, lenM, TurfConstants.UNIT_METERS),
                    line.collectionUuid, shape.strokeId, lineWidthPx, colorName
                )
            )
        }
    }

    /** Static helper functions for calculations and styling */
    companion object Helpers {
        /** Meters covered by one screen pixel at the line's middle latitude for [zoom]. */
        fun metersPerPixel(pts: List<Point>, zoom: Double): Double {
            // Uses one latitude, at the middle point, for the whole line, so very long north–south
            // lines get a single scale.
            val lat = pts[pts.size / 2].latitude()
            // 4.0075016686E7 m is the Earth's equatorial circumference.
            return 4.0075016686E7 * cos(Math.toRadians(lat)) / 2.0.pow(zoom + 9.0)
        }

        /**
         * Estimates width as characters times font size times 0.66, plus 14 px of padding.
         */
        private fun estimateTextWidth(text: String, zoom: Double): Double =
            text.length.toDouble() * textSizeForZoom(zoom) * 0.66 + 14

        fun textSizeForZoom(zoom: Double): Double {
            // Linear from 12 at zoom 12 or below to 18 at zoom 19 or above; at zoom 15.5, t is 0.5
            // and the size is 15.
            val t = ((zoom - 12.0) / 7.0).coerceIn(0.0, 1.0)
            return 12.0 + t * 6.0
        }

        fun segmentCount(lenM: Double, segmentLenM: Double): Int {
            if (segmentLenM <= 0.0) return 1
            // Floors, then clamps to 1..400: a line shorter than one spacing still gets one item,
            // and 1000 m at 40 m spacing gives 25.
            val raw = floor(lenM / segmentLenM).toInt()
            return raw.coerceIn(1, 400)
        }

        fun segmentLengthAt(pts: List<Point>, cuml: DoubleArray, distanceM: Double): Double {
            var idx = 0
            // Finds the last segment whose start distance is at or before distanceM, stopping at
            // the final segment; with cuml [0, 100, 250] and a distance of 120, idx is 1. Needs at
            // least two points.
            while (idx < pts.size - 2 && cuml[idx + 1] <= distanceM) {
                idx++
            }
            // Returns the bearing from the segment start to its end, in degrees.
            return TurfMeasurement.bearing(pts[idx], pts[idx + 1])
        }

        private fun computeCumulative(pts: List<Point>): DoubleArray {
            // Entry i is the distance in meters along the path to point i, and entry 0 stays 0.
            val out = DoubleArray(pts.size)
            for (i in 1 until pts.size) {
                out[i] = out[i - 1] + TurfMeasurement.distance(pts[i - 1], pts[i], TurfConstants.UNIT_METERS)
            }
            return out
        }

        /**
         * Must list exactly the ids created in registerLayers; any layer left out here would never
         * be shown or hidden by setVisible.
         */
        fun layerIds(): List<String> =
            LineStyles.strokePatterns.map { lineLayerId(it.id) } + listOf("LAYER_LINE_MARKERS", "LAYER_LINE_LABELS")

        fun lineLayerId(strokeId: String): String =
            "LAYER_LINES_$strokeId"

        private fun buildSizeExpression(): Expression = interpolate {
            linear()
            zoom()
            stop { literal(12.0); literal(12.0) }
            stop { literal(19.0); literal(18.0) }
        }
    }
}
