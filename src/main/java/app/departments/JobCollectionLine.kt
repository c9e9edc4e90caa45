package app.departments

import com.mapbox.geojson.Point

/**
 * A line recorded in a collection of a job: its line type, the shape and colour it is drawn with
 * and its points.
 */
class JobCollectionLine(
    val collectionUuid: String,
    val type: String?,
    val shapeId: String?,
    val colorName: String?,
    val points: List<Point>?
)
