/*
 * Draws each feature's icon from the image named by its JOB_ICON property. Collisions are ignored
 * both ways, so these icons neither hide others nor are hidden. The layer starts hidden.
 */
package app.departments

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl

import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

internal object JobIconSymbolLayerStyleConfig : (SymbolLayerDsl) -> Unit {
    override fun invoke(layer: SymbolLayerDsl) {
        layer.iconImage(Expression.get("JOB_ICON"))
        layer.iconAllowOverlap(true)
        layer.iconIgnorePlacement(true)
        layer.visibility(Visibility.NONE)
    }
}
