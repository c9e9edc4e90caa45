package app.departments

import o5.t

import q5.h_2

internal object NoPhotosSymbolLayerStyleConfig : (t) -> Unit {
    override fun invoke(layer: t) {
        val expression = l5.a_2.b
        // Only features whose "VALID" property equals false are drawn.
        layer.b(expression.a(expression.b("VALID"), expression.i(false)))
        layer.y("no-photos-icon")
        layer.e(true)
        // The offset pair is built from the controller's values, so changing those moves this icon
        // too.
        layer.m(
            listOf(
                DotMapController.iconOffset.toDouble(),
                DotMapController.negativeIconOffset.toDouble()
            )
        )
        layer.S(h_2.d)
    }
}
