/*
 * Drives the background upload path end to end under Robolectric. Host starts the application
 * against a StubServer, and the test runs login, department and form downloads and a job save
 * through the default EventBus. It then writes a calibration, a collection and a capture with its
 * image straight into local storage. After enqueueing the upload, it calls
 * BackgroundUploadWorker.doWork directly twice: first with the user's seat revoked, expecting a
 * retry, then with the seat granted, expecting success and server ids stored locally. The run
 * helper depends on this object being registered on the bus before its first call.
 */
package com.norvatra.dragon.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.auth0.android.result.Credentials;
import com.google.gson.JsonObject;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.cloud.DownloadAllFormsAndParseRequest;
import com.norvatra.dragon.events.cloud.DownloadAllFormsAndParseSuccessResponse;
import com.norvatra.dragon.events.cloud.DownloadDepartmentsRequest;
import com.norvatra.dragon.events.cloud.DownloadDepartmentsSuccessResponse;
import com.norvatra.dragon.events.cloud.LoginRequest;
import com.norvatra.dragon.events.cloud.LoginSuccessResponse;
import com.norvatra.dragon.events.jobs.SaveJobRequest;
import com.norvatra.dragon.events.jobs.SaveJobSuccessResponse;
import com.norvatra.dragon.form.Form2;
import com.norvatra.dragon.form.gson.data.GSONRawLaser;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.CaptureRaw;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.Point3D;
import com.norvatra.dragon.network.TrueSizeCapture;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import launcher.Host;
import upload.AuthHelper;

