// Stand-in for SymbolLayer, SymbolLayerDsl and symbolLayer() of the Mapbox Maps SDK
// (com.mapbox.maps.extension.style.layers.generated, not served). Properties are kept, nothing is drawn.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.TextRotationAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

interface SymbolLayerDsl {
    fun filter(filter: Expression): SymbolLayer
    fun iconImage(iconImage: String): SymbolLayer
    fun iconImage(iconImage: Expression): SymbolLayer
    fun iconAllowOverlap(iconAllowOverlap: Boolean): SymbolLayer
    fun iconIgnorePlacement(iconIgnorePlacement: Boolean): SymbolLayer
    fun iconOffset(iconOffset: List<Double>): SymbolLayer
    fun iconAnchor(iconAnchor: IconAnchor): SymbolLayer
    fun iconColor(iconColor: Expression): SymbolLayer
    fun iconRotate(iconRotate: Expression): SymbolLayer
    fun iconRotationAlignment(iconRotationAlignment: IconRotationAlignment): SymbolLayer
    fun symbolSortKey(symbolSortKey: Expression): SymbolLayer
    fun textField(textField: Expression): SymbolLayer
    fun textColor(textColor: Expression): SymbolLayer
    fun textSize(textSize: Expression): SymbolLayer
    fun textRotationAlignment(textRotationAlignment: TextRotationAlignment): SymbolLayer
    fun textAllowOverlap(textAllowOverlap: Boolean): SymbolLayer
    fun textIgnorePlacement(textIgnorePlacement: Boolean): SymbolLayer
    fun visibility(visibility: Visibility): SymbolLayer
}

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), SymbolLayerDsl {
    private fun set(name: String, value: Any) = apply { properties[name] = value }

    override fun filter(filter: Expression) = apply { this.filter = filter }
    override fun iconImage(iconImage: String) = set("icon-image", iconImage)
    override fun iconImage(iconImage: Expression) = set("icon-image", iconImage)
    override fun iconAllowOverlap(iconAllowOverlap: Boolean) = set("icon-allow-overlap", iconAllowOverlap)
    override fun iconIgnorePlacement(iconIgnorePlacement: Boolean) = set("icon-ignore-placement", iconIgnorePlacement)
    override fun iconOffset(iconOffset: List<Double>) = set("icon-offset", iconOffset)
    override fun iconAnchor(iconAnchor: IconAnchor) = set("icon-anchor", iconAnchor)
    override fun iconColor(iconColor: Expression) = set("icon-color", iconColor)
    override fun iconRotate(iconRotate: Expression) = set("icon-rotate", iconRotate)
    override fun iconRotationAlignment(iconRotationAlignment: IconRotationAlignment) = set("icon-rotation-alignment", iconRotationAlignment)
    override fun symbolSortKey(symbolSortKey: Expression) = set("symbol-sort-key", symbolSortKey)
    override fun textField(textField: Expression) = set("text-field", textField)
    override fun textColor(textColor: Expression) = set("text-color", textColor)
    override fun textSize(textSize: Expression) = set("text-size", textSize)
    override fun textRotationAlignment(textRotationAlignment: TextRotationAlignment) = set("text-rotation-alignment", textRotationAlignment)
    override fun textAllowOverlap(textAllowOverlap: Boolean) = set("text-allow-overlap", textAllowOverlap)
    override fun textIgnorePlacement(textIgnorePlacement: Boolean) = set("text-ignore-placement", textIgnorePlacement)
    override fun visibility(visibility: Visibility) = apply { super.visibility(visibility) }
}

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayerDsl.() -> Unit): SymbolLayer =
    SymbolLayer(layerId, sourceId).apply(block)
