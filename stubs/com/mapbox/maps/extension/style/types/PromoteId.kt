// Stand-in for com.mapbox.maps.extension.style.types.PromoteId of the Mapbox Maps SDK (not served): the
// feature property used as feature id.
package com.mapbox.maps.extension.style.types

data class PromoteId(val propertyName: String, val sourceId: String? = null)
