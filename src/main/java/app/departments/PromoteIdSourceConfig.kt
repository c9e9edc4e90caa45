package app.departments

import com.mapbox.maps.extension.style.types.PromoteId

import u5.c_2

/**
 * Promotes the "COLLECTION_UUID" property to feature id, so features are keyed by that property
 * rather than by position.
 */
internal val PromoteIdSourceConfig = { optionsBuilder: c_2.a_2 ->
    optionsBuilder.h(PromoteId("COLLECTION_UUID"))
}
