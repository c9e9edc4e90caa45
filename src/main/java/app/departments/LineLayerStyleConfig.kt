package app.departments

import o5.k_2

/**
 * Draws a 3-wide black line with a dash pattern of two on, two off.
 */
internal object LineLayerStyleConfig : (k_2) -> Unit {
    override fun invoke(layer: k_2) {
        layer.E("#000000")
        layer.q(3.0)
        layer.t(listOf(2.0, 2.0))
    }
}
