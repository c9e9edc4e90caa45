package app.departments

/**
 * Receives the map measurement after each measure point tapped; null when measuring starts over.
 */
fun interface TargetQueryResult {
    fun onMeasurement(measurement: Measurement?)

    /**
     * Distance in metres and bearing in degrees (0..360) from the first measure point to the second.
     * Not valid until both points are known.
     */
    class Measurement(
        @JvmField val distance: Double,
        @JvmField val bearing: Double,
        private val valid: Boolean
    ) {
        // Check this before reading distance or bearing, which mean nothing until it is true.
        fun isValid(): Boolean = valid
    }
}
