// Stand-in for CircleLayer, CircleLayerDsl and circleLayer() of the Mapbox Maps SDK
// (com.mapbox.maps.extension.style.layers.generated, not served). Properties are kept, nothing is drawn.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

interface CircleLayerDsl {
    fun circleRadius(circleRadius: Double): CircleLayer
    fun circleColor(circleColor: String): CircleLayer
    fun circleColor(circleColor: Int): CircleLayer
    fun circleStrokeWidth(circleStrokeWidth: Double): CircleLayer
    fun circleStrokeColor(circleStrokeColor: String): CircleLayer
    fun circleStrokeColor(circleStrokeColor: Int): CircleLayer
    fun visibility(visibility: Visibility): CircleLayer
}

class CircleLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), CircleLayerDsl {
    private fun set(name: String, value: Any) = apply { properties[name] = value }

    override fun circleRadius(circleRadius: Double) = set("circle-radius", circleRadius)
    override fun circleColor(circleColor: String) = set("circle-color", circleColor)
    /**
     * The color int is stored as given in this stub, whereas the SDK turns it into an rgba color
     * before setting circle-color; circleStrokeColor(Int) does the same.
     */
    override fun circleColor(circleColor: Int) = set("circle-color", circleColor)
    override fun circleStrokeWidth(circleStrokeWidth: Double) = set("circle-stroke-width", circleStrokeWidth)
    override fun circleStrokeColor(circleStrokeColor: String) = set("circle-stroke-color", circleStrokeColor)
    override fun circleStrokeColor(circleStrokeColor: Int) = set("circle-stroke-color", circleStrokeColor)
    override fun visibility(visibility: Visibility) = apply { super.visibility(visibility) }
}

fun circleLayer(layerId: String, sourceId: String, block: CircleLayerDsl.() -> Unit): CircleLayer =
    CircleLayer(layerId, sourceId).apply(block)
