package app.departments

import o5.c_2

import q5.h_2

/**
 * Colours are read from resources through the controller's context when the layer is styled.
 */
internal class FeatureCircleLayerStyleConfig(
    private val dotMapController: DotMapController
) : (c_2) -> Unit {
    override fun invoke(layer: c_2) {
        layer.u(8.0)
        layer.d(d0.a_2.c(dotMapController.context, R.color.white))
        layer.n(2.0)
        layer.C(d0.a_2.c(dotMapController.context, R.color.blue))
        layer.S(h_2.d)
    }
}
