package app.departments

/**
 * Told once the map's style has loaded and the controller takes data.
 */
fun interface MapReadyCallback {
    /**
     * The controller passed in is the one whose map has just become ready.
     */
    fun onMapReady(controller: DotMapController)
}
