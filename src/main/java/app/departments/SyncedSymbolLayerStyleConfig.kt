package app.departments

import o5.t

import q5.h_2

internal object SyncedSymbolLayerStyleConfig : (t) -> Unit {
    override fun invoke(layer: t) {
        // Only features whose "SYNCED" property equals false are drawn.
        val expression = l5.a_2.b
        layer.b(expression.a(expression.b("SYNCED"), expression.i(false)))
        // A "PROP_SELECTED" value of true picks the selected icon; any other value falls back to
        // the default icon.
        layer.A(
            expression.l(
                expression.a(expression.b("PROP_SELECTED"), expression.i(true)),
                expression.h("job-dashed-border-icon-selected"),
                expression.h("job-dashed-border-icon-default")
            )
        )
        layer.e(true)
        layer.S(h_2.d)
    }
}
