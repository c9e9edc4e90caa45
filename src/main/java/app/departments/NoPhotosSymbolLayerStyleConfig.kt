/*
 * Shows the no-photos icon only where a feature's VALID property is false, with overlap allowed.
 * The icon is shifted by the controller's iconOffset on x and negativeIconOffset on y. The layer
 * starts hidden until its visibility is changed.
 */
package app.departments

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl

import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

internal object NoPhotosSymbolLayerStyleConfig : (SymbolLayerDsl) -> Unit {
    override fun invoke(layer: SymbolLayerDsl) {
        val expression = Expression
        layer.filter(expression.eq(expression.get("VALID"), expression.literal(false)))
        layer.iconImage("no-photos-icon")
        layer.iconAllowOverlap(true)
        layer.iconOffset(
            listOf(
                DotMapController.iconOffset.toDouble(),
                DotMapController.negativeIconOffset.toDouble()
            )
        )
        layer.visibility(Visibility.NONE)
    }
}
