package app.departments

import u5.c_2

internal val EmptyGeoJsonSourceConfigD = { optionsBuilder: c_2.a_2 ->
}
