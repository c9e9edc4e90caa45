// Stand-in for interpolate() of the Mapbox Maps SDK's expression DSL
// (com.mapbox.maps.extension.style.expressions.dsl.generated, not served).
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression

fun interpolate(block: Expression.InterpolatorBuilder.() -> Unit): Expression =
    Expression.InterpolatorBuilder().apply(block).build()
