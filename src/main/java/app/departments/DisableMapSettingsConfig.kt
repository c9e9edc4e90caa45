package app.departments

/**
 * Passes false to every setting this builder is given.
 */
internal object DisableMapSettingsConfig : (L5.b_2.a_2) -> Unit {
    override fun invoke(updateSettings: L5.b_2.a_2) {
        updateSettings.C(false)
        updateSettings.q(false)
        updateSettings.y(false)
        updateSettings.s(false)
        updateSettings.c(false)
        updateSettings.e(false)
        updateSettings.u(false)
        updateSettings.m(false)
        updateSettings.G(false)
    }
}
