/*
 * Styles a circle layer as white dots of radius 8 with a 2-pixel blue outline. Both colours come
 * from app resources through the controller's context. The layer starts with visibility NONE, so
 * it draws nothing until its visibility is changed.
 */
package app.departments

import androidx.core.content.ContextCompat
import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.norvatra.dragon.R

internal class FeatureCircleLayerStyleConfig(
    private val dotMapController: DotMapController
) : (CircleLayerDsl) -> Unit {
    override fun invoke(layer: CircleLayerDsl) {
        layer.circleRadius(8.0)
        layer.circleColor(ContextCompat.getColor(dotMapController.context, R.color.white))
        layer.circleStrokeWidth(2.0)
        layer.circleStrokeColor(ContextCompat.getColor(dotMapController.context, R.color.blue))
        layer.visibility(Visibility.NONE)
    }
}
