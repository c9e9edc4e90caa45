package app.departments

import u5.c_2

/**
 * A no-op options block, so the source is built with its defaults.
 */
internal val EmptyGeoJsonSourceConfigB = { optionsBuilder: c_2.a_2 ->
}
