/*
 * Styles a line layer black and 3 pixels wide, with dashes and gaps each twice the line width.
 */
package app.departments

import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl

internal object LineLayerStyleConfig : (LineLayerDsl) -> Unit {
    override fun invoke(layer: LineLayerDsl) {
        layer.lineColor("#000000")
        layer.lineWidth(3.0)
        layer.lineDasharray(listOf(2.0, 2.0))
    }
}
