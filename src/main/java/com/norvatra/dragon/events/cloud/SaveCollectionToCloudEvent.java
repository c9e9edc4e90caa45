package com.norvatra.dragon.events.cloud;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.Checksums;

import org.greenrobot.eventbus.EventBus;

import com.google.gson.Gson;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractImageBusRequest;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.exceptions.DragonException;
import com.norvatra.dragon.exceptions.IntegrityValidationFailedException;
import com.norvatra.dragon.form.gson.schema.GSONParent;
import com.norvatra.dragon.form.parser.DragonGsonBuilder;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.TrueSizeCapture;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fields.Form;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uploads one local collection: resolves form and job web ids, drops corrupt unuploaded captures,
 * uploads the remaining images, then saves the collection on the server and records the returned
 * ids locally.
 */
public class SaveCollectionToCloudEvent extends AbstractImageBusRequest<Void> {
    private static final String TAG = SaveCollectionToCloudEvent.class.getSimpleName();
    private final String collectionUuid;
    private final String uploadId;
    /**
     * Caches job web ids per job uuid so repeated lookups in one event don't call createJob again.
     */
    private final Map<String, String> jobWebIdCache = new HashMap<>();
    /**
     * Set during executeOrThrow and reported by the success response; stays 0 if the scan finds
     * nothing.
     */
    private int excludedCaptureCount;

    public SaveCollectionToCloudEvent(String collectionUuid, String uploadId) {
        this.collectionUuid = collectionUuid;
        this.uploadId = uploadId;
        // CollectionDataVersion is bumped on construction, before the upload has run.
        CollectionDataVersion.bump();
    }

    /**
     * Returns the form's server id, fetching it by revision and saving the fetched form locally
     * when the local copy has no id yet.
     */
    private String getFormWebId(LocalStorage ls, RemoteStorage rs, String formUuid) {
        Form form = ls.getForm(formUuid);
        if (form == null)
            throw new IllegalArgumentException("Unable to find form :" + formUuid);

        if (form.getId() == null) {
            // Try getting the webId from the server
            form = rs.getFormByRevision(ls.getCurrentDepartmentId(), formUuid);
            if (form == null)
                throw new IllegalArgumentException("Unable to get webId for form :" + formUuid);

            Gson gson = new DragonGsonBuilder().createFieldGson();
            GSONParent gsonParent = new GSONParent(form);
            ls.saveSetting(gsonParent.getUUID(), gson.toJson(gsonParent), gsonParent.getForm().getDisplayName(), gsonParent.getDisplayVersion(), gsonParent.getRootUuid(), form.getId());
        }

        return form.getId();
    }

    /**
     * Each job uuid is sent to createJob at most once per event instance; later calls return the
     * cached id.
     */
    private String getJobWebId(LocalStorage ls, RemoteStorage rs, String jobUuid) {
        String jobWebId = jobWebIdCache.get(jobUuid);
        if (jobWebId == null) {
            String departmentId = ls.getCurrentDepartmentId();
            String jobName = ls.getResult(jobUuid, departmentId).getName();
            jobWebId = rs.createJob(departmentId, jobName).getId();
            jobWebIdCache.put(jobUuid, jobWebId);
        }
        return jobWebId;
    }

    /**
     * Looks a capture up on the server by uuid and integrity, so a capture whose bytes changed is
     * not matched.
     */
    private Capture getRemoteCapture(LocalStorage ls, RemoteStorage rs, Capture localCapture) {
        return rs.getCapture(ls.getDepartment().getId(), localCapture.getUuid(), localCapture.getIntegrity());
    }


    /**
     * Removes corrupt capture references from all fields in the collection.
     * Operates on the local Collection object copy; the DB is untouched here.
     */
    static void pruneCorruptCaptures(Collection collection, Set<String> corruptCaptureUuids) {
        // A field is removed when dropCorruptCaptures returns true.
        Iterator<BaseFieldData> it = collection.getFields().iterator();
        while (it.hasNext()) {
            if (it.next().dropCorruptCaptures(corruptCaptureUuids)) it.remove();
        }
    }

    /**
     * Returns the Capture for the given UUID, or null if it cannot be read.
     * The failure is logged.
     */
    private static Capture readCaptureOrNull(LocalStorage ls, String captureUuid) {
        try {
            return ls.getCapture(captureUuid);
        } catch (Exception e) {
            AppLogger.error(TAG, "UnresolvedCapture", e, "captureId", captureUuid);
            return null;
        }
    }

