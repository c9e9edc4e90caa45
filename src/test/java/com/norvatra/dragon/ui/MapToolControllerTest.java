/*
 * Checks that MapToolController, once given a target, shows the bearing and distance from the
 * device's reported position and marks the target on the map. The test builds a MapView with
 * DotMapController and wires a GpsLocationListener by hand through GpsListenerMembersInjector,
 * using an OrcaDeviceProfile. It then reports one fix at 45, -75 from the test device. The
 * controller and its modal are created only after that fix has been delivered. The GPS listener
 * and device are shut down before the modal's rows are read, so the values shown rest on the
 * position reported earlier.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.departments.DotMapController;
import app.device.DeviceProfile;
import app.device.OrcaDeviceProfile;
import app.dragon.helpers.UnitFormatter;
import app.sensor.GpsListenerMembersInjector;
import app.sensor.GpsLocationListener;

import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.turf.TurfMeasurement;
import com.norvatra.dragon.DeviceTestApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.ui.modal.MapToolModal;
import com.norvatra.dragon.ui.views.CollapsibleSidebar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.device.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class)
public class MapToolControllerTest {

    @Test
    public void navigatingToATargetShowsBearingAndDistanceFromTheDevicePosition() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = screen;
        MapView mapView = new MapView(context);
        screen.setContentView(mapView);
        // Gives the map a nonzero 800 × 800 size so it can lay out and draw.
        mapView.layout(0, 0, 800, 800);
        DotMapController map = new DotMapController(context, mapView);
        // Runs the work the map and its controller posted while they were set up.
        ShadowLooper.idleMainLooper();

        // The GNSS receiver stand-in reports its fix through the GPS session, as on the unit.
        DeviceStandIn device = ((DeviceTestApplication) context.getApplicationContext()).device();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        DeviceProfile profile = new OrcaDeviceProfile();
        GpsLocationListener gps = new GpsLocationListener(context, EventBus.getDefault(), true, false);
        // These three setters supply, by hand, the location manager, service starter and location
        // registrar the listener needs before start().
        GpsListenerMembersInjector.setLocationManager(gps, locationManager);
        GpsListenerMembersInjector.setServiceStarter(gps, profile);
        GpsListenerMembersInjector.setRegistrar(gps, profile.createLocationProvider(locationManager));
        // Started before the fix is reported, so the listener is registered when the report
        // arrives.
        gps.start();
        device.gnss().setPosition(45.0, -75.0, 80.0);
        device.gnss().setFixQuality(1);
        device.gnss().report(((DeviceTestApplication) context.getApplicationContext()).platformGps(), System.currentTimeMillis());
        // Delivers the reported fix through the listener before the tool exists.
        ShadowLooper.idleMainLooper();

        MapToolModal modal = new MapToolModal(context, null);
        MapToolController tool = new MapToolController(context, modal, new CollapsibleSidebar(context, null),
                new View(context), new ImageButton(context), new View(context), new MapToolController.Listener() {
                    @Override public void onStarted() { }
                    @Override public void onCleared() { }
                    @Override public void onReset() { }
                    @Override public void onToggled() { }
                });
        tool.setMapScreen(map);

        // A target 100 m east of the device.
        Point devicePoint = Point.fromLngLat(-75.0, 45.0);
        // Bearing 90 degrees is due east, so the target is 100 m east of the device at the same
        // latitude.
        Point target = TurfMeasurement.destination(devicePoint, 100, 90, "meters");
        tool.setTargetLocation(target.latitude(), target.longitude());
        // Shutting down here means no later fix can change what the modal shows.
        gps.onDestroy();
        device.close();

        // The rows are found by position in the modal's layout: content child 0 is the top row and
        // child 2 is the detail row. In the top row, child 0 holds the arrow and child 1 is the
        // target row.
        ViewGroup content = modal.findViewById(R.id.content);
        ViewGroup topRow = (ViewGroup) content.getChildAt(0);
        TextView arrow = topRow.getChildAt(0).findViewById(R.id.value);
        ViewGroup targetRow = (ViewGroup) topRow.getChildAt(1);
        ViewGroup detailRow = (ViewGroup) content.getChildAt(2);
        assertEquals(View.VISIBLE, modal.getVisibility());
        // A target due east gives an arrow turned 90 degrees, within half a degree.
        assertEquals(90f, arrow.getRotation(), 0.5f);
        // TurfMeasurement.distance returns kilometres by default, so the value is multiplied by
        // 1000 to give about 100 m before formatting.
        assertEquals(UnitFormatter.formatDistance(context, TurfMeasurement.distance(devicePoint, target) * 1000),
                ((TextView) targetRow.getChildAt(1)).getText().toString());
        // The compass letter for a bearing of 90 degrees.
        assertEquals("E", ((TextView) detailRow.getChildAt(2)).getText().toString());
        // The target is marked on the map.
        assertEquals(target, ((GeoJsonSource) mapView.getMapboxMap().getStyle()
                .getStyleSource("SOURCE_TARGET")).getFeatures().get(0).geometry());
    }
}
