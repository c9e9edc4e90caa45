/*
 * Robolectric tests that drive a DotMapController over a real MapView and check the GeoJSON
 * sources, style layers and images it builds and the callbacks it fires. setUp waits for the
 * map-ready callback, so each test starts with a loaded style. Helpers read a source's features
 * from that style and tap a coordinate at its pixel under the current camera. The shared callback
 * records selections as "title/uuid" and dismissals as "dismissed" in arrival order.
 */
package app.departments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import app.asset.AssetListItem;
import app.asset.AssetResult;
import app.filter.CollectionFilter;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.norvatra.dragon.R;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.ui.FilterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DotMapControllerTest {
    private Context context;
    private MapView mapView;
    private DotMapController controller;
    /**
     * JUnit makes a new test object for each test method, so this list starts empty in every test.
     */
    private final List<String> selected = new ArrayList<>();

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        mapView = new MapView(context);
        // A laid-out size gives the map a viewport for pixel and coordinate conversion; at 800 by
        // 800 the centre pixel is (400, 400).
        mapView.layout(0, 0, 800, 800);
        controller = new DotMapController(context, mapView, false);
        List<DotMapController> ready = new ArrayList<>();
        controller.setMapReadyCallback(ready::add);
        // Idling the main looper runs the queued style load; the assert then requires that the
        // ready callback fired exactly once, with this controller.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(controller), ready);
    }

    private static AssetListItem collection(String uuid, String name, boolean synced, double lat, double lng) {
        // Only uuid, name, the synced flag and the location vary; synced puts 2000 in that
        // position and unsynced puts 0, and the instance id is built from the uuid.
        return new AssetListItem(uuid, null, "form-1", "Pole form", 1, "instance-" + uuid, "job-1", "Job",
                name, synced ? 2000 : 0, new GeographicLocation(lat, lng), 1000, false, true, "Open",
                null, null, null, null, null);
    }

    private Style style() {
        return mapView.getMapboxMap().getStyle();
    }

    private List<Feature> features(String sourceId) {
        return ((GeoJsonSource) style().getStyleSource(sourceId)).getFeatures();
    }

    private void tap(Point point) {
        // The pixel is taken from the current camera, so callers move the camera before tapping.
        ScreenCoordinate pixel = mapView.getMapboxMap().pixelForCoordinate(point);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) pixel.getX(), (float) pixel.getY(), 0));
        // Down and up land on one pixel 50 ms apart, so the gesture reads as a single tap rather
        // than a drag or a long press.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, (float) pixel.getX(), (float) pixel.getY(), 0));
    }

    private final DotMapController.DotsCallback callback = new DotMapController.DotsCallback() {
        @Override
        public void onDotSelected(String title, String subtitle, String collectionUuid, boolean synced,
                                  boolean valid, String status, double latitude, double longitude) {
            selected.add(title + "/" + collectionUuid);
        }

        @Override
        public void onMapItemSelected(String collectionUuid) {
        }

        @Override
        public void onMapCardDismissed() {
            selected.add("dismissed");
        }
    };

    /**
     * Of three jobs only two have a location, so two markers are expected; job-c is unsynced but
     * has no location, so it must not get a dashed marker either.
     */
    @Test
    public void oneMarkerPerLocatedJobWithUnsyncedOnesDashed() {
        AssetResult synced = new AssetResult("job-a", null, "Job A", "form-1", "Form", 1, true, true, new GeographicLocation(45.0, -75.0));
        AssetResult unsynced = new AssetResult("job-b", null, "Job B", "form-1", "Form", 1, false, true, new GeographicLocation(45.001, -75.002));
        AssetResult unlocated = new AssetResult("job-c", null, "Job C", "form-1", "Form", 1, false, true, null);
        List<AssetResult> jobs = Arrays.asList(synced, unsynced, unlocated);

        controller.updateJobs(jobs);
        controller.moveCameraToJobs(jobs, null);

        assertEquals(2, features("SOURCE_JOBS").size());
        Layer dashedLayer = style().getStyleLayer(DotMapController.LAYER_JOBS_UNSYNCED);
        assertEquals(Visibility.VISIBLE, dashedLayer.getVisibility());
        List<String> dashed = new ArrayList<>();
        for (Feature job : features("SOURCE_JOBS")) {
            // The dashed layer's filter and icon expressions are evaluated for each feature at
            // zoom 16, so only features that layer would draw are checked, and each of their icons
            // must be registered in the style.
            if (Boolean.TRUE.equals(dashedLayer.getFilter().evaluate(job, 16.0))) {
                dashed.add(job.getStringProperty("JOB_UUID"));
                Object icon = ((Expression) dashedLayer.getProperties().get("icon-image")).evaluate(job, 16.0);
                assertTrue(style().hasStyleImage((String) icon));
            }
        }
        assertEquals(Collections.singletonList("job-b"), dashed);
    }

    /**
     * Drives the real FilterFragment: the filter starts with all four flags true, and one click on
     * the synced box followed by Done must yield a filter that keeps only the unsynced collection
     * c-2.
     */
    @Test
    public void theFilterHidesWhatItFiltersOut() {
        AssetListItem synced = collection("c-1", "Synced", true, 45.0, -75.0);
        AssetListItem modified = collection("c-2", "Modified", false, 45.01, -75.01);
        List<CollectionFilter> applied = new ArrayList<>();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FilterFragment filter = FilterFragment.newInstance(new CollectionFilter(true, true, true, true), true);
        filter.setListener(new FilterFragment.FilterListener() {
            @Override
            public void onFilterApplied(CollectionFilter collectionFilter) {
                applied.add(collectionFilter);
            }

            @Override
            public void onFilterCancelled() {
            }
        });
        // commitNow attaches the fragment synchronously, so getView is non-null for the clicks
        // below.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, filter).commitNow();

        filter.getView().findViewById(R.id.synced_checkbox).performClick();
        filter.getView().findViewById(R.id.button_done).performClick();
        // applied.get(0) throws if pressing Done did not reach the listener.
        controller.showDots(CollectionFilter.filter(Arrays.asList(synced, modified), applied.get(0)), callback);

        List<Feature> shown = features("SOURCE_DEPARTMENT_COLLECTIONS");
        assertEquals(1, shown.size());
        assertEquals("c-2", shown.get(0).getStringProperty("COLLECTION_UUID"));
        // The marker of the unsynced collection is drawn dashed.
        assertTrue(shown.get(0).getStringProperty("MARKER_ICON").contains("dash"));
        assertTrue(style().hasStyleImage(shown.get(0).getStringProperty("MARKER_ICON")));
    }

    /**
     * Three lines of types gas, fence and dashed, the fence without a colour; the checks expect a
     * red GAS label, only black cross markers, and a dashed stroke for c-3 drawn with a 6 by 3.5
     * dash pattern.
     */
    @Test
    public void aJobsLinesShowWithTheirLineTypes() {
        List<Point> gas = Arrays.asList(Point.fromLngLat(-75.0, 45.0), Point.fromLngLat(-75.0, 45.002));
        List<Point> fence = Arrays.asList(Point.fromLngLat(-75.001, 45.0), Point.fromLngLat(-75.001, 45.002));
        List<Point> dashed = Arrays.asList(Point.fromLngLat(-75.002, 45.0), Point.fromLngLat(-75.002, 45.002));
        controller.moveCamera(controller.createCenteredCamera(Point.fromLngLat(-75.001, 45.001)));

        controller.setLines(Arrays.asList(
                new JobCollectionLine("c-1", "Gas main", "gas", "#FF0000", gas),
                new JobCollectionLine("c-2", "Fence", "fence", null, fence),
                new JobCollectionLine("c-3", "Conduit", "dashed", "#00FF00", dashed)));

        boolean gasLabel = false;
        for (Feature label : features("SOURCE_LINE_LABELS")) {
            // |= keeps the flag true once any label matches both the text and the colour.
            gasLabel |= "GAS".equals(label.getStringProperty("lineLabel")) && "#FF0000".equals(label.getStringProperty("lineColor"));
        }
        assertTrue(gasLabel);
        assertFalse(features("SOURCE_LINE_MARKERS").isEmpty());
        for (Feature marker : features("SOURCE_LINE_MARKERS")) {
            assertEquals("line-marker-cross", marker.getStringProperty("markerIcon"));
            assertEquals("#000000", marker.getStringProperty("lineColor"));
        }
        assertTrue(style().hasStyleImage("line-marker-cross"));
        boolean dashedStroke = false;
        for (Feature stroke : features("SOURCE_LINES")) {
            dashedStroke |= "c-3".equals(stroke.getStringProperty("collectionUuid")) && "dashed".equals(stroke.getStringProperty("strokeId"));
        }
        assertTrue(dashedStroke);
        Layer dashedLayer = style().getStyleLayer("LAYER_LINES_dashed");
        assertEquals(Arrays.asList(6.0, 3.5), dashedLayer.getProperties().get("line-dasharray"));
        assertEquals(Visibility.VISIBLE, dashedLayer.getVisibility());
    }

    /**
     * The first tap on the marker selects it and the second deselects it, so the callback sees one
     * selection and then one dismissal, and the feature loses PROP_SELECTED.
     */
    @Test
    public void tappingTheSelectedMarkerAgainDeselectsItAndDismissesTheCard() {
        AssetListItem pole = collection("c-1", "Pole 12", true, 45.0, -75.0);
        controller.registerGestureListener();
        controller.showDots(Collections.singletonList(pole), callback);
        controller.moveCamera(controller.createCenteredCamera(Point.fromLngLat(-75.0, 45.0)));

        tap(Point.fromLngLat(-75.0, 45.0));
        tap(Point.fromLngLat(-75.0, 45.0));

        assertEquals(Arrays.asList("Pole 12/c-1", "dismissed"), selected);
        assertFalse(controller.getFeatureStore().findFeature("c-1").hasProperty("PROP_SELECTED"));
    }

    /**
     * The first tap only sets a start point, so its result is invalid; the second yields the
     * distance in metres and the bearing from the first point.
     */
    @Test
    public void theMeasureToolGivesDistanceAndBearingBetweenTwoTaps() {
        List<TargetQueryResult.Measurement> results = new ArrayList<>();
        controller.registerGestureListener();
        controller.moveCamera(controller.createCenteredCamera(Point.fromLngLat(-75.0, 45.0)));
        controller.setHostListener(results::add);
        Point from = Point.fromLngLat(-75.0, 45.0);
        // Pixel (400, 200) lies straight above the centre pixel (400, 400) on the 800 by 800 view,
        // so with an unrotated map the expected bearing is about 0 degrees.
        Point to = mapView.getMapboxMap().coordinateForPixel(new ScreenCoordinate(400, 200));

        tap(from);
        tap(to);

        assertEquals(2, results.size());
        assertFalse(results.get(0).isValid());
        assertTrue(results.get(1).isValid());
        // Turf gives kilometres, so multiplying by 1000 compares in metres, within half a metre.
        assertEquals(com.mapbox.turf.TurfMeasurement.distance(from, to) * 1000, results.get(1).distance, 0.5);
        double bearing = results.get(1).bearing;
        // min(b, 360 - b) treats bearings just below 360 as near 0: 359.8 gives 0.2, inside the
        // 0.5 tolerance.
        assertEquals(0.0, Math.min(bearing, 360 - bearing), 0.5);
        assertFalse(controller.hasNoMeasurePoints());
    }

    /**
     * Switching the basemap through the popup menu must load the satellite style and add back the
     * collection markers shown before the switch.
     */
    @Test
    public void theBasemapMenuSwitchesTheStyle() {
        controller.showDots(Collections.singletonList(collection("c-1", "Pole", true, 45.0, -75.0)), callback);
        ImageButton button = new ImageButton(context);
        new MapStyleMenuButton(button, controller);

        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        // Robolectric's shadow hands back the popup's item listener; calling it with the item
        // whose id is SATELLITE's ordinal acts as the user picking that item.
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener()
                .onMenuItemClick(popup.getMenu().findItem(MapStyle.SATELLITE.ordinal()));
        // Idling lets the new style finish loading before its URI and layers are read.
        ShadowLooper.idleMainLooper();

        assertEquals(MapStyle.SATELLITE, controller.getBasemap());
        assertEquals(MapStyle.SATELLITE.getUrl(), style().getStyleURI());
        // The new style shows the markers the old one did.
        assertEquals(1, features("SOURCE_DEPARTMENT_COLLECTIONS").size());
        assertEquals(Visibility.VISIBLE, style().getStyleLayer("LAYER_COLLECTIONS_COMPOSITE").getVisibility());
    }
}
