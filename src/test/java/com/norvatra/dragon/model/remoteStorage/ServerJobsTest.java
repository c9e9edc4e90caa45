/*
 * Runs the app's cloud requests end to end against a StubServer. setUp starts the server, stores
 * its URLs in the default shared preferences, builds network settings, local and remote storage
 * from them, and creates a Repository on a private bus. Tests sign in first through the Auth0 web
 * login, answering the server's sign-in page directly, and then post requests through run, which
 * waits for the wanted response and fails on any other failure response. Server state such as
 * seats, sessions, disabled devices and published versions is changed with StubServer calls
 * between requests, and results are checked in the responses, in what the server received, and in
 * local storage.
 */
package com.norvatra.dragon.model.remoteStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.callback.Callback;
import com.auth0.android.provider.WebAuthProvider;
import com.auth0.android.result.Credentials;
import com.google.gson.JsonObject;
import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.cloud.DownloadAllFormsAndParseRequest;
import com.norvatra.dragon.events.cloud.DownloadAllFormsAndParseSuccessResponse;
import com.norvatra.dragon.events.cloud.DownloadAllJobsFailureResponse;
import com.norvatra.dragon.events.cloud.DownloadAllJobsRequest;
import com.norvatra.dragon.events.cloud.DownloadAllJobsSuccessResponse;
import com.norvatra.dragon.events.cloud.DownloadDepartmentsRequest;
import com.norvatra.dragon.events.cloud.DownloadJob;
import com.norvatra.dragon.events.cloud.DownloadJobSuccessResponse;
import com.norvatra.dragon.events.cloud.DownloadDepartmentsSuccessResponse;
import com.norvatra.dragon.events.cloud.LoginRequest;
import com.norvatra.dragon.events.cloud.LoginSuccessResponse;
import com.norvatra.dragon.events.cloud.LogoutRequest;
import com.norvatra.dragon.events.cloud.LogoutSuccessResponse;
import com.norvatra.dragon.events.cloud.SaveCollectionToCloudEvent;
import com.norvatra.dragon.events.cloud.SaveCollectionToCloudSuccessEvent;
import com.norvatra.dragon.events.cloud.updater.UpdateFieldCheckerInfoRequest;
import com.norvatra.dragon.events.cloud.updater.UpdateFieldCheckerInfoSuccessResponse;
import com.norvatra.dragon.events.filesystem.LastUserRequest;
import com.norvatra.dragon.events.filesystem.LastUserSuccessResponse;
import com.norvatra.dragon.events.jobs.SaveJobRequest;
import com.norvatra.dragon.events.jobs.SaveJobSuccessResponse;
import com.norvatra.dragon.exceptions.DisabledDeviceSessionException;
import com.norvatra.dragon.exceptions.InvalidSessionException;
import com.norvatra.dragon.exceptions.NoLicenseException;
import com.norvatra.dragon.form.Form2;
import app.asset.AssetResult;
import com.norvatra.dragon.model.localStorage.DeviceInfoSource;
import com.norvatra.dragon.model.localStorage.DeviceInfoRepository;
import com.norvatra.dragon.model.localStorage.ImageFileStorage;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.localStorage.LocalStorageImpl;
import com.norvatra.dragon.model.localStorage.SQLiteDatabaseStorage;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.model.localStorage.UserPreferenceStore;
import com.norvatra.dragon.form.gson.data.GSONRawLaser;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.CaptureRaw;
import com.norvatra.dragon.network.Point3D;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.Job;
import com.norvatra.dragon.network.TrueSizeCapture;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.ImageFieldData;
import com.norvatra.dragon.network.fieldData.TextFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;
import com.norvatra.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import component.ComponentHelper;
import data.NetworkSettings;
import data.NetworkSettingsFactory;
import data.Repository;
import sqlite.CorruptionHandler;
import sqlite.DatabaseHelper;