/**
 * Background upload: a saved capture queued for upload is sent (its calibration first) by the
 * upload worker, and its web id is stored; a failed upload puts the capture back and asks for a
 * retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundUploadTest {
    /**
     * Built once per test instance, so Host's constructor resets the bus's default instance and
     * the upload queue before the application starts.
     */
    private final Host host = new Host();
    /**
     * Copy-on-write, because events can be added from other threads while run iterates over the
     * list.
     */
    private final List<Object> posted = new CopyOnWriteArrayList<>();

    /**
     * Takes Object, so with the bus's event inheritance every posted event of any type is recorded
     * here.
     */
    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    /**
     * Polls for the answer: up to 200 rounds of idling the main looper, scanning the recorded
     * events and sleeping 50 ms, about 10 s of sleep in all. Events are checked in order, so a
     * failure response recorded before the answer fails the test.
     */
    private <T> T run(AbstractBusRequest<?> request, Class<T> answer) throws InterruptedException {
        // Cleared first, so a response from an earlier request cannot satisfy this one.
        posted.clear();
        EventBus.getDefault().post(request);
        for (int i = 0; i < 200; i++) {
            // Runs whatever was queued on the main thread, where some of the app's work and posts
            // happen.
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : posted) {
                if (answer.isInstance(event)) return answer.cast(event);
                if (event instanceof AbstractFailureBusResponse)
                    throw new AssertionError(event.getClass().getSimpleName(), ((AbstractFailureBusResponse) event).getException());
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No " + answer.getSimpleName() + " in " + posted);
    }

    /** The worker as WorkManager runs it. */
    private static ListenableWorker.Result runWorker(DragonApplication app) {
        // Empty input data, and an executor that runs each task on the calling thread.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, WorkerFactory.getDefaultWorkerFactory(),
                null, (context, id, info) -> null);
        // Called synchronously on the test thread, bypassing WorkManager's scheduling, so each
        // returned Result can be asserted directly.
        return new BackgroundUploadWorker(app, parameters).doWork();
    }

    @Test
    public void aQueuedCaptureIsUploadedWithItsCalibrationAndAFailedUploadRetried() throws Exception {
        DragonApplication app = (DragonApplication) host.start();
        StubServer server = Host.server();
        EventBus.getDefault().register(this);
        // Tokens come straight from the server's sign-in, wrapped as credentials that expire in
        // 3600_000 ms, one hour from now.
        JsonObject tokens = server.getSignIn().signIn(Host.USER, Host.PASSWORD);
        run(new LoginRequest(new Credentials(tokens.get("id_token").getAsString(), tokens.get("access_token").getAsString(),
                "Bearer", tokens.get("refresh_token").getAsString(), new Date(System.currentTimeMillis() + 3600_000L), "openid")),
                LoginSuccessResponse.class);
        run(new DownloadDepartmentsRequest(), DownloadDepartmentsSuccessResponse.class);
        server.grantSeat(Host.USER);
        run(new DownloadAllFormsAndParseRequest(), DownloadAllFormsAndParseSuccessResponse.class);
        // The seat is held only for the form download; revoking it makes the first worker run
        // below fail.
        server.revokeSeat(Host.USER);
        String jobUuid = run(new SaveJobRequest("Pole audit", new Form2("rev-pole-2", "Pole inspection", "f-pole")),
                SaveJobSuccessResponse.class).getJobDescriptor().getUuid();

        LocalStorage local = app.getLocalStorage();
        String calibrationUuid = UUID.randomUUID().toString();
        // Saved with no web id yet; the asserts at the end expect the upload to give it the
        // server's id.
        local.saveCalibration(new Calibration(calibrationUuid, "device-1", "SN-1", 640.0, 480.0,
                0.01, 0.002, 0.0, 1450.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
        String collectionUuid = UUID.randomUUID().toString();
        local.saveCollection(new Collection(collectionUuid, jobUuid, "rev-pole-2", false, true));
        String captureUuid = UUID.randomUUID().toString();
        CaptureRaw raw = new CaptureRaw(new GSONRawLaser(12.5, 0.0, false), "good", 1.5, 48.0, "high",
                new Point3D(0.0, 0.0, 9.8), new Point3D(0.0, 0.0, 0.0), new Point3D(20.0, 0.0, 40.0), 2.0, 0.5, 90.0,
                new GpsProvider("ublox", "3d", 1.2, 30.0f, new Date()),
                new DeviceProvider("serial-1", "device-1", "15", "1.0", "u-100", "d-north"));
        byte[] jpeg = jpeg();
        // Refers to the calibration by its local uuid and carries the SHA-256 of the same JPEG
        // bytes then saved as image and thumbnail.
        local.saveCapture(collectionUuid, new TrueSizeCapture(captureUuid, null, new Date(), 1f, 12.5,
                null, null, raw, new Id(calibrationUuid), sha256Base64(jpeg)));
        local.saveImage(captureUuid, jpeg);
        local.saveThumbnail(captureUuid, 256f, jpeg);

        AuthHelper.enqueueUpload(app, captureUuid, collectionUuid);
        // Only checks that the unique work exists; the test runs the worker itself instead of
        // letting WorkManager do it.
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("BACKGROUND_UPLOAD_WORK").get().isEmpty());

        // Without a licence seat the server refuses: the capture goes back on the queue.
        assertEquals(ListenableWorker.Result.retry(), runWorker(app));
        assertTrue(server.getCaptures().isEmpty());

        server.grantSeat(Host.USER);
        assertEquals(ListenableWorker.Result.success(), runWorker(app));
        JsonObject capture = server.getCaptures().get(0);
        assertEquals(captureUuid, capture.get("uuid").getAsString());
        // The capture on the server names the calibration by its server id, not by the local uuid,
        // so the calibration had to be sent first.
        assertEquals(server.getCalibrations().get(0).get("id").getAsString(), capture.get("calibration").getAsString());
        // The server's id is written back onto the local capture.
        assertEquals(capture.get("id").getAsString(), local.getCapture(captureUuid).getWebId());
        assertEquals(server.getCalibrations().get(0).get("id").getAsString(), local.getCalibration(calibrationUuid).getWebId());
        EventBus.getDefault().unregister(this);
    }

    /**
     * A 64×48 bitmap filled with one colour and compressed at quality 90, giving real JPEG bytes
     * for the image store.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Standard Base64 with padding: the 32-byte digest becomes a 44-character string.
     */
    private static String sha256Base64(byte[] bytes) throws Exception {
        return java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(bytes));
    }
}
