// Stand-in for com.mapbox.maps.extension.style.expressions.generated.Expression of the Mapbox Maps SDK (not
// served): the expressions the app builds (get, ==, literal, case, zoom, linear interpolate), which can be
// evaluated against a feature.
package com.mapbox.maps.extension.style.expressions.generated

import com.mapbox.geojson.Feature

/**
 * Only a few operators are built and evaluated here, and evaluate() exists only in this stub; in
 * the Mapbox SDK an Expression is a value handed to the renderer, which does the evaluating.
 */
class Expression private constructor(val operator: String, val arguments: List<Any?>) {

    /** The value of this expression for [feature] at [zoom]: a String, Boolean, Double or null. */
    fun evaluate(feature: Feature, zoom: Double): Any? = when (operator) {
        "literal" -> arguments[0]
        "get" -> {
            val value = feature.getProperty(arguments[0] as String)
            when {
                // An array or object property gives null in this stub, whereas a style-spec get
                // returns it as it is.
                value == null || !value.isJsonPrimitive -> null
                value.asJsonPrimitive.isBoolean -> value.asBoolean
                value.asJsonPrimitive.isNumber -> value.asDouble
                else -> value.asString
            }
        }
        "==" -> (arguments[0] as Expression).evaluate(feature, zoom) == (arguments[1] as Expression).evaluate(feature, zoom)
        "case" -> {
            val branches = arguments.map { it as Expression }
            var result: Any? = branches.last().evaluate(feature, zoom)
            for (i in 0 until branches.size - 1 step 2) {
                if (branches[i].evaluate(feature, zoom) == true) {
                    result = branches[i + 1].evaluate(feature, zoom)
                    break
                }
            }
            result
        }
        "zoom" -> zoom
        "interpolate" -> {
            // The interpolation type in arguments[0] is ignored, so every interpolate here is
            // linear, unlike the SDK, which also does exponential and cubic-bezier.
            val input = (arguments[1] as Expression).evaluate(feature, zoom) as Double
            val stops = arguments.drop(2).map { (it as Expression).evaluate(feature, zoom) as Double }.chunked(2)
            when {
                input <= stops.first()[0] -> stops.first()[1]
                input >= stops.last()[0] -> stops.last()[1]
                else -> {
                    val upper = stops.indexOfFirst { it[0] >= input }
                    val (x0, y0) = stops[upper - 1]
                    val (x1, y1) = stops[upper]
                    y0 + (y1 - y0) * (input - x0) / (x1 - x0)
                }
            }
        }
        else -> null
    }

    companion object {
        fun get(key: String) = Expression("get", listOf(key))
        fun eq(left: Expression, right: Expression) = Expression("==", listOf(left, right))
        fun literal(value: String) = Expression("literal", listOf(value))
        fun literal(value: Boolean) = Expression("literal", listOf(value))
        fun literal(value: Double) = Expression("literal", listOf(value))
        fun switchCase(vararg branches: Expression) = Expression("case", branches.toList())
        fun zoom() = Expression("zoom", emptyList())
        fun linear() = Expression("linear", emptyList())
        internal fun interpolate(arguments: List<Expression>) = Expression("interpolate", arguments)
    }

    /** Collects the arguments of one part of an expression built with the DSL. */
    open class ExpressionBuilder {
        internal val arguments = mutableListOf<Expression>()

        fun literal(value: Double) {
            arguments.add(Companion.literal(value))
        }
    }

    /** Builds an interpolate expression: its type, its input and its stops. */
    class InterpolatorBuilder : ExpressionBuilder() {
        fun linear() {
            arguments.add(Companion.linear())
        }

        fun zoom() {
            arguments.add(Companion.zoom())
        }

        fun stop(block: ExpressionBuilder.() -> Unit) {
            arguments.addAll(ExpressionBuilder().apply(block).arguments)
        }

        fun build(): Expression = interpolate(arguments)
    }
}