/**
 * The server jobs, each through the app's own bus requests against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * The account sent to the sign-in page; after logout the app is expected to still answer USER
     * as the last user.
     */
    private static final String USER = "field.user@example.com";
    private static final String PASSWORD = "field-pass";

    /**
     * Copy-on-write because responses may be added from other threads while run iterates; each
     * iteration works on a snapshot and cannot throw ConcurrentModificationException.
     */
    private final List<Object> posted = new CopyOnWriteArrayList<>();
    private StubServer server;
    private NetworkSettings settings;
    private EventBus bus;
    private LocalStorage local;
    private RemoteStorage remote;
    private DatabaseHelper database;
    private DeviceInfoSource deviceInfo;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File(StubServer.DEFAULT_DATA));
        server.start(0, 0);
        server.trustInThisJvm();
        Context context = ApplicationProvider.getApplicationContext();
        // commit writes the values synchronously, and the settings are created only after the
        // server URL and sign-in domain are stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(NetworkSettings.SERVER_URL_KEY, server.getServerUrl())
                .putString(NetworkSettings.LOG_HOST_KEY, server.getSignInDomain())
                .putString(NetworkSettings.SIGN_IN_DOMAIN_KEY, server.getSignInDomain())
                .commit();
        settings = NetworkSettingsFactory.INSTANCE.create(context);

        // Built as the app's graph builds them (AppModule).
        UserPreferenceStore users = new UserPreferenceStore(context);
        // Kept in a field because serverErrorsReachTheFailureResponseWithTheirType disables the
        // device by this repository's serial number.
        deviceInfo = new DeviceInfoRepository(context);
        database = new DatabaseHelper(context, context.getFilesDir().getAbsolutePath(), new CorruptionHandler());
        local = new LocalStorageImpl(new SQLiteDatabaseStorage(database.getWritableDatabase()), new ImageFileStorage(context),
                users, deviceInfo, new UpdaterPrefs(context));
        // The remote storage shares the user store and device info with local storage.
        remote = new RetrofitRemoteStorage(deviceInfo, users,
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), settings);

        bus = EventBus.builder().build();
        bus.register(this);
        new Repository(bus, local, remote);
    }

    @After
    public void tearDown() {
        // Stops the server as well, so each test's setUp starts a new one.
        bus.unregister(this);
        database.close();
        server.stop();
    }

    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    /** Posts the request on the bus, where the app's request runner takes it, and waits for the answer. */
    private <T> T run(AbstractBusRequest<?> request, Class<T> answer) throws InterruptedException {
        // Cleared before posting, so answers already received for earlier requests are not
        // matched.
        posted.clear();
        bus.post(request);
        // Polls up to 300 times, 100 ms apart, about 30 seconds, rescanning every posted event
        // each time. Events are checked in arrival order, so whichever arrived first, the wanted
        // answer or another failure response, decides; when the wanted answer is itself a failure
        // type it matches first and is returned instead of thrown.
        for (int i = 0; i < 300; i++) {
            for (Object event : posted) {
                if (answer.isInstance(event)) return answer.cast(event);
                if (event instanceof AbstractFailureBusResponse && !answer.isInstance(event))
                    throw new AssertionError(event.getClass().getSimpleName(), ((AbstractFailureBusResponse) event).getException());
            }
            Thread.sleep(100);
        }
        // Lists everything posted, to show which responses arrived instead.
        throw new AssertionError("No " + answer.getSimpleName() + " in " + posted);
    }

    /**
     * Signs in through the app's sign-in helper: its web login opens the stand-in's sign-in page,
     * where the user's name and password are entered, and the page's redirect comes back to the
     * app; then the app's LoginRequest runs with the credentials.
     */
    private Credentials signIn() throws Exception {
        // A real Activity starts the web login; a browser activity with a VIEW filter for http and
        // https is registered so an intent to view such links resolves to an activity.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        AtomicReference<Credentials> signedIn = new AtomicReference<>();
        // The callback only stores the credentials; a failed login throws inside the callback.
        ComponentHelper.Factory.create(activity).start(activity, new Callback<Credentials, AuthenticationException>() {
            public void onSuccess(Credentials credentials) { signedIn.set(credentials); }
            public void onFailure(AuthenticationException error) { throw new AssertionError(error); }
        });
        // The authorize URI is read from the started intent's extra instead of being opened in a
        // browser.
        Uri page = shadowOf(activity).getNextStartedActivity().getParcelableExtra("com.auth0.android.EXTRA_AUTHORIZE_URI");
        // Name and password are appended to the authorize URL as query parameters; redirects are
        // not followed so the Location header, the redirect back to the app, can be handed to
        // WebAuthProvider.resume.
        HttpURLConnection form = (HttpURLConnection) new URL(page + "&username=" + URLEncoder.encode(USER, "UTF-8")
                + "&password=" + PASSWORD).openConnection();
        form.setInstanceFollowRedirects(false);
        WebAuthProvider.resume(new Intent().setData(Uri.parse(form.getHeaderField("Location"))));
        // The credential exchange completes asynchronously; the main looper is idled up to 100
        // times, 50 ms apart, about 5 seconds, until the callback has set the credentials.
        for (int i = 0; i < 100 && signedIn.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The screen is torn down before the bus login, which then runs LoginRequest with the
        // credentials the callback stored.
        screen.pause().stop().destroy();
        run(new LoginRequest(signedIn.get()), LoginSuccessResponse.class);
        return signedIn.get();
    }

    @Test
    public void signInStoresTheUserAndTokenAndLogoutRemembersTheName() throws Exception {
        Credentials credentials = signIn();

        // Login is expected to store the name, the access token as session token, and d-north as
        // current department.
        assertEquals(USER, local.getCurrentUsername());
        assertEquals(credentials.getAccessToken(), local.getSessionToken());
        assertEquals("d-north", local.getCurrentDepartmentId());
        run(new LogoutRequest(), LogoutSuccessResponse.class);
        // After logout hasUser is false, yet LastUserRequest still answers the signed-in name.
        assertFalse(local.hasUser());
        assertEquals(USER, run(new LastUserRequest(), LastUserSuccessResponse.class).getUsername());
    }

    @Test
    public void departmentsAndFormsAreDownloadedAndStored() throws Exception {
        signIn();
        // A seat is needed for downloads; serverErrorsReachTheFailureResponseWithTheirType shows
        // that without one the jobs download fails with NoLicenseException.
        server.grantSeat(USER);

        assertEquals(2, run(new DownloadDepartmentsRequest(), DownloadDepartmentsSuccessResponse.class)
                .getDepartmentList().size());
        assertTrue(local.getDepartment().hasFeatureAssignedJobsToken());
        assertTrue(run(new DownloadAllFormsAndParseRequest(), DownloadAllFormsAndParseSuccessResponse.class)
                .getFailedFormNames().isEmpty());
        // Forms are looked up by revision id and must carry their form id from the server.
        assertEquals("f-pole-2", local.getForm("rev-pole-2").getId());
        assertEquals("f-span-1", local.getForm("rev-span-1").getId());
    }

    @Test
    public void jobsAndTheirCollectionsAreDownloaded() throws Exception {
        signIn();
        server.grantSeat(USER);

        List<Job> assigned = run(new DownloadAllJobsRequest(true), DownloadAllJobsSuccessResponse.class).getJobs();
        assertEquals(1, assigned.size());
        assertEquals("j-1", assigned.get(0).getId());
        run(new DownloadJob("j-1", "Main St rebuild", "dl-1", false, ApplicationProvider.getApplicationContext(),
                new AtomicBoolean()), DownloadJobSuccessResponse.class);
        // After the job download a collection from that job is stored locally with c-1 as its web
        // id.
        assertEquals("c-1", local.getCollection("0d6c3a52-6d5e-4a57-9a3e-2f1c7f0b1c01").getWebId());
    }

    @Test
    public void aCollectionIsUploadedWithItsCaptureAndCalibration() throws Exception {
        String captureUuid = UUID.randomUUID().toString();
        String collectionUuid = UUID.randomUUID().toString();
        saveCollectionWithCapture(collectionUuid, captureUuid);

        run(new SaveCollectionToCloudEvent(collectionUuid, "up-1"), SaveCollectionToCloudSuccessEvent.class);

        // The first capture the server received is the one saved for this collection.
        JsonObject capture = server.getCaptures().get(0);
        assertEquals(captureUuid, capture.get("uuid").getAsString());
        // The stale checksum was refused; the app sent the checksum of the bytes it uploads.
        assertEquals(sha256Base64(server.getCaptureImage(capture.get("id").getAsString())), capture.get("integrity").getAsString());
        // The capture names the calibration by the id the server gave it, not by the local
        // calibration uuid.
        assertEquals(server.getCalibrations().get(0).get("id").getAsString(), capture.get("calibration").getAsString());
        // The last collection the server received is the upload; its fields must name the capture
        // by the server's capture id, and that collection's server id is written back as the local
        // web id.
        JsonObject uploaded = server.getCollections().get(server.getCollections().size() - 1);
        assertEquals(collectionUuid, uploaded.get("uuid").getAsString());
        assertTrue(uploaded.get("fields").toString().contains(capture.get("id").getAsString()));
        assertEquals(uploaded.get("id").getAsString(), local.getCollection(collectionUuid).getWebId());
    }

    @Test
    public void aCaptureMissingLocallyIsSkippedAndTheRestOfTheCollectionIsUploaded() throws Exception {
        String captureUuid = UUID.randomUUID().toString();
        String collectionUuid = UUID.randomUUID().toString();
        // The pole photo names a capture this device never saved.
        String missingUuid = UUID.randomUUID().toString();
        saveCollectionWithCapture(collectionUuid, captureUuid, new ImageFieldData("pole_photo", Collections.singletonList(missingUuid)));

        run(new SaveCollectionToCloudEvent(collectionUuid, "up-2"), SaveCollectionToCloudSuccessEvent.class);

        // Only the saved capture reaches the server, yet the missing capture's uuid still appears
        // in the uploaded fields.
        assertEquals(1, server.getCaptures().size());
        JsonObject capture = server.getCaptures().get(0);
        assertEquals(captureUuid, capture.get("uuid").getAsString());
        JsonObject uploaded = server.getCollections().get(server.getCollections().size() - 1);
        assertEquals(collectionUuid, uploaded.get("uuid").getAsString());
        assertTrue(uploaded.get("fields").toString().contains(capture.get("id").getAsString()));
        assertTrue(uploaded.get("fields").toString().contains(missingUuid));
    }

    /**
     * Signs in, makes a job of the pole form and saves a collection whose true-size field names a
     * capture saved with its image, thumbnail and calibration, and the given further fields.
     */
    private void saveCollectionWithCapture(String collectionUuid, String captureUuid, BaseFieldData... moreFields) throws Exception {
        signIn();
        server.grantSeat(USER);
        // Forms are downloaded before the job is saved, so the rev-pole-2 form the job uses is
        // already stored locally.
        run(new DownloadAllFormsAndParseRequest(), DownloadAllFormsAndParseSuccessResponse.class);
        AssetResult job = run(new SaveJobRequest("Pole audit", new Form2("rev-pole-2", "Pole inspection", "f-pole")),
                SaveJobSuccessResponse.class).getJobDescriptor();

        byte[] jpeg = jpeg();
        String calibrationUuid = UUID.randomUUID().toString();
        // Saved before the capture that refers to it through Id(calibrationUuid).
        local.saveCalibration(new Calibration(calibrationUuid, "device-1", "SN-1", 640.0, 480.0,
                0.01, 0.002, 0.0, 1450.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
        Collection collection = new Collection(collectionUuid, job.getUuid(), "rev-pole-2", false, true);
        collection.getFields().add(new TextFieldData("pole_number", "P-2001"));
        collection.getFields().add(new TrueSizeFieldData("crossarm_photo", Collections.singletonList(captureUuid)));
        // Extra fields are added after the pole number and true-size field, before the collection
        // is saved.
        collection.getFields().addAll(Arrays.asList(moreFields));
        local.saveCollection(collection);
        CaptureRaw raw = new CaptureRaw(new GSONRawLaser(12.5, 0.0, false), "good", 1.5, 48.0, "high",
                new Point3D(0.0, 0.0, 9.8), new Point3D(0.0, 0.0, 0.0), new Point3D(20.0, 0.0, 40.0), 2.0, 0.5, 90.0,
                new GpsProvider("ublox", "3d", 1.2, 30.0f, new Date()),
                new DeviceProvider("serial-1", "device-1", "15", "1.0", "u-100", "d-north"));
        // Saved with an integrity string that does not match the image bytes.
        local.saveCapture(collectionUuid, new TrueSizeCapture(captureUuid, null, new Date(), 1f, 12.5,
                null, null, raw, new Id(calibrationUuid), "stale-integrity"));
        // Image and thumbnail both store the same JPEG bytes under the capture uuid.
        local.saveImage(captureUuid, jpeg);
        local.saveThumbnail(captureUuid, 256f, jpeg);
    }

    @Test
    public void theVersionCheckReadsTheServersFieldVersion() throws Exception {
        signIn();
        // Publishes version 7 for "field"; the check request must answer that version number.
        server.publishVersion("field", 7, "7.0", new byte[]{1, 2, 3});

        assertEquals(7, run(new UpdateFieldCheckerInfoRequest(1), UpdateFieldCheckerInfoSuccessResponse.class)
                .getVersion().getVersion());
    }

    @Test
    public void serverErrorsReachTheFailureResponseWithTheirType() throws Exception {
        // One session passes through three server states in turn, no seat, then expired sessions
        // after a seat is granted, then a disabled device, and each must arrive as its own
        // exception type in the failure response.
        signIn();

        assertTrue(run(new DownloadAllJobsRequest(false), DownloadAllJobsFailureResponse.class)
                .getException() instanceof NoLicenseException);
        server.grantSeat(USER);
        server.getSignIn().expireSessions();
        assertTrue(run(new DownloadAllJobsRequest(false), DownloadAllJobsFailureResponse.class)
                .getException() instanceof InvalidSessionException);
        // The serial comes from the same DeviceInfoRepository the remote storage was built with.
        server.disableDevice(deviceInfo.getSerialNumber());
        assertTrue(run(new DownloadAllJobsRequest(false), DownloadAllJobsFailureResponse.class)
                .getException() instanceof DisabledDeviceSessionException);
    }

    /**
     * A 64 by 48 single-colour bitmap compressed to JPEG at quality 90.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Standard Base64 of the SHA-256 digest, the form the capture's integrity field is compared
     * against.
     */
    private static String sha256Base64(byte[] bytes) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes));
    }
}
