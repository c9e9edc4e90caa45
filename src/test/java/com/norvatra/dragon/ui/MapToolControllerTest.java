package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.departments.DotMapController;
import app.dragon.helpers.UnitFormatter;

import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.turf.TurfMeasurement;
import com.norvatra.dragon.R;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.ui.modal.MapToolModal;
import com.norvatra.dragon.ui.views.CollapsibleSidebar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MapToolControllerTest {

    @Test
    public void navigatingToATargetShowsBearingAndDistanceFromTheDevicePosition() {
        Context context = ApplicationProvider.getApplicationContext();
        MapView mapView = new MapView(context);
        mapView.layout(0, 0, 800, 800);
        DotMapController map = new DotMapController(context, mapView);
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

        // Target 100 m east of the device.
        Point device = Point.fromLngLat(-75.0, 45.0);
        Point target = TurfMeasurement.destination(device, 100, 90, "meters");
        tool.setTargetLocation(target.latitude(), target.longitude());
        tool.onLocationChanged(new GeographicLocation(device.latitude(), device.longitude(), 80.0, 2.0f));

        ViewGroup content = modal.findViewById(R.id.content);
        ViewGroup topRow = (ViewGroup) content.getChildAt(0);
        TextView arrow = topRow.getChildAt(0).findViewById(R.id.value);
        ViewGroup targetRow = (ViewGroup) topRow.getChildAt(1);
        ViewGroup detailRow = (ViewGroup) content.getChildAt(2);

        assertEquals(View.VISIBLE, modal.getVisibility());
        assertEquals(90f, arrow.getRotation(), 0.5f);
        assertEquals(UnitFormatter.formatDistance(context, TurfMeasurement.distance(device, target) * 1000),
                ((TextView) targetRow.getChildAt(1)).getText().toString());
        assertEquals("E", ((TextView) detailRow.getChildAt(2)).getText().toString());
        // The target is marked on the map.
        assertEquals(target, ((com.mapbox.maps.extension.style.sources.generated.GeoJsonSource) mapView.getMapboxMap()
                .getStyle().getStyleSource("SOURCE_TARGET")).getFeatures().get(0).geometry());
    }
}
