// Stand-in for LineLayer, LineLayerDsl and lineLayer() of the Mapbox Maps SDK
// (com.mapbox.maps.extension.style.layers.generated, not served). Properties are kept, nothing is drawn.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

interface LineLayerDsl {
    fun filter(filter: Expression): LineLayer
    fun lineColor(lineColor: String): LineLayer
    fun lineColor(lineColor: Expression): LineLayer
    fun lineWidth(lineWidth: Double): LineLayer
    fun lineWidth(lineWidth: Expression): LineLayer
    fun lineJoin(lineJoin: LineJoin): LineLayer
    fun lineCap(lineCap: LineCap): LineLayer
    fun lineDasharray(lineDasharray: List<Double>): LineLayer
    fun visibility(visibility: Visibility): LineLayer
}

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), LineLayerDsl {
    private fun set(name: String, value: Any) = apply { properties[name] = value }

    override fun filter(filter: Expression) = apply { this.filter = filter }
    override fun lineColor(lineColor: String) = set("line-color", lineColor)
    override fun lineColor(lineColor: Expression) = set("line-color", lineColor)
    override fun lineWidth(lineWidth: Double) = set("line-width", lineWidth)
    override fun lineWidth(lineWidth: Expression) = set("line-width", lineWidth)
    override fun lineJoin(lineJoin: LineJoin) = set("line-join", lineJoin)
    override fun lineCap(lineCap: LineCap) = set("line-cap", lineCap)
    override fun lineDasharray(lineDasharray: List<Double>) = set("line-dasharray", lineDasharray)
    override fun visibility(visibility: Visibility) = apply { super.visibility(visibility) }
}

fun lineLayer(layerId: String, sourceId: String, block: LineLayerDsl.() -> Unit): LineLayer =
    LineLayer(layerId, sourceId).apply(block)
