// Stand-in for com.mapbox.maps.extension.style.layers.Layer of the Mapbox Maps SDK (not served): a layer's
// id, source, filter, visibility and paint/layout properties (by their style-spec names).
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

abstract class Layer(val layerId: String, val sourceId: String) {
    val properties: MutableMap<String, Any> = linkedMapOf()

    var filter: Expression? = null
        protected set

    val visibility: Visibility?
        get() = properties["visibility"] as Visibility?

    open fun visibility(visibility: Visibility): Layer = apply { properties["visibility"] = visibility }
}
