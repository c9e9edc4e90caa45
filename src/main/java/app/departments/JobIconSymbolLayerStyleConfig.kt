package app.departments

import o5.t

import q5.h_2

/**
 * The icon name comes from each feature's own "JOB_ICON" property.
 */
internal object JobIconSymbolLayerStyleConfig : (t) -> Unit {
    override fun invoke(layer: t) {
        layer.A(l5.a_2.b.b("JOB_ICON"))
        layer.e(true)
        layer.z(true)
        layer.S(h_2.d)
    }
}
