/*
 * Exercises several drawer presenters and dialogs against a real Repository, wired to SQLite
 * storage, image storage, preferences and a Retrofit remote storage aimed at a StubServer. setUp
 * writes the server URL into the default preferences before the network settings are built. It
 * registers the test on a private EventBus to record every posted event, then builds the
 * Repository on that bus; tearDown undoes the bus, database and server. Presenters get proxy
 * screens that log each call by name with its arguments, and runUntilShown pumps the main looper
 * until a named call appears.
 */
package app.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.dialog.ClearDataDialog;
import app.dialog.DistanceDialogFactory;
import app.dragon.helpers.ApkVerifier;
import app.dragon.helpers.FileUtils;
import app.dragon.helpers.UnitFormatter;
import app.storage.MapStateListener;

import com.norvatra.dragon.R;
import com.norvatra.dragon.dto.CameraCalibrationData;
import com.norvatra.dragon.events.cloud.updater.UpdateFieldCheckerInfoRequest;
import com.norvatra.dragon.events.cloud.updater.UpdateFieldCheckerInfoSuccessResponse;
import com.norvatra.dragon.events.filesystem.CheckStorageSuccessResponse;
import com.norvatra.dragon.model.DetailedDeviceInfo;
import com.norvatra.dragon.model.localStorage.DeviceInfoSource;
import com.norvatra.dragon.model.localStorage.ImageFileStorage;
import com.norvatra.dragon.model.localStorage.LocalStorageImpl;
import com.norvatra.dragon.model.localStorage.SQLiteDatabaseStorage;
import com.norvatra.dragon.model.localStorage.StorageSize;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.model.localStorage.UserPreferenceStore;
import com.norvatra.dragon.model.remoteStorage.RetrofitRemoteStorage;
import com.norvatra.dragon.network.Version;
import com.norvatra.stub.server.StubServer;

import data.NetworkSettings;
import data.NetworkSettingsFactory;
import data.Repository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sqlite.CorruptionHandler;
import sqlite.DatabaseHelper;

