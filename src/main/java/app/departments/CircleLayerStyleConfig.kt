package app.departments

import o5.c_2

/**
 * Styles a radius-6 circle with a black fill and a 2-wide white stroke.
 */
internal object CircleLayerStyleConfig : (c_2) -> Unit {
    override fun invoke(layer: c_2) {
        layer.u(6.0)
        layer.D("#000000")
        layer.v("#FFFFFF")
        layer.n(2.0)
    }
}
