package app.departments

import u5.c_2

/**
 * A no-op options block, so this source keeps its default options.
 */
internal val EmptyGeoJsonSourceConfigC = { optionsBuilder: c_2.a_2 ->
}