    /**
     * Checks each capture's local thumbnail and collects the corrupt ones.
     * All corrupt captures are logged and removed from local storage.
     * Corrupt captures that were never uploaded (no webId) are returned so they can be
     * excluded from the collection; those already on IKE Office stay in the collection.
     *
     * @return the ids of corrupt captures that have no server copy
     */
    static Set<String> scanForCorruptCaptures(LocalStorage ls, List<String> captureIds) {
        Set<String> fieldExclusionSet = new HashSet<>();
        Set<String> evictionSet = new HashSet<>();
        for (String captureId : captureIds) {
            Capture capture = readCaptureOrNull(ls, captureId);
            // One unreadable capture is logged and skipped so it doesn't fail the whole upload.
            if (capture == null) continue; // skip captures that can't be resolved — do not abort the batch
            if (!ls.isThumbnailValid(capture.getUuid())) {
                evictionSet.add(capture.getUuid());

                // A null or empty webId both count as never uploaded.
                boolean existsOnServer = capture.getWebId() != null && !capture.getWebId().isEmpty();
                if (existsOnServer) {
                    // Already uploaded — IKE Office has it, no re-upload needed
                } else {
                    // No server copy exists. Exclude it from the collection entirely.
                    fieldExclusionSet.add(captureId);
                }
            }
        }
        // Eviction covers every corrupt capture, uploaded or not; only the unuploaded ones are
        // returned for exclusion.
        if (!evictionSet.isEmpty()) {
            AppLogger.error(TAG, "CorruptCaptures", "count", evictionSet.size(), "captureUuids", evictionSet.toString());
            ls.markCapturesCorrupt(evictionSet);
        }
        return fieldExclusionSet;
    }

    private Id uploadCalibration(LocalStorage ls, RemoteStorage rs, String currentDepartmentId, String calibrationUuid) {
        Calibration calibration = ls.getCalibration(calibrationUuid);
        // The server-assigned webId is saved locally so the capture can reference the uploaded
        // calibration.
        calibration.setWebId(rs.saveCalibration(currentDepartmentId, calibration).getWebId());
        ls.saveCalibration(calibration);
        return new Id(calibration.getUuid(), calibration.getWebId());
    }

    private Id uploadCapture(LocalStorage ls, RemoteStorage rs, String collectionUuid, String currentDepartmentId, Capture captureData) {
        // The thumbnail bytes are both uploaded and hashed when the server rejects the integrity.
        byte[] imageData = ls.loadThumbnail(captureData.getUuid());

        AppLogger.info(TAG, "UploadCapture", "executionId", executionId, "uploadId", uploadId, "captureUuid", captureData.getUuid());
        Capture capture;
        try {
            capture = rs.uploadCapture(currentDepartmentId, captureData, imageData);
        } catch (IntegrityValidationFailedException e) {

            AppLogger.warn(TAG, "Integrity miss match on IKE Office for image " + captureData.getUuid() + ". Generating new Integrity string");

            String newIntegrity;
            try {
                // Recomputes the integrity from the bytes actually sent, so the retry carries a
                // checksum matching the image.
                newIntegrity = Checksums.digestBase64(Checksums.HashAlgorithm.SHA256, imageData);
            } catch (NoSuchAlgorithmException e1) {
                throw new DragonException("Encryption algorithm is missing", e1);
            }

            if (!newIntegrity.equals(captureData.getIntegrity())) {
                AppLogger.info(TAG, "Integrity miss match. Updating capture");
                captureData.setIntegrity(newIntegrity);
                // The new integrity is saved before the retry so it is kept even if the retry
                // fails.
                ls.saveCapture(collectionUuid, captureData);
            }

            // Retried once only; a second IntegrityValidationFailedException propagates to the
            // caller.
            capture = rs.uploadCapture(currentDepartmentId, captureData, imageData);
        }
        // Saves the webId so a later run finds the capture already on the server.
        captureData.setWebId(capture.getWebId());
        ls.saveCapture(collectionUuid, captureData);
        return new Id(captureData.getUuid(), captureData.getWebId());
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception ex) {
        return new SaveCollectionToCloudFailureEvent(collectionUuid, ex, duration);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void result) {
        return new SaveCollectionToCloudSuccessEvent(collectionUuid, duration, excludedCaptureCount);
    }

