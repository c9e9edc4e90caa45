/*
 * Checks the job list's map tab against records written straight into the app's local storage. The
 * records are a user, a department, a form, a job, two poles of which only one is located, a
 * calibration, and one capture with its image and thumbnail. All writes are made before the main
 * screen starts. The test then selects the second tab and reads the map's GeoJSON source for
 * markers. It taps the located pole at the pixel of its coordinate, then checks the marker's
 * selected flag, the card's title and the thumbnail's size.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONRawLaser;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.CaptureRaw;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.Point3D;
import com.norvatra.dragon.network.TrueSizeCapture;
import com.norvatra.dragon.network.fieldData.TextFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserSettings;

import app.asset.AssetResult;
import launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The job list's map tab on an orca unit, as the main screen hosts it, over the app's own storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JobMapScreenTest {
    /**
     * This uuid links the form setting, the job and both collections.
     */
    private static final String FORM_UUID = "form-rev-1";
    /**
     * Declares a text field pole_number, listed as the label, and a truesizecapture field
     * crossarm_photo. The collection fields below use these same names.
     */
    private static final String FORM_JSON = "{\"version\":\"2\",\"uuid\":\"" + FORM_UUID + "\",\"displayversion\":1,\"rootid\":\"form-root\","
            + "\"form\":{\"type\":\"form\",\"name\":\"pole\",\"displayname\":\"Pole\",\"cloneable\":\"none\",\"collector\":\"all\","
            + "\"schema\":{\"label\":[\"pole_number\"],\"fields\":["
            + "{\"type\":\"text\",\"name\":\"pole_number\",\"displayname\":\"Pole number\",\"cloneable\":\"none\",\"collector\":\"all\",\"title\":true,\"providers\":[{\"type\":\"manual\"}]},"
            + "{\"type\":\"truesizecapture\",\"name\":\"crossarm_photo\",\"displayname\":\"Crossarm\",\"cloneable\":\"none\",\"collector\":\"all\",\"providers\":[{\"type\":\"truesize\"}]}"
            + "]}}}";

    private final Host host = new Host();

    @Test
    public void selectingAMarkerSelectsItAndOpensTheMapCardWithItsThumbnail() {
        Context app = host.start();
        LocalStorage local = DragonApplication.getComponent(app).getLocalStorage();
        // The user is saved under Host.USER, the same name the department list is saved under just
        // below.
        local.setCurrentUser(new User("u-1", Host.USER, "token", new UserSettings(null)));
        local.saveListItems(Host.USER, Collections.singletonList(new Department("d-1", "North", Collections.emptyList())));
        local.setCurrentDepartment("d-1");
        // Stores the form under its uuid with the root id that matches "rootid" in FORM_JSON.
        local.saveSetting(FORM_UUID, FORM_JSON, "Pole", 1, "form-root", "form-web-1");
        // The job sits in department d-1 and uses the form, and its uuid is the parent of both
        // collections. Its name "Pole run" is the first half of the card title checked below.
        AssetResult job = local.createAssetRecord("job-1", null, "Pole run", FORM_UUID, "Pole", "d-1");
        // A located pole with its crossarm photographed, stored as the capture screen stores it.
        Collection pole = new Collection("c-1", job.getUuid(), FORM_UUID, false, true);
        pole.setTitle("P12");
        pole.getFields().add(new TextFieldData("pole_number", "P12"));
        // The photo field holds capture id cap-1, which is the id the capture, image and thumbnail
        // below are saved under.
        pole.getFields().add(new TrueSizeFieldData("crossarm_photo", Collections.singletonList("cap-1")));
        pole.setLocation(new GSONGeographicLocation(45.0, -75.0, 80.0, 1f));
        local.saveCollection(pole);
        // A pole saved before any fix is stored at 0, 0: it gets no marker and the camera stays on the located one.
        local.saveCollection(new Collection("c-2", job.getUuid(), FORM_UUID, false, true));
        // Saved as cal-1, the id the capture refers to through new Id("cal-1").
        local.saveCalibration(new Calibration("cal-1", "device-1", "SN-1", 640.0, 480.0,
                0.01, 0.002, 0.0, 1450.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
        CaptureRaw raw = new CaptureRaw(new GSONRawLaser(12.5, 0.0, false), "good", 1.5, 48.0, "high",
                new Point3D(0.0, 0.0, 9.8), new Point3D(0.0, 0.0, 0.0), new Point3D(20.0, 0.0, 40.0), 2.0, 0.5, 90.0,
                new GpsProvider("ublox", "3d", 1.2, 30.0f, new Date()),
                new DeviceProvider("serial-1", "device-1", "15", "1.0", "u-100", "d-north"));
        // Stores the capture under collection c-1, the located pole.
        local.saveCapture("c-1", new TrueSizeCapture("cap-1", null, new Date(), 1f, 12.5, null, null, raw, new Id("cal-1"), null));
        // A 48 by 32 blue bitmap, compressed to JPEG at quality 90. The same bytes are saved as
        // the image and as the thumbnail, and the card's bitmap must come out at 48 by 32.
        Bitmap photo = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        local.saveImage("cap-1", jpeg.toByteArray());
        local.saveThumbnail("cap-1", 256f, jpeg.toByteArray());

        app.startActivity(new Intent(app, MainFragmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MainFragmentActivity main = host.runUntilShowing(MainFragmentActivity.class);
        // The tab layout may be missing, or not yet have both tabs, while the main screen builds.
        // The test waits for two tabs before selecting index 1.
        host.runUntil(() -> main.findViewById(R.id.tab_layout) != null
                && ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount() == 2, Duration.ofSeconds(10));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        MapView mapView = main.findViewById(R.id.mapView);
        // Waits for markers in the source and for the map to have a width, because the tap below
        // turns a coordinate into a pixel.
        host.runUntil(() -> !markers(mapView).isEmpty() && mapView.getWidth() > 0, Duration.ofSeconds(20));
        // c-1 gives the one marker; c-2, stored at 0, 0, gives none.
        assertEquals(1, markers(mapView).size());
        // The camera is centred on the located pole's latitude, 45, not on 0.
        assertEquals(45.0, mapView.getMapboxMap().getCameraState().getCenter().latitude(), 1e-6);

        // Point.fromLngLat takes longitude first, so this is the pole at latitude 45, longitude
        // -75.
        tap(mapView, Point.fromLngLat(-75.0, 45.0));

        // Waits until the card's thumbnail view exists and holds a decoded BitmapDrawable.
        host.runUntil(() -> main.findViewById(R.id.iv_thumbnail) != null
                && ((ImageView) main.findViewById(R.id.iv_thumbnail)).getDrawable() instanceof BitmapDrawable, Duration.ofSeconds(20));
        ImageView thumbnail = main.findViewById(R.id.iv_thumbnail);
        View card = main.findViewById(R.id.popup_container);

        // After the tap, the only marker carries PROP_SELECTED set to true.
        assertTrue(markers(mapView).get(0).getBooleanProperty("PROP_SELECTED"));
        assertEquals(View.VISIBLE, card.getVisibility());
        // The title is the job name and the collection title joined by " - ".
        assertEquals("Pole run - P12", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(48, shown.getWidth());
        assertEquals(32, shown.getHeight());
    }

    /**
     * Returns an empty list while the style or the source is missing, so the runUntil checks can
     * poll before the map has loaded.
     */
    private static List<Feature> markers(MapView mapView) {
        if (mapView.getMapboxMap().getStyle() == null) {
            return Collections.emptyList();
        }
        GeoJsonSource source = (GeoJsonSource) mapView.getMapboxMap().getStyle().getStyleSource("SOURCE_DEPARTMENT_COLLECTIONS");
        return source == null ? Collections.emptyList() : source.getFeatures();
    }

    /**
     * A down and an up event at the same pixel, 50 ms apart, are dispatched to the map as a single
     * tap.
     */
    private static void tap(MapView mapView, Point point) {
        ScreenCoordinate pixel = mapView.getMapboxMap().pixelForCoordinate(point);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) pixel.getX(), (float) pixel.getY(), 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, (float) pixel.getX(), (float) pixel.getY(), 0));
    }
}
