/*
 * Shows the no-photos icon only on features whose VALID property is false. The icon is shifted 10
 * right and 10 up, and overlap is allowed. Symbol order follows each feature's FEATURE_Z value.
 */
package app.departments

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl

internal object FeatureZSymbolLayerStyleConfig : (SymbolLayerDsl) -> Unit {
    override fun invoke(layer: SymbolLayerDsl) {
        val expression = Expression
        layer.filter(expression.eq(expression.get("VALID"), expression.literal(false)))
        layer.iconImage("no-photos-icon")
        layer.iconAllowOverlap(true)
        layer.iconOffset(listOf(10.0, -10.0))
        layer.symbolSortKey(expression.get("FEATURE_Z"))
    }
}