    @Override
    protected Void executeOrThrow(EventBus bus, LocalStorage ls, RemoteStorage rs) {
        String currentDepartmentId = ls.getCurrentDepartmentId();
        AppLogger.info(TAG, "UploadCollection", "executionId", executionId, "uploadId", uploadId, "collectionUuid", collectionUuid);

        Collection collection = ls.getCollection(collectionUuid);

        // Form and job ids are resolved before uploading images, so a missing form fails early
        // with nothing uploaded.
        String formWebId = getFormWebId(ls, rs, collection.getForm().getUuid());
        String jobWebId = getJobWebId(ls, rs, collection.getJob().getUuid());
        // Update the collection Web references
        collection.getJob().setWebId(jobWebId);
        collection.getForm().setWebId(formWebId);

        // Collect all captures that need to be uploaded
        List<String> uuids = new ArrayList<>();
        for (BaseFieldData field : collection.getFields()) {
            uuids.addAll(field.getCaptureIds());
        }

        // The scan must come before uploading: removed captures would otherwise make
        // uploadImagesSequentially throw MissingCapture.
        Set<String> corruptCaptureIds = scanForCorruptCaptures(ls, uuids);
        // Counts only the excluded captures, not corrupt ones already on the server.
        excludedCaptureCount = corruptCaptureIds.size();
        if (!corruptCaptureIds.isEmpty()) {
            uuids.removeAll(corruptCaptureIds);
            // Changes only the in-memory copy that is sent; the stored collection still holds
            // these ids until collection2 is saved.
            pruneCorruptCaptures(collection, corruptCaptureIds);
        }

        Map<String, String> captureIdMap = uploadImagesSequentially(ls, rs, uuids);

        // Remap capture Ids
        for (BaseFieldData field : collection.getFields())
            field.remapCaptureIds(captureIdMap);

        // The server receives capture webIds in place of local uuids after the remap.
        Collection remoteCollection = rs.saveCollection(currentDepartmentId, collection);

        // Save the remote Uuid and collection WebId
        Collection collection2 = ls.getCollection(collectionUuid);
        collection2.getJob().setWebId(jobWebId);
        collection2.getForm().setWebId(formWebId);
        collection2.setWebId(remoteCollection.getWebId());
        // The revision is stored as the webId of the server's revision object.
        collection2.setRevision(remoteCollection.getRevision().getWebId());

        // Remap capture Ids
        for (BaseFieldData field : collection2.getFields())
            field.remapCaptureIds(captureIdMap);
        ls.saveCollection(collection2);

        // Now that server has collection, post productivity tracking data
        bus.post(new SaveProductivityTrackingToCloudEvent(currentDepartmentId, remoteCollection.getUuid(), collection2.getWebId()));

        // The result of hasCollection is not used.
        if (corruptCaptureIds.isEmpty()) {
            ls.hasCollection(collectionUuid);
        }

        return null;
    }

    public String getCollectionUuid() {
        return collectionUuid;
    }

    /**
     * Uploads local capture thumbnails sequentially, skipping any that already exist on the server.
     * A capture is considered already present when the server returns it for its uuid and integrity;
     * the webId is updated locally and no bytes are retransmitted. Callers that expect corrupt captures
     * to be removed must call {@link #scanForCorruptCaptures} first.
     *
     * @param ls          local storage instance
     * @param rs          remote storage instance
     * @param captureIds  ordered list of capture UUIDs to process
     * @return map of original UUID → server webId
     */
    Map<String, String> uploadImagesSequentially(LocalStorage ls, RemoteStorage rs, List<String> captureIds) {
        String currentDepartmentId;
        Map<String, String> ids = new HashMap<>();

        // Upload all images
        for (String uuid : captureIds) {
            // Each capture is looked up first so already uploaded images are not sent again; a run
            // that failed partway resumes cheaply.
            // One that can't be read is skipped, and its id stays in the collection as it is.
            Capture capture = readCaptureOrNull(ls, uuid);
            if (capture == null) continue;

            Capture remoteCapture = getRemoteCapture(ls, rs, capture);
            if (remoteCapture != null) {
                capture.setWebId(remoteCapture.getWebId());
                ls.saveCapture(this.collectionUuid, capture);
                ids.put(uuid, remoteCapture.getWebId());
                continue;
            }

            // A capture with no thumbnail aborts the whole batch, leaving earlier captures
            // uploaded but the collection unsaved.
            if (ls.hasThumbnail(capture.getUuid())) {
                // Automatically crop user's files if needed
                cropAndOverrideImageIfNeeded(capture.getUuid(), ls);

                currentDepartmentId = ls.getDepartment().getId();
                // Handle Calibration in TrueSizeCapture
                if (Capture.Type.TRUESIZE.equals(capture.getType())) {
                    TrueSizeCapture temp = ((TrueSizeCapture) capture);
                    Id calibrationId = uploadCalibration(ls, rs, currentDepartmentId, temp.getCalibration().getUuid());
                    temp.getCalibration().setWebId(calibrationId.getWebId());
                }

                ids.put(uuid, uploadCapture(ls, rs, collectionUuid, currentDepartmentId, capture).getWebId());
            } else {
                AppLogger.error(TAG, "MissingCapture", "executionId", executionId, "uploadId", uploadId, "captureUuid", capture.getUuid());
                throw new DragonException("Error uploading capture: Missing capture: " + capture.getUuid());
            }
        }
        return ids;
    }
}
