/*
 * Marks features whose SYNCED property is false with a dashed-border icon. It uses the selected
 * variant when PROP_SELECTED is true and the default variant otherwise, including when that
 * property is missing. Overlap is allowed, and the layer starts hidden.
 */
package app.departments

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl

import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

internal object SyncedSymbolLayerStyleConfig : (SymbolLayerDsl) -> Unit {
    override fun invoke(layer: SymbolLayerDsl) {
        val expression = Expression
        layer.filter(expression.eq(expression.get("SYNCED"), expression.literal(false)))
        layer.iconImage(
            expression.switchCase(
                expression.eq(expression.get("PROP_SELECTED"), expression.literal(true)),
                expression.literal("job-dashed-border-icon-selected"),
                expression.literal("job-dashed-border-icon-default")
            )
        )
        layer.iconAllowOverlap(true)
        layer.visibility(Visibility.NONE)
    }
}
