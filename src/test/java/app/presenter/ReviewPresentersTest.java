package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.norvatra.dragon.dto.CameraCalibrationData;
import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;
import com.norvatra.dragon.model.DetailedDeviceInfo;
import com.norvatra.dragon.model.localStorage.DeviceInfoSource;
import com.norvatra.dragon.model.localStorage.ImageFileStorage;
import com.norvatra.dragon.model.localStorage.LocalStorageImpl;
import com.norvatra.dragon.model.localStorage.SQLiteDatabaseStorage;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.model.localStorage.UserPreferenceStore;

import data.Repository;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sqlite.CorruptionHandler;
import sqlite.DatabaseHelper;

/**
 * The review presenters read the stored shots through the request runner and hand the screen the
 * measurement and the result: sag from three shots, point-to-point from two.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewPresentersTest {
    private final Map<String, Object[]> calls = new HashMap<>();
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private EventBus bus;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        helper = new DatabaseHelper(context, context.getFilesDir().getPath(), new CorruptionHandler());
        database = helper.getWritableDatabase();
        bus = EventBus.builder().build();
        new Repository(bus, new LocalStorageImpl(new SQLiteDatabaseStorage(database), new ImageFileStorage(context),
                new UserPreferenceStore(context), new Device(), new UpdaterPrefs(context)), null);
    }

    @After
    public void tearDown() {
        helper.close();
    }

    /** Stores a shot of the point (east, north, up) taken from the origin. */
    private String shot(String uuid, double x, double y, double z) {
        double horizontal = Math.hypot(x, y);
        ContentValues capture = new ContentValues();
        capture.put("uuid", uuid);
        capture.put("bearing", Math.atan2(x, y));
        capture.put("pitch", Math.atan2(z, horizontal));
        capture.put("distance", Math.sqrt(x * x + y * y + z * z));
        database.insertOrThrow("capture", null, capture);
        ContentValues raw = new ContentValues();
        raw.put("capture_uuid", uuid);
        raw.put("orientation_yaw", Math.atan2(x, y));
        database.insertOrThrow("capture_raw", null, raw);
        return uuid;
    }

    private <T> T view(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.put(method.getName(), args);
            return method.getReturnType() == boolean.class ? false : null;
        }));
    }

    private Object[] awaitCall(String name) throws InterruptedException {
        for (int i = 0; i < 500 && !calls.containsKey(name); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(name + " was not called", calls.get(name));
        return calls.get(name);
    }

    @Test
    public void sagOfAHangingWireFromThreeShots() throws InterruptedException {
        double a = 20, rise = a * Math.cosh(10 / a) - a;
        ArrayList<String> shots = new ArrayList<>(Arrays.asList(
                shot("a", -10, 12, 8 + rise), shot("b", 10, 12, 8 + rise), shot("c", 0, 12, 8)));
        SagView.Listener screen = view(SagView.Listener.class);
        SagPresenter presenter = new SagPresenter(screen, bus, "collection-1", "sag", shots, null);
        presenter.onStart();
        presenter.onResume();

        assertEquals(rise, (double) awaitCall("showLength")[0], 0.01);
        presenter.showNoteField(true);
        Object[] result = awaitCall("addSag");
        assertEquals("sag", result[0]);
        assertEquals(shots, result[1]);
        assertEquals(rise, (double) result[2], 0.01);
    }

    @Test
    public void pointToPointFromTwoShots() throws InterruptedException {
        ArrayList<String> shots = new ArrayList<>(Arrays.asList(shot("a", 0, 10, 2), shot("b", 10, 10, 5)));
        PointToPointView.Callbacks screen = view(PointToPointView.Callbacks.class);
        PointToPointPresenter presenter = new PointToPointPresenter(screen, bus, "collection-1", "span", shots, null);
        presenter.onStart();
        presenter.onResume();

        assertEquals(Math.sqrt(109), (double) awaitCall("showBearing")[0], 1e-6);
        assertEquals(10, (double) awaitCall("showDistance")[0], 1e-6);
        assertEquals(3, (double) awaitCall("showHeading")[0], 1e-6);
        presenter.showNoteField(true);
        Object[] result = awaitCall("addMeasurement");
        assertEquals("a", result[1]);
        assertEquals("b", result[2]);
        assertEquals(Math.PI / 2, ((GSONPointToPointMeasurement) result[3]).getBearing(), 1e-6);
    }

    @Test
    public void spanHeightIsTheRiseBetweenTwoShots() throws InterruptedException {
        ArrayList<String> shots = new ArrayList<>(Arrays.asList(shot("wire", 0, 15, 9), shot("ground", 0, 14, -1.5)));
        MeasurementContract.View2 screen = view(MeasurementContract.View2.class);
        VerticalDistancePresenter presenter = new VerticalDistancePresenter(screen, bus, "collection-1", "height", shots, null);
        presenter.onStart();
        presenter.onResume();

        assertEquals(-10.5, (double) awaitCall("showDistance")[0], 1e-6);
        presenter.showNoteField(true);
        assertEquals(-10.5, ((GSONPointToPointMeasurement) awaitCall("showMeasurement")[3]).getVerticalDistance(), 1e-6);
    }

    @Test
    public void anchorPointToPointKeepsItsPlacement() throws InterruptedException {
        ArrayList<String> shots = new ArrayList<>(Arrays.asList(shot("a", 0, 10, 2), shot("b", 10, 10, 5)));
        PointMeasurementView.PointMeasurementListener screen = view(PointMeasurementView.PointMeasurementListener.class);
        PointToPointMeasurementPresenter presenter = new PointToPointMeasurementPresenter(screen, bus, "collection-1", "anchor",
                shots, null, null, null);
        presenter.onStart();
        presenter.onResume();
        awaitCall("showBearing");
        presenter.setPlacement("pole top");

        presenter.showNoteField(true);
        GSONPointToPointMeasurement measurement = (GSONPointToPointMeasurement) awaitCall("addMeasurement")[3];
        assertEquals("pole top", measurement.getPlacement());
        assertEquals(Math.sqrt(109), measurement.getDistance(), 1e-6);
    }

    @Test
    public void midSpanPairReturnsBothShots() throws InterruptedException {
        ArrayList<String> shots = new ArrayList<>(Arrays.asList("span", "ground"));
        MediaCaptureView screen = view(MediaCaptureView.class);
        ImagePairPresenter presenter = new ImagePairPresenter(screen, bus, "collection-1", "mid span", shots, null);
        presenter.onStart();
        presenter.showNoteField(true);

        Object[] result = awaitCall("showAnnotation");
        assertEquals("mid span", result[0]);
        assertEquals("span", result[1]);
        assertEquals("ground", result[2]);
    }

    @Test
    public void galleryShowsTheCapturesAndReturnsTheChosenOne() throws InterruptedException {
        for (String uuid : Arrays.asList("photo-1", "photo-2")) {
            ContentValues capture = new ContentValues();
            capture.put("uuid", uuid);
            capture.put("type", "image");
            capture.put("zoom", 1.0);
            capture.put("collected_at", 0);
            database.insertOrThrow("capture", null, capture);
        }
        CaptureListView.CaptureListListener screen = view(CaptureListView.CaptureListListener.class);
        ImageLoadPresenter presenter = new ImageLoadPresenter(screen, bus, "photos",
                new ArrayList<>(Arrays.asList("photo-1", "photo-2")), true);
        presenter.onStart();
        presenter.onRestoreState(null);

        List<?> shown = (List<?>) awaitCall("showImages")[0];
        assertEquals(2, shown.size());
        presenter.collectImageUuids(shown.subList(1, 2));
        presenter.onBack();
        assertEquals(Arrays.asList("photo-2"), awaitCall("onImagesSelected")[0]);
    }

    private static class Device implements DeviceInfoSource {
        public String getAppVersion() { return "1.0"; }
        public String getModel() { return "TIGER"; }
        public String getOsVersion() { return "15"; }
        public String getDeviceId() { return "device-1"; }
        public String getSerialNumber() { return "serial-1"; }
        public DetailedDeviceInfo getDetailedDeviceInfo() { return null; }
        public CameraCalibrationData getCameraCalibration() { return null; }
    }
}
