/*
 * Checks the decisions made at start-up through the presenters of the splash, sign-in and main
 * screens. Each test wires a StubServer, SQLite storage and its own bus through a Repository. The
 * presenters get proxy screens that append each called method's name to one shared list.
 * runUntilShown then pumps the main looper until an expected name appears. Tests clear that list
 * between phases, so each wait sees only calls made after the clear.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.auth0.android.result.Credentials;
import com.google.gson.JsonObject;
import com.norvatra.dragon.model.localStorage.DeviceInfoSource;
import com.norvatra.dragon.model.localStorage.ImageFileStorage;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.localStorage.LocalStorageImpl;
import com.norvatra.dragon.model.localStorage.SQLiteDatabaseStorage;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.model.localStorage.UserPreferenceStore;
import com.norvatra.dragon.model.remoteStorage.RetrofitRemoteStorage;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.model.DetailedDeviceInfo;
import com.norvatra.dragon.dto.CameraCalibrationData;
import com.norvatra.stub.server.StubServer;

import data.NetworkSettings;
import data.NetworkSettingsFactory;
import data.Repository;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sqlite.CorruptionHandler;
import sqlite.DatabaseHelper;

/**
 * The start's decisions, through the presenters of the splash, sign-in and main screens with the
 * app's bus, request runner and storage against the stand-in server: which screen follows the
 * splash, what signing in leads to, and which tabs a department's tokens give.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPresentersTest {
    private static final String USER = "field.user@example.com";

    /**
     * Names of calls on all proxy screens, in call order; copy-on-write because presenters may
     * call their screens from other threads while the test reads the list.
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();
    private StubServer server;
    private EventBus bus;
    private LocalStorage local;
    /**
     * Holds the proxy created last by screen.
     */
    private Object view;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File(StubServer.DEFAULT_DATA));
        server.start(0, 0);
        server.trustInThisJvm();
        Context context = ApplicationProvider.getApplicationContext();
        // Only the server URL is written here; unlike the jobs tests, the sign-in domain keys are
        // not set.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(NetworkSettings.SERVER_URL_KEY, server.getServerUrl()).commit();
        UserPreferenceStore users = new UserPreferenceStore(context);
        DeviceInfoSource device = new Device();
        DatabaseHelper db = new DatabaseHelper(context, context.getFilesDir().getAbsolutePath(), new CorruptionHandler());
        local = new LocalStorageImpl(new SQLiteDatabaseStorage(db.getWritableDatabase()), new ImageFileStorage(context),
                users, device, new UpdaterPrefs(context));
        bus = EventBus.builder().build();
        new Repository(bus, local, new RetrofitRemoteStorage(device, users,
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE),
                NetworkSettingsFactory.INSTANCE.create(context)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A screen that records the names of the calls its presenter makes. */
    @SuppressWarnings("unchecked")
    private <T> T screen(Class<T> contract) {
        // Only method names are recorded, not arguments; boolean methods answer TRUE and every
        // other method answers null.
        view = Proxy.newProxyInstance(contract.getClassLoader(), new Class[]{contract}, (proxy, method, args) -> {
            shown.add(method.getName());
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
        return (T) view;
    }

    private void runUntilShown(String call) throws InterruptedException {
        // Up to 400 rounds of idling the main looper and sleeping 25 ms, about 10 seconds in all,
        // so both main-thread posts and network replies can land.
        for (int i = 0; i < 400 && !shown.contains(call); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("expected " + call + " in " + shown, shown.contains(call));
    }

    private Credentials signInOnTheSignInPage() {
        // Signs in directly against the server's sign-in handler and builds Credentials from its
        // tokens, with an expiry 3600_000 ms (one hour) ahead.
        JsonObject tokens = server.getSignIn().signIn(USER, "field-pass");
        return new Credentials(tokens.get("id_token").getAsString(), tokens.get("access_token").getAsString(),
                "Bearer", tokens.get("refresh_token").getAsString(), new Date(System.currentTimeMillis() + 3600_000L), "openid");
    }

    @Test
    public void splashLeadsToSignInWithoutAUserAndOnWithOne() throws InterruptedException {
        BootLoaderPresenter splash = new BootLoaderPresenter(screen(DepartmentContract.View2.class), bus);
        splash.onStart();
        splash.showDepartments();
        // With no current user the splash ends in showRetry, and the check below confirms it never
        // reaches hideSelection.
        runUntilShown("showRetry");
        assertFalse(shown.contains("hideSelection"));

        // Once a user is stored, the next showDepartments is expected to reach hideSelection.
        local.setCurrentUser(new com.norvatra.dragon.network.user.User("u-100", USER, "token", null));
        shown.clear();
        splash.showDepartments();
        runUntilShown("hideSelection");
    }

    @Test
    public void signingInStoresTheUserAndOpensMain() throws InterruptedException {
        LoginPresenter login = new LoginPresenter(screen(LoginView.LoginActions.class), bus);
        login.onStart();
        login.onLoginSuccess(signInOnTheSignInPage());
        runUntilShown("openMainScreen");
        // After sign-in, the user name and the d-north department are expected in local storage.
        assertEquals(USER, local.getCurrentUsername());
        assertEquals("d-north", local.getCurrentDepartmentId());
    }

    @Test
    public void departmentTokensDecideTheTabs() throws InterruptedException {
        LoginPresenter login = new LoginPresenter(screen(LoginView.LoginActions.class), bus);
        login.onStart();
        login.onLoginSuccess(signInOnTheSignInPage());
        runUntilShown("openMainScreen");
        // login is stopped before the main presenter starts, as leaving the sign-in screen would.
        login.onStop();

        shown.clear();
        DepartmentPresenter main = new DepartmentPresenter(screen(DepartmentSelectionView.DepartmentSelectionListener.class), bus);
        main.onStart();
        main.onResume();
        runUntilShown("showAssignedJobsTab");
        // The department from sign-in is expected to give both job tabs and a drawer title.
        assertTrue(shown.toString(), shown.contains("showAllJobsTab") && shown.contains("setDrawerTitle"));

        shown.clear();
        // d-south is selected with an empty token list, which is expected to hide the bottom
        // navigation and become the current department.
        main.onDepartmentSelected(new Department("d-south", "South Depot", java.util.Collections.emptyList()));
        runUntilShown("hideBottomNavigation");
        assertEquals("d-south", local.getCurrentDepartmentId());
    }

    /**
     * Fixed device values for both storages; the detailed info and camera calibration are null.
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
