/*
 * Drains an upload queue one entry at a time inside a WorkManager job that runs in the foreground
 * with a low-priority notification. For each entry the capture is read from local storage; if the
 * server already holds it with the same uuid and integrity only its web id is stored, a capture
 * without a thumbnail is marked corrupt, and otherwise a TRUESIZE capture's calibration is
 * uploaded before the image. An empty queue ends the job with success, while a stop request or any
 * exception returns the current entry to the queue and asks for a retry.
 */
package com.norvatra.dragon.workers;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.Checksums;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.exceptions.DragonException;
import com.norvatra.dragon.exceptions.IntegrityValidationFailedException;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.TrueSizeCapture;

import upload.UploadQueue;

import java.security.NoSuchAlgorithmException;
import java.util.Collections;

public class BackgroundUploadWorker extends Worker {

    private static final String LOG_TAG = "BackgroundUploadWorker";

    private final Context appContext;
    private final UploadQueue captureQueue;
    private final LocalStorage localStorage;
    private final RemoteStorage remoteStorage;

    @NonNull
    private ForegroundInfo createNotification(@NonNull String title) {
        Context context = getApplicationContext();
        // This id must match the channel created in createNotificationChannel.
        String id = "background_upload_channel";
        createNotificationChannel(context);
        Notification notification = new NotificationCompat.Builder(context, id)
                .setSmallIcon(R.drawable.notification_icon_background)
                .setContentTitle(appContext.getString(R.string.upload_notification_title))
                .setContentText(title)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
        return new ForegroundInfo(6667, notification);
    }

    private void createNotificationChannel(Context context) {
        // Notification channels exist only from API 26; creating an existing channel again has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("background_upload_channel", "Background Upload", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Uploads captures in the background");
            manager.createNotificationChannel(channel);
        }
    }

    public BackgroundUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.appContext = context.getApplicationContext();
        this.captureQueue = UploadQueue.getInstance();
        this.localStorage = DragonApplication.from(context).getLocalStorage();
        this.remoteStorage = DragonApplication.from(context).getRemoteStorage();
    }

    /**
     * Saves the local calibration on the server, writes the returned web id back to local storage
     * and returns the uuid and web id pair. Any failure propagates to doWork, which requeues the
     * capture.
     */
    private Id uploadCalibration(String departmentId, String calibrationId) {
        Calibration calibration = localStorage.getCalibration(calibrationId);
        calibration.setWebId(remoteStorage.saveCalibration(departmentId, calibration).getWebId());
        localStorage.saveCalibration(calibration);
        return new Id(calibration.getUuid(), calibration.getWebId());
    }

    private void uploadCapture(String captureId, String collectionId) {
        String departmentId = localStorage.getDepartment().getId();
        Capture capture = localStorage.getCapture(captureId);
        if (capture == null) {
            // Throwing here sends the entry back to the queue through the catch in doWork.
            throw new DragonException("Capture not found: " + captureId);
        }
        // A server copy with the same uuid and integrity means the upload already happened, so
        // only its web id is recorded locally.
        Capture existing = this.remoteStorage.getCapture(departmentId, capture.getUuid(), capture.getIntegrity());
        if (existing != null) {
            capture.setWebId(existing.getWebId());
            localStorage.saveCapture(collectionId, capture);
            return;
        }
        // Without a thumbnail the capture is marked corrupt and the method returns normally, so
        // doWork drops the entry instead of requeuing it.
        if (!localStorage.hasThumbnail(capture.getUuid())) {
            AppLogger.error(LOG_TAG, "CorruptCapture", "captureId", capture.getUuid());
            localStorage.markCapturesCorrupt(Collections.singleton(capture.getUuid()));
            return;
        }
        if (Capture.Type.TRUESIZE.equals(capture.getType())) {
            // The calibration is uploaded first and its web id is written into the capture's
            // calibration Id before the image upload.
            TrueSizeCapture trueSizeCapture = (TrueSizeCapture) capture;
            Id calibration = trueSizeCapture.getCalibration();
            Id calibrationId = uploadCalibration(departmentId, calibration.getUuid());
            calibration.setWebId(calibrationId.getWebId());
        }
        byte[] image = localStorage.loadImage(capture.getUuid());
        Capture saved = uploadImage(departmentId, capture, image, collectionId);
        // The web id returned by the server is saved locally with the capture's collection.
        capture.setWebId(saved.getWebId());
        localStorage.saveCapture(collectionId, capture);
    }

    private Capture uploadImage(String departmentId, Capture capture, byte[] image, String collectionId) {
        try {
            return remoteStorage.uploadCapture(departmentId, capture, image);
        } catch (IntegrityValidationFailedException e) {
            AppLogger.warn(LOG_TAG, "Integrity mismatch on server for image " + capture.getUuid() + ". Regenerating integrity string");
            try {
                String integrity = Checksums.digestBase64(Checksums.HashAlgorithm.SHA256, image);
                if (!integrity.equals(capture.getIntegrity())) {
                    AppLogger.warn(LOG_TAG, "Integrity mismatch. Updating capture");
                    capture.setIntegrity(integrity);
                    localStorage.saveCapture(collectionId, capture);
                }
            } catch (NoSuchAlgorithmException ex) {
                // A missing hash algorithm is rethrown as DragonException, which doWork also
                // catches.
                throw new DragonException("Encryption algorithm is missing", ex);
            }
            return remoteStorage.uploadCapture(departmentId, capture, image);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // The worker is promoted to the foreground before the loop starts.
        setForegroundAsync(createNotification(appContext.getString(R.string.upload_notification_content)));
        while (true) {
            UploadQueue.Entry entry = captureQueue.poll();
            if (entry == null) {
                return Result.success();
            }
            // The stop check follows poll, so the entry already taken is put back before returning
            // retry.
            if (isStopped()) {
                captureQueue.requeue(entry.captureId, entry.collectionId);
                return Result.retry();
            }
            try {
                uploadCapture(entry.captureId, entry.collectionId);
            } catch (Exception ex) {
                // One failure ends the run: the entry is requeued and the remaining entries wait
                // for the retry.
                AppLogger.error(LOG_TAG, "UploadFailed", "captureId", entry.captureId, "error", ex.getMessage());
                captureQueue.requeue(entry.captureId, entry.collectionId);
                return Result.retry();
            }
        }
    }

}
