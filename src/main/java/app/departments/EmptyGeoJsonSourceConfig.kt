package app.departments

import u5.c_2

/**
 * Leaves the builder's options as they are, so the source keeps its default options.
 */
internal object EmptyGeoJsonSourceConfig : (c_2.a_2) -> Unit {
    override fun invoke(source: c_2.a_2) {
        // The source keeps the builder's default options.
    }
}
