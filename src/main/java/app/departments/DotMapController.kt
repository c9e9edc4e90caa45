/*
 * Builds and keeps one map's style, and feeds each GeoJSON source from state held in this
 * controller so that a style swap can redraw everything. Construction loads the default basemap.
 * The first finished load only marks the map ready and calls the ready callback; each later load
 * pushes jobs, collections, lines, measure points, target and device position back into the new
 * style. A tap goes first to a pending one-shot query, then to the measure tool while a host
 * listener is set, and otherwise selects a collection or job marker. Device positions arrive
 * through EventBus while the view is attached.
 */
package app.departments

import android.content.Context
import android.view.View
import app.asset.AssetListItem
import app.asset.AssetResult
import app.device.DeviceProfile
import app.dragon.helpers.GeoJsonFeatures
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.turf.TurfMeasurement
import com.norvatra.dragon.R
import com.norvatra.dragon.dto.AttitudeReading
import com.norvatra.dragon.dto.GeographicLocation
import com.norvatra.dragon.model.localStorage.LocalStorage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Drives one map view: the basemap style with its sources and layers, job markers, collection
 * markers (DepartmentCollectionManager), lines (LineOverlay), the measure tool, the navigation
 * target and the device position, plus the camera and taps on the map.
 */
class DotMapController @JvmOverloads constructor(
    val context: Context,
    private val mapView: MapView,
    private val animateCamera: Boolean = true
) {
    /** Told when a collection marker is selected or deselected, and when a card asks to open one. */
    interface DotsCallback {
        /**
         * Called after a tap selects a collection marker, with values read from that marker's
         * feature properties and its point geometry.
         */
        fun onDotSelected(
            title: String?, subtitle: String?, collectionUuid: String, synced: Boolean,
            valid: Boolean, status: String?, latitude: Double, longitude: Double
        )

        fun onMapItemSelected(collectionUuid: String)

        /**
         * Called when a tap hits no collection marker or toggleSelection returns false; the
         * selection has already been reset by then.
         */
        fun onMapCardDismissed()
    }

    /** Receives the next tap on the map, with the device position when one is known. */
    fun interface QueryCallback {
        fun onQuery(point: Point, currentLocation: Point?)
    }

    /**
     * Null until setLocalStorage is called; until then the basemap cannot be switched and basemap
     * choices are not saved.
     */
    private var localStorage: LocalStorage? = null
    private var deviceProfile: DeviceProfile? = null

    /**
     * Holds the collection markers; it is released before each style load and refreshed once the
     * new style has loaded.
     */
    val featureStore = DepartmentCollectionManager(context, mapView)
    /**
     * Lines are hidden before a style load and shown again once it finishes.
     */
    private val lineOverlay = LineOverlay(mapView, LineSymbolCache(context))

    /**
     * Chosen again by each loadCollections call, from the items' site type and map colour.
     */
    var mode: BaseFragment = BaseFragment.DEFAULT
        private set
    var isCompassVisible = false
        private set
    /**
     * Changed only by setCompassAndLocationVisibility; it gates the location layer and is passed
     * to the collection store.
     */
    var isLocationVisible = false
        private set
    /**
     * Set at the start of loadStyle, before the style has actually finished loading.
     */
    var basemap: MapStyle = MapStyle.default
        private set

    /**
     * False whenever no local storage has been set yet.
     */
    val isBasemapSwitchable: Boolean
        get() = localStorage?.hasSatelliteMapEnabled() == true

    /**
     * Becomes true on the first style load and stays true, so every later load takes the redraw
     * path.
     */
    private var mapReady = false
    private var mapReadyCallback: MapReadyCallback? = null
    private var callbacks: DotsCallback? = null
    /**
     * Non-null while the measure tool is active; map taps then become measure points.
     */
    private var hostListener: TargetQueryResult? = null
    /**
     * One-shot: it is cleared before it is called, so it receives only the next tap.
     */
    private var queryCallback: QueryCallback? = null

    /**
     * Kept between style loads so refreshJobs can fill the job source of a new style.
     */
    private var jobFeatures: List<Feature> = emptyList()
    /**
     * Tap measuring keeps at most two points and clears them on a third tap; addPointMarker itself
     * does not cap the list.
     */
    private val measurePoints = mutableListOf<Point>()
    private var targetPoint: Point? = null
    private var locationPoint: Point? = null
    /**
     * Null until a valid compass reading arrives while the compass is visible; after that it is
     * attached to the location feature.
     */
    private var heading: Double? = null
    /**
     * Only the top inset is set, by updateCameraPadding; the other sides stay zero.
     */
    private var cameraPadding = EdgeInsets(0.0, 0.0, 0.0, 0.0)

    /**
     * Kept in a field so that the same instance can be removed in removeGestureListeners.
     */
    private val clickListener = OnMapClickListener { point -> onMapClick(point) }

    init {
        // The controller is registered with EventBus only while the view is attached, so location
        // events stop arriving once it detaches.
        mapView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // EventBus rejects a second registration of the same subscriber, so this check
                // guards against the registration made in init.
                if (!EventBus.getDefault().isRegistered(this@DotMapController)) {
                    EventBus.getDefault().register(this@DotMapController)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@DotMapController)
            }
        })
        // A view that is already attached fires no attach event for the listener just added, so
        // registration happens here.
        if (mapView.isAttachedToWindow) {
            EventBus.getDefault().register(this)
        }
        // Starts the first style load; the map counts as ready only when that load completes.
        loadStyle(basemap)
    }

    /**
     * Called after construction, so it may start a second style load right after the default one.
     */
    fun setLocalStorage(localStorage: LocalStorage) {
        this.localStorage = localStorage
        // The stored basemap is only used where the department allows switching.
        if (isBasemapSwitchable) {
            val stored = MapStyle.fromName(localStorage.basemap)
            // Reloads only when the stored style differs from the one already loaded.
            if (stored != basemap) loadStyle(stored)
        }
    }

    fun setDeviceProfile(deviceProfile: DeviceProfile) {
        this.deviceProfile = deviceProfile
    }

    // ---- map life ----

    fun isMapReady(): Boolean = mapReady

    fun setMapReadyCallback(callback: MapReadyCallback?) {
        mapReadyCallback = callback
    }

    fun registerGestureListener() {
        mapView.gestures.addOnMapClickListener(clickListener)
    }

    /** Turns taps and gestures off, for a map that only shows a preview. */
    fun removeGestureListeners() {
        mapView.gestures.removeOnMapClickListener(clickListener)
        mapView.gestures.updateSettings(DisableMapSettingsConfig)
    }

    fun setCallbacks(callbacks: DotsCallback?) {
        this.callbacks = callbacks
    }

    /**
     * Drops any pending one-shot query and ends any measurement, so taps after resuming select
     * markers again.
     */
    fun pause() {
        queryCallback = null
        stopMeasure()
    }

    fun prepareForExit() {
        clearSelection()
    }

    // ---- basemap ----

    fun setBasemapPreference(style: MapStyle) {
        // Stores the name when storage is set, and reloads the style even when that style is
        // already shown.
        localStorage?.setBasemap(style.name)
        loadStyle(style)
    }

    /** Shows the stored basemap, or the default one where the department does not allow switching. */
    fun resetBasemap() {
        // With switching off, any stored name is ignored and the default basemap is restored.
        val style = if (isBasemapSwitchable) MapStyle.fromName(localStorage?.basemap) else MapStyle.default
        if (style != basemap) loadStyle(style)
    }

    /** Leaves room at the top for the basemap button while it shows. */
    fun updateCameraPadding(switchable: Boolean) {
        // 56 dp converted to pixels: at a density of 3 the top inset becomes 168.
        val top = if (switchable) 56 * context.resources.displayMetrics.density.toDouble() else 0.0
        cameraPadding = EdgeInsets(top, 0.0, 0.0, 0.0)
    }

    private fun loadStyle(style: MapStyle) {
        // Recorded before the load finishes, so resetBasemap and setLocalStorage compare against
        // the requested style.
        basemap = style
        // Images belong to the style being replaced, so both caches must add them again.
        featureStore.release()
        lineOverlay.hide()
        // Every source is added before the layers that read it. Layers are added in drawing order
        // from bottom to top: lines, job markers and badges, collection layers, the
        // invalid-collection badge, then measure, target and device position.
        mapView.mapboxMap.loadStyle(style(style.url) {
            addSource(geoJsonSource(SOURCE_JOBS, EmptyGeoJsonSourceConfig))
            // This source id is written as a literal here and again in the invalid-collection
            // layer, so the two must stay in step.
            addSource(geoJsonSource("SOURCE_DEPARTMENT_COLLECTIONS", PromoteIdSourceConfig))
            addSource(geoJsonSource(SOURCE_MEASURE, EmptyGeoJsonSourceConfigB))
            addSource(geoJsonSource(SOURCE_TARGET, EmptyGeoJsonSourceConfigC))
            addSource(geoJsonSource(SOURCE_LOCATION, EmptyGeoJsonSourceConfigD))
            // Line layers are registered before the job layers, so lines draw beneath every
            // marker.
            lineOverlay.registerLayers(this)
            addLayer(symbolLayer(LAYER_JOBS, SOURCE_JOBS, JobIconSymbolLayerStyleConfig))
            addLayer(symbolLayer(LAYER_JOBS_UNSYNCED, SOURCE_JOBS, SyncedSymbolLayerStyleConfig))
            addLayer(symbolLayer(LAYER_JOBS_INVALID, SOURCE_JOBS, NoPhotosSymbolLayerStyleConfig))
            // Collection layers come after the job layers and so draw above them.
            featureStore.registerLayers(this)
            addLayer(symbolLayer(LAYER_COLLECTIONS_INVALID, "SOURCE_DEPARTMENT_COLLECTIONS", FeatureZSymbolLayerStyleConfig))
            addLayer(lineLayer(LAYER_MEASURE_LINE, SOURCE_MEASURE, LineLayerStyleConfig))
            addLayer(circleLayer(LAYER_MEASURE_POINTS, SOURCE_MEASURE, CircleLayerStyleConfig))
            addLayer(circleLayer(LAYER_TARGET, SOURCE_TARGET, CircleLayerStyleConfig))
            addLayer(circleLayer(LAYER_LOCATION, SOURCE_LOCATION, FeatureCircleLayerStyleConfig(this@DotMapController)))
        }) { loaded -> onStyleLoaded(loaded) }
    }

    private fun onStyleLoaded(style: Style) {
        // Job marker images are added again for every loaded style, whether it is the first one or
        // a replacement.
        style.addImage("job-icon", featureStore.createIcon(true, false, false))
        style.addImage("job-dashed-border-icon-default", featureStore.createIcon(true, true, false))
        style.addImage("job-dashed-border-icon-selected", featureStore.createIcon(false, true, false))
        style.addImage("no-photos-icon", featureStore.createIcon(false, false, true))
        // On the first load the sources are still empty, so there is nothing to redraw beyond
        // signalling readiness.
        if (!mapReady) {
            mapReady = true
            mapReadyCallback?.onMapReady(this)
            return
        }
        // A new basemap: put back everything the old style showed.
        featureStore.refreshPending()
        lineOverlay.show()
        refreshJobs()
        refreshMeasure()
        refreshTarget()
        refreshLocation()
    }

    // ---- content ----

    /** One marker per job that has a location; unsynced jobs get a dashed border. */
    fun updateJobs(jobs: List<AssetResult>) {
        // Jobs without a location are dropped; each point takes longitude first, as GeoJSON orders
        // it.
        jobFeatures = jobs.filter { it.location != null }.map { job ->
            Feature.fromGeometry(Point.fromLngLat(job.location.longitude, job.location.latitude)).apply {
                addStringProperty("JOB_UUID", job.uuid)
                addStringProperty("TITLE", job.name)
                // Every job feature names the same image, which onStyleLoaded adds.
                addStringProperty("JOB_ICON", "job-icon")
                addBooleanProperty("SYNCED", job.isUploaded)
                addBooleanProperty("VALID", job.isValid)
            }
        }
        refreshJobs()
    }

    private fun refreshJobs() {
        setSource(SOURCE_JOBS, jobFeatures)
        // Job layers are hidden when there are no jobs; before a style has loaded, getLayer finds
        // nothing and the change is skipped.
        val visibility = if (jobFeatures.isEmpty()) Visibility.NONE else Visibility.VISIBLE
        listOf(LAYER_JOBS, LAYER_JOBS_UNSYNCED, LAYER_JOBS_INVALID).forEach {
            mapView.mapboxMap.getLayer(it)?.visibility(visibility)
        }
    }

    /** Shows the collections as markers, replacing those shown before. */
    fun loadCollections(items: List<AssetListItem>) {
        // Site type wins over map colour: if any item has a site type, the whole list is coloured
        // by type, including items that carry only a map colour.
        mode = when {
            items.any { it.siteType != null } -> BaseFragment.COLORING
            items.any { it.mapColor != null } -> BaseFragment.MAP_COLOR
            else -> BaseFragment.DEFAULT
        }
        val features = FetchAndCacheCoroutine(this, items, context.getString(R.string.map_untitled)).fetch()
        featureStore.update(items, features, mode, isLocationVisible, isCompassVisible)
        // Collection layers are shown even for an empty list; only clearMapState and
        // removeCollectionLayers hide them.
        featureStore.setLayersVisible(true)
    }

    fun showDots(items: List<AssetListItem>, callbacks: DotsCallback?) {
        setCallbacks(callbacks)
        loadCollections(items)
    }

    fun setLines(lines: List<JobCollectionLine>) {
        lineOverlay.setLines(lines)
        // An empty list also hides the line layers.
        lineOverlay.setVisible(lines.isNotEmpty())
    }

    /** The line being captured, drawn as a plain line. */
    fun drawRoute(points: List<Point>) {
        setLines(listOf(JobCollectionLine("route", null, null, null, points)))
    }

    /** One line drawn with the given shape and colour, as the line review shows it. */
    fun showPreview(points: List<Point>, shapeId: String?, colorName: String?) {
        setLines(listOf(JobCollectionLine("preview", null, shapeId, colorName, points)))
        // The bottom padding is zero, but fitCameraToPointsWithPadding still adds its margin on
        // every side.
        if (points.isNotEmpty()) fitCameraToPointsWithPadding(points, 0.0)
    }

    fun setCompassAndLocationVisibility(compassVisible: Boolean, locationVisible: Boolean) {
        isCompassVisible = compassVisible
        isLocationVisible = locationVisible
        // Redraws the location marker at once; the collection store receives the new flags only on
        // its next update.
        refreshLocation()
    }

    fun setCompass(reading: AttitudeReading?) {
        // Invalid readings, and any reading while the compass is hidden, are dropped, so the last
        // accepted heading stays in place.
        if (reading == null || !reading.isValid || !isCompassVisible) return
        heading = reading.trueBearingDegree
        refreshLocation()
    }

    fun clearSelection() {
        featureStore.resetSelection()
    }

    /** Forgets everything shown: markers, jobs, lines, measure and target. */
    fun clearMapState() {
        featureStore.update(emptyList(), emptyList(), mode, isLocationVisible, isCompassVisible)
        featureStore.setLayersVisible(false)
        // Goes through updateJobs so that the job layers are hidden as well.
        updateJobs(emptyList())
        setLines(emptyList())
        stopMeasure()
        resetNavigation()
    }

    /** Hides the collection markers and drops the point markers. */
    fun removeCollectionLayers() {
        featureStore.setLayersVisible(false)
        // Measure points are cleared but hostListener is kept, so measuring continues afterwards.
        measurePoints.clear()
        refreshMeasure()
    }

    // ---- measure ----

    /** Starts the measure tool: taps on the map set the measure points, results go to [listener]. */
    fun setHostListener(listener: TargetQueryResult?) {
        hostListener = listener
        // Every call, including one with null, starts with no measure points.
        measurePoints.clear()
        refreshMeasure()
    }

    fun resetHost() {
        setHostListener(null)
    }

    fun stopMeasure() {
        resetHost()
    }

    fun hasNoMeasurePoints(): Boolean = measurePoints.isEmpty()

    fun addPointMarker(point: Point) {
        measurePoints.add(point)
        refreshMeasure()
    }

    private fun addMeasurePoint(point: Point) {
        // A third tap starts a new measurement.
        if (measurePoints.size >= 2) measurePoints.clear()
        addPointMarker(point)
        val listener = hostListener ?: return
        if (measurePoints.size < 2) {
            // With only one point the listener still hears, with zero distance and bearing and the
            // flag set to false.
            listener.onMeasurement(TargetQueryResult.Measurement(0.0, 0.0, false))
        } else {
            val (from, to) = measurePoints
            // Turf gives bearings from -180 to 180; adding 360 and taking the remainder maps them
            // into 0 to 360, so -90 becomes 270.
            val bearing = (TurfMeasurement.bearing(from, to) + 360) % 360
            // Turf distance defaults to kilometres, so multiplying by 1000 gives metres: 0.25
            // becomes 250.
            listener.onMeasurement(TargetQueryResult.Measurement(TurfMeasurement.distance(from, to) * 1000, bearing, true))
        }
    }

    private fun refreshMeasure() {
        val features = measurePoints.map { Feature.fromGeometry(it) }.toMutableList()
        // The line joining the points is added only once two points exist.
        if (measurePoints.size >= 2) features.add(Feature.fromGeometry(LineString.fromLngLats(measurePoints)))
        setSource(SOURCE_MEASURE, features)
    }

    // ---- navigation ----

    fun setQueryCallback(callback: QueryCallback?) {
        queryCallback = callback
    }

    fun setNavigationTargetPoint(point: Point?) {
        targetPoint = point
        refreshTarget()
    }

    fun resetNavigation() {
        setNavigationTargetPoint(null)
    }

    private fun refreshTarget() {
        val point = targetPoint
        setSource(SOURCE_TARGET, if (point == null) emptyList() else listOf(Feature.fromGeometry(point)))
        mapView.mapboxMap.getLayer(LAYER_TARGET)?.visibility(if (point == null) Visibility.NONE else Visibility.VISIBLE)
    }

    /** The device position last reported, or null before the first fix. */
    fun getLocationPoint(): Point? = locationPoint

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationUpdate(location: GeographicLocation) {
        // Fixes still marked as searching are ignored, which keeps the last good position.
        if (location.isSearching == true) return
        locationPoint = Point.fromLngLat(location.longitude, location.latitude)
        refreshLocation()
    }

    private fun refreshLocation() {
        val point = locationPoint
        val feature = point?.let { Feature.fromGeometry(it) }
        // The heading is attached only when a fix exists; a heading that arrives before any fix
        // waits for the next refresh.
        heading?.let { feature?.addNumberProperty("HEADING", it) }
        setSource(SOURCE_LOCATION, listOfNotNull(feature))
        // Shown only when location display is on and a fix exists.
        val visible = isLocationVisible && point != null
        mapView.mapboxMap.getLayer(LAYER_LOCATION)?.visibility(if (visible) Visibility.VISIBLE else Visibility.NONE)
    }

    fun flyToUserAndTarget(user: Point, target: Point) {
        mapView.mapboxMap.flyTo(cameraFor(listOf(user, target), cameraPadding))
    }

    fun fitCameraToUserAndTarget(user: Point, target: Point) {
        mapView.mapboxMap.setCamera(cameraFor(listOf(user, target), cameraPadding))
    }

    // ---- camera ----

    fun createCenteredCamera(point: Point): CameraOptions =
        CameraOptions.Builder().center(point).zoom(DEFAULT_ZOOM).padding(cameraPadding).build()

    fun moveCamera(camera: CameraOptions) {
        // Animates or jumps depending on the constructor flag; flyToUserAndTarget and
        // fitCameraToUserAndTarget ignore this flag.
        if (animateCamera) mapView.mapboxMap.flyTo(camera) else mapView.mapboxMap.setCamera(camera)
    }

    fun fitCameraToPointsWithPadding(points: List<Point>, bottomPadding: Double) {
        if (points.isEmpty()) return
        // A 32 dp margin is added to each side. At density 2, with a 112 px top inset and 100 px
        // bottom padding, the insets become 176 at the top, 64 at each side and 164 at the bottom.
        val margin = 32 * context.resources.displayMetrics.density.toDouble()
        val padding = EdgeInsets(cameraPadding.top + margin, margin, bottomPadding + margin, margin)
        moveCamera(cameraFor(points, padding))
    }

    fun moveCameraToShowAll(items: List<AssetListItem>, padding: EdgeInsets?) {
        // Uses isShownOnMap, so items lying on a zero latitude or longitude are left out of the
        // framing.
        val points = items.filter { it.isShownOnMap }.map { Point.fromLngLat(it.location.longitude, it.location.latitude) }
        if (points.isNotEmpty()) moveCamera(cameraFor(points, padding ?: cameraPadding))
    }

    fun moveCameraToJobs(jobs: List<AssetResult>, padding: EdgeInsets?) {
        val points = jobs.filter { it.location != null }.map { Point.fromLngLat(it.location.longitude, it.location.latitude) }
        if (points.isNotEmpty()) moveCamera(cameraFor(points, padding ?: cameraPadding))
    }

    /** A single point is centred at the default zoom rather than zoomed in all the way. */
    private fun cameraFor(points: List<Point>, padding: EdgeInsets): CameraOptions =
        if (points.distinct().size == 1) CameraOptions.Builder().center(points[0]).zoom(DEFAULT_ZOOM).padding(padding).build()
        else mapView.mapboxMap.cameraForCoordinates(points, padding, null, null)

    // ---- taps ----

    private fun onMapClick(point: Point): Boolean {
        // A pending query takes the tap first and is cleared before it runs, so a callback that
        // sets a new query keeps it.
        queryCallback?.let {
            queryCallback = null
            it.onQuery(point, locationPoint)
            return true
        }
        // While measuring, taps never select markers.
        if (hostListener != null) {
            addMeasurePoint(point)
            return true
        }
        // The tap becomes a square reaching slop pixels each way around its screen pixel, so
        // markers slightly off the finger still count.
        val pixel = mapView.mapboxMap.pixelForCoordinate(point)
        // At density 3 the slop is 48 px, giving a 96 px square.
        val slop = TAP_SLOP_DP * context.resources.displayMetrics.density
        val box = ScreenBox(ScreenCoordinate(pixel.x - slop, pixel.y - slop), ScreenCoordinate(pixel.x + slop, pixel.y + slop))
        // Only the selected-collection, composite collection and job layers are searched; the
        // result arrives asynchronously and the first mapped hit is used.
        mapView.mapboxMap.queryRenderedFeatures(
            RenderedQueryGeometry(box),
            RenderedQueryOptions(listOf("LAYER_COLLECTION_SELECTED", "LAYER_COLLECTIONS_COMPOSITE", LAYER_JOBS), null)
        ) { result ->
            val feature = result.value.orEmpty().map(QueriedFeatureMapper).firstOrNull()
            onFeatureTapped(feature)
        }
        // The tap is always reported as handled, even while the query is still running.
        return true
    }

    private fun onFeatureTapped(feature: Feature?) {
        val uuid = feature?.getStringProperty("COLLECTION_UUID")
        // A feature that has a job id but no collection id is a job marker.
        if (feature != null && feature.hasProperty("JOB_UUID") && uuid == null) {
            selectJob(feature.getStringProperty("JOB_UUID"))
            return
        }
        // The card callback fires only when toggleSelection returns true; otherwise the selection
        // is reset and the card dismissed.
        if (uuid != null && featureStore.toggleSelection(uuid)) {
            val location = feature.geometry() as Point
            callbacks?.onDotSelected(
                feature.getStringProperty("TITLE"), feature.getStringProperty("SUBTITLE"), uuid,
                feature.getBooleanProperty("SYNCED"), feature.getBooleanProperty("VALID"),
                GeoJsonFeatures.getStatus(feature), location.latitude(), location.longitude()
            )
        } else {
            featureStore.resetSelection()
            callbacks?.onMapCardDismissed()
        }
    }

    private fun selectJob(jobUuid: String?) {
        // Only the matching job keeps the selected property, and every other job has it removed.
        jobFeatures.forEach { job ->
            if (job.getStringProperty("JOB_UUID") == jobUuid) job.addBooleanProperty("PROP_SELECTED", true)
            else job.removeProperty("PROP_SELECTED")
        }
        // The job features are changed in place, so the source must be set again for the map to
        // show the change.
        refreshJobs()
    }

    private fun setSource(sourceId: String, features: List<Feature>) {
        // The update runs in getStyle's callback; a source missing from the style is skipped by
        // the safe cast.
        mapView.mapboxMap.getStyle { style ->
            (style.getSource(sourceId) as? GeoJsonSource)?.featureCollection(FeatureCollection.fromFeatures(features))
        }
    }

    companion object {
        /** Offset of the invalid-job badge from the job marker, in pixels. */
        const val iconOffset = 12
        const val negativeIconOffset = -iconOffset

        /**
         * Zoom used whenever the camera centres on a single point.
         */
        private const val DEFAULT_ZOOM = 16.0
        private const val TAP_SLOP_DP = 16f

        private const val SOURCE_JOBS = "SOURCE_JOBS"
        private const val SOURCE_MEASURE = "SOURCE_MEASURE"
        private const val SOURCE_TARGET = "SOURCE_TARGET"
        private const val SOURCE_LOCATION = "SOURCE_LOCATION"
        const val LAYER_JOBS = "LAYER_JOBS"
        const val LAYER_JOBS_UNSYNCED = "LAYER_JOBS_UNSYNCED"
        private const val LAYER_JOBS_INVALID = "LAYER_JOBS_INVALID"
        private const val LAYER_COLLECTIONS_INVALID = "LAYER_COLLECTIONS_INVALID"
        private const val LAYER_MEASURE_LINE = "LAYER_MEASURE_LINE"
        private const val LAYER_MEASURE_POINTS = "LAYER_MEASURE_POINTS"
        private const val LAYER_TARGET = "LAYER_TARGET"
        private const val LAYER_LOCATION = "LAYER_LOCATION"
    }
}
