package app.departments

import o5.t

internal object FeatureZSymbolLayerStyleConfig : (t) -> Unit {
    override fun invoke(layer: t) {
        val expression = l5.a_2.b
        layer.b(expression.a(expression.b("VALID"), expression.i(false)))
        layer.y("no-photos-icon")
        layer.e(true)
        // Fixed offset of 10, -10, unlike the controller-derived offset used by the no-photos
        // layer.
        layer.m(listOf(10.0, -10.0))
        // Each feature's "FEATURE_Z" property decides its draw order.
        layer.s(expression.b("FEATURE_Z"))
    }
}
