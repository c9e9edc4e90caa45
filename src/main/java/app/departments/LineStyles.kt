package app.departments

/**
 * Line shapes, the stroke patterns they are drawn with and the markers laid along them, looked up by their string ids.
 */
internal object LineStyles {
    /** A stroke pattern: dash and gap lengths as multiples of the stroke width, and whether the caps are round. */
    data class StrokePattern(
        val id: String,
        val dash: List<Double>,
        val roundCap: Boolean = false,
    )

    /**
     * The solid pattern must stay in this list, because findStrokePattern falls back to it by id
     * and getValue throws when the key is absent.
     */
    val strokePatterns = listOf(
        StrokePattern(id = "solid", dash = emptyList()),
        StrokePattern(id = "dotted", dash = listOf(0.038, 1.8), roundCap = true),
        StrokePattern(id = "dashed", dash = listOf(6.0, 3.5)),
        StrokePattern(id = "fineDashed", dash = listOf(2.0, 1.5)),
        StrokePattern(id = "longDashed", dash = listOf(9.0, 4.0)),
        StrokePattern(id = "dashDotted", dash = listOf(5.0, 1.5, 1.0, 1.5)),
        StrokePattern(id = "dashDotDotted", dash = listOf(7.5, 2.5, 1.5, 2.5)),
    )

    /** The ornaments laid along a line. */
    enum class MarkerType(
        val id: String,
        /** Distance between consecutive markers along the line. */
        val size: Double,
        /** Length of each drawn segment of the marker. */
        val span: Double,
        /** Stroke width of the marker's segments. */
        val width: Double,
    ) {
        /**
         * size is the spacing between markers and span is the length of each segment. Both are in
         * the same design units as a shape's weight.
         */
        TICK("line-marker-tick", size = 9.0, span = 10.0, width = 1.6),
        CROSS("line-marker-cross", size = 16.0, span = 12.0, width = 1.6),
    }

    /**
     * A line shape: its base stroke pattern, stroke weight, and an optional marker or text label drawn along it.
     */
    data class Shape(
        val id: String,
        /** Id of a pattern in [strokePatterns]. */
        val strokeId: String,
        /** Stroke weight in design units. */
        val weight: Double,
        /** Ornament drawn on top of the stroke, if any. */
        val marker: MarkerType? = null,
        /** Text drawn centred in a gap in the line, if any. */
        val label: String? = null,
    )

    /** All line shapes: the plain stroke patterns, then shapes with markers or utility labels. */
    private val shapes = listOf(
        // Plain stroke patterns.
        Shape(id = "solid", strokeId = "solid", weight = 2.0),
        Shape(id = "dotted", strokeId = "dotted", weight = 2.6),
        Shape(id = "dashed", strokeId = "dashed", weight = 2.0),
        Shape(id = "fineDashed", strokeId = "fineDashed", weight = 2.0),
        Shape(id = "longDashed", strokeId = "longDashed", weight = 2.0),
        Shape(id = "dashDotted", strokeId = "dashDotted", weight = 2.0),
        Shape(id = "dashDotDotted", strokeId = "dashDotDotted", weight = 2.0),
        // Marked and labelled lines.
        Shape(id = "fence", strokeId = "solid", weight = 1.6, marker = MarkerType.CROSS),
        Shape(id = "railroad", strokeId = "solid", weight = 1.6, marker = MarkerType.TICK),
        Shape(id = "catv", strokeId = "solid", weight = 1.8, label = "TV"),
        Shape(id = "electric", strokeId = "solid", weight = 1.8, label = "E"),
        Shape(id = "fiber", strokeId = "solid", weight = 1.8, label = "FO"),
        Shape(id = "gas", strokeId = "solid", weight = 1.8, label = "GAS"),
        Shape(id = "sewer", strokeId = "solid", weight = 1.8, label = "SS"),
        Shape(id = "storm", strokeId = "solid", weight = 1.8, label = "SD"),
        Shape(id = "telephone", strokeId = "solid", weight = 1.8, label = "T"),
        Shape(id = "water", strokeId = "solid", weight = 1.8, label = "W"),
    )

    /** Shape id -> shape, and stroke id -> pattern. */
    private val shapesById = shapes.associateBy { it.id }
    /**
     * On duplicate ids associateBy keeps the last entry, so a repeated id hides the earlier
     * pattern or shape.
     */
    private val patternsById = strokePatterns.associateBy { it.id }

    /** The plain solid line — the fallback for null/unknown shape ids. */
    private val defaultShape: Shape = shapesById.getValue("solid")

    /**
     * Resolves a stroke pattern by id; an unknown [strokeId] falls back to plain solid.
     */
    fun findStrokePattern(strokeId: String): StrokePattern =
        patternsById[strokeId] ?: patternsById.getValue("solid")

    /**
     * Resolves a shape by id, defaulting to a plain solid line for null/unknown ids.
     */
    fun findShape(id: String?): Shape =
        id?.let { shapesById[it] } ?: defaultShape

    /**
     * Multiplying by 1.0 leaves the weight unchanged.
     */
    fun shapeWeight(shape: Shape): Double = shape.weight * 1.0
}
