/*
 * Styles a circle layer as black dots of radius 6 ringed by a 2-pixel white stroke.
 */
package app.departments

import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl

internal object CircleLayerStyleConfig : (CircleLayerDsl) -> Unit {
    override fun invoke(layer: CircleLayerDsl) {
        layer.circleRadius(6.0)
        layer.circleColor("#000000")
        layer.circleStrokeColor("#FFFFFF")
        layer.circleStrokeWidth(2.0)
    }
}