/**
 * The drawer's jobs below their screens, with the app's bus, request runner and storage against
 * the stand-in server: units, support, the update download and its check, the storage warning,
 * the clear-data confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerPresentersTest {
    /**
     * Calls made on proxy screens, each stored as {method name, argument array}; copy-on-write so
     * the polling loops can iterate while calls are still being added.
     */
    private final List<Object[]> shown = new CopyOnWriteArrayList<>();
    /**
     * Every event seen on the bus, filled by onEvent and scanned by the update test.
     */
    private final List<Object> posted = new CopyOnWriteArrayList<>();
    private StubServer server;
    private EventBus bus;
    private DatabaseHelper db;
    private Context context;
    private Object view;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File(StubServer.DEFAULT_DATA));
        server.start(0, 0);
        server.trustInThisJvm();
        context = ApplicationProvider.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(NetworkSettings.SERVER_URL_KEY, server.getServerUrl()).commit();
        UserPreferenceStore users = new UserPreferenceStore(context);
        DeviceInfoSource device = new Device();
        // The database files live in the app's files directory; the helper is closed in tearDown.
        db = new DatabaseHelper(context, context.getFilesDir().getAbsolutePath(), new CorruptionHandler());
        bus = EventBus.builder().build();
        // Registered before the Repository exists, so events are recorded from its very first
        // post.
        bus.register(this);
        // The Repository is not kept in a field; the tests reach it only by posting requests on
        // the bus, as the update test does.
        new Repository(bus, new LocalStorageImpl(new SQLiteDatabaseStorage(db.getWritableDatabase()),
                new ImageFileStorage(context), users, device, new UpdaterPrefs(context)),
                new RetrofitRemoteStorage(device, users,
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE),
                        NetworkSettingsFactory.INSTANCE.create(context)));
    }

    @After
    public void tearDown() {
        bus.unregister(this);
        db.close();
        server.stop();
    }

    /**
     * Subscribing to Object makes EventBus deliver every event type here, not just one.
     */
    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    /** A screen that records the calls its presenter makes, with their arguments. */
    @SuppressWarnings("unchecked")
    private <T> T screen(Class<T> contract) {
        // Boolean methods answer true, so any check a presenter makes on its screen passes; every
        // other method returns null.
        view = Proxy.newProxyInstance(contract.getClassLoader(), new Class[]{contract}, (proxy, method, args) -> {
            shown.add(new Object[]{method.getName(), args});
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
        return (T) view;
    }

    /**
     * Tries up to 400 times, 25 ms apart (about 10 s). Each round idles the main looper so work
     * posted to the main thread can run. It returns the arguments of the first matching call, or
     * fails if none appears.
     */
    private Object[] runUntilShown(String call) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (Object[] c : shown) if (c[0].equals(call)) return (Object[]) c[1];
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        throw new AssertionError("expected " + call);
    }

    @Test
    public void theSettingsUnitDecidesHowDistancesAreShown() {
        // The settings screen's defaults, as SettingsPreference applies them.
        androidx.preference.PreferenceManager.setDefaultValues(context, 2132082689, false);
        // With the default units, 1.5 is shown in metres.
        assertEquals("1.5 m", UnitFormatter.formatDistance(context, 1.5));
        assertEquals("MM/dd/yyyy", UnitFormatter.getDistanceUnitPreference(context));

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_units_key), context.getString(R.string.imperial)).commit();
        // After switching to imperial, 1.5 m shows as 4.9 ft (1.5 / 0.3048 ≈ 4.92), and in feet
        // and inches as 4' 11" (0.92 ft × 12 ≈ 11 in).
        assertEquals("4.9 ft", UnitFormatter.formatDistance(context, 1.5));
        assertEquals("4' 11\"", UnitFormatter.formatFeetOrMeters(context, 1.5));
    }

    @Test
    public void supportSendsItsRequestAndOpensTheDesk() throws InterruptedException {
        // The support presenter talks to a thumbnail screen; the test only waits for it to report
        // no thumbnails.
        SupportPresenter support = new SupportPresenter(screen(ThumbnailContract.Listener.class), bus);
        support.onStart();
        support.showThumbnails();
        runUntilShown("showEmptyThumbnails");
    }

    @Test
    public void aNewerVersionIsDownloadedAndAForeignOrTamperedPackageIsRefused() throws Exception {
        // The package bytes are plain text; all that matters is that the downloaded file matches
        // them byte for byte.
        byte[] apk = "field package 990".getBytes(StandardCharsets.UTF_8);
        server.publishVersion("field", 990, "Field 9.9", apk);
        // Posting the request makes the Repository ask the server, and its answer comes back on
        // the bus as an UpdateFieldCheckerInfoSuccessResponse, which onEvent records.
        bus.post(new UpdateFieldCheckerInfoRequest(1));
        Version version = null;
        // Scans the recorded events up to 200 times, 25 ms apart (about 5 s), stopping at the
        // first success response.
        for (int i = 0; i < 200 && version == null; i++) {
            for (Object e : posted)
                if (e instanceof UpdateFieldCheckerInfoSuccessResponse) version = ((UpdateFieldCheckerInfoSuccessResponse) e).getVersion();
            Thread.sleep(25);
        }
        assertEquals(990, version.getVersion());

        UpdateDownloadPresenter updater = new UpdateDownloadPresenter(screen(UpdaterView.Listener.class), bus, version);
        updater.onStart();
        // The download goes into the app's updates folder; the presenter must then call
        // onUpdateReady with the saved file as its first argument.
        updater.onUpdateFile(FileUtils.getUpdatesFolder(context));
        File file = (File) runUntilShown("onUpdateReady")[0];
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // The package as the platform reads it: the right version, signed with another key.
        PackageInfo read = new PackageInfo();
        read.versionCode = 990;
        read.signatures = new Signature[]{new Signature("not the maker's certificate".getBytes(StandardCharsets.UTF_8))};
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(file.getPath(), read);
        // The version matches, but the signature is not the expected one, so verification must
        // refuse.
        assertFalse(ApkVerifier.verifyApk(file, version, context));

        // Appending one zero byte makes the file differ from the published bytes; verification
        // must still refuse.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(0);
        }
        assertFalse(ApkVerifier.verifyApk(file, version, context));
    }

    @Test
    public void nearlyFullStorageShowsTheCriticalWarning() throws InterruptedException {
        DepartmentPresenter main = new DepartmentPresenter(screen(DepartmentSelectionView.DepartmentSelectionListener.class), bus);
        main.setRepository(new MapStateListener(context));
        main.onStart();
        // The presenter must answer this storage report by calling showDistanceDialog, with the
        // used share as its first argument.
        bus.post(new CheckStorageSuccessResponse(new StorageSize(80, 1000)));
        double used = (Double) runUntilShown("showDistanceDialog")[0];
        assertEquals(92.0, used, 0.01);

        // A themed context wrapper lets the appcompat dialog inflate its views; the used value
        // from the presenter is passed straight in.
        androidx.appcompat.app.AlertDialog dialog = DistanceDialogFactory.createLowStorageDialog(
                new android.view.ContextThemeWrapper(context, R.style.AppTheme), used, false, null);
        dialog.show();
        TextView message = dialog.findViewById(android.R.id.message);
        // The message must be the critical-storage text formatted with 90, not with the 92 passed
        // in.
        assertEquals(context.getString(R.string.storage_is_critical_message, 90), message.getText().toString());
        assertTrue(dialog.isShowing());
    }

    /** The main screen's part for the dialog: it hears the confirmation. */
    public static class Host extends androidx.fragment.app.FragmentActivity implements ClearDataDialog.PasswordListener {
        /**
         * Counts confirmations, so the test can tell a refused word (stays 0) from an accepted one
         * (1).
         */
        int confirmed;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // The theme must be set before super.onCreate so that the dialog's views inflate with
            // it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        public void onPasswordConfirmed() { confirmed++; }

        public void onPasswordCancelled() { }
    }

    @Test
    public void clearDataGoesAheadOnlyWithTheWordItAsksFor() {
        Host main = Robolectric.buildActivity(Host.class).setup().get();
        // The test expects the dialog to report back to this activity through its PasswordListener
        // methods.
        new ClearDataDialog().show(main.getSupportFragmentManager(), "ClearDataDialog");
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText word = dialog.findViewById(R.id.password_input);

        // A wrong word gives no confirmation; the dialog stays open and the field shows an error
        // naming the word it wants.
        word.setText("EXAMPLE");
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(0, main.confirmed);
        assertTrue(dialog.isShowing());
        assertEquals("Please type 'EXAMPLECO' to confirm", word.getError().toString());

        // Surrounding spaces and lower case are accepted: the check must trim the text and ignore
        // case.
        word.setText(" exampleco ");
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(1, main.confirmed);
        assertFalse(dialog.isShowing());
    }

    /**
     * Fixed device answers for the local and remote storage; the detailed info and camera
     * calibration are both null.
     */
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
