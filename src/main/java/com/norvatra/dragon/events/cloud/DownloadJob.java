/*
 * Downloads one job's collections from remote storage into local storage and reports progress on
 * the event bus. executeOrThrow lists the job's collections, then fetches and stores the form
 * schema of the first one and finds or creates the local job record. It then goes through the
 * collections one by one: it resolves each collection's form, saves the collection and downloads
 * each capture image, plus the calibration for TrueSize captures. Forms and calibrations fetched
 * during a run are cached in two maps, so each web id is fetched once per instance. The instance
 * keeps counts of saved collections and failed captures, and the success and failure responses
 * read them afterwards.
 */
package com.norvatra.dragon.events.cloud;

import app.dragon.helpers.AppLogger;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.exceptions.NoInternetConnectionException;
import com.norvatra.dragon.form.gson.schema.GSONParent;
import com.norvatra.dragon.form.parser.DragonGsonBuilder;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.TrueSizeCapture;
import com.norvatra.dragon.network.fields.Form;
import com.norvatra.dragon.network.user.User;

import app.asset.JobCollectionRecord;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class DownloadJob extends AbstractBusRequest<List<Collection>> {
    private static final String TAG = "DownloadJob";

    private final String jobWebId;
    private final String jobName;
    private final String uploadId;
    /**
     * When true, the listing is filtered by the current user's id; when false, a null user id is
     * passed to listCollections.
     */
    private final boolean onlyShowAssigned;
    private final Context ctx;
    /**
     * Null until getPreferences first runs injection through the app component.
     */
    @Inject
    SharedPreferences preferences;

    /**
     * Shared with the caller and checked only after a collection and all its captures are stored,
     * so cancelling stops between collections, never in the middle of one.
     */
    private final AtomicBoolean cancellationToken;

    /**
     * Form cache keyed by form web id; executeOrThrow seeds it with the first collection's form
     * before the loop.
     */
    private final HashMap<String, Form> visitedForms = new HashMap<>();
    /**
     * Calibration cache keyed by calibration web id, so each calibration is fetched and saved
     * locally once per run.
     */
    private final HashMap<String, Calibration> visitedCalibrations = new HashMap<>();

    /**
     * Collections fully processed so far, kept on the instance so the failure response can report
     * a partial count if an exception ends the loop.
     */
    private int savedCount = 0;
    /**
     * Incremented for each capture image download that fails with anything other than
     * NoInternetConnectionException.
     */
    private int failedCaptureCount = 0;



    public DownloadJob(@NonNull String jobWebId,
                       @NonNull String jobName,
                       @NonNull String uploadId,
                       boolean onlyShowAssigned,
                       @NonNull Context ctx,
                       @NonNull AtomicBoolean cancellationToken){
        // Bumped when the request is built, before any download runs.
        CollectionDataVersion.bump();
        this.jobWebId = jobWebId;
        this.jobName = jobName;
        this.uploadId = uploadId;
        this.onlyShowAssigned = onlyShowAssigned;
        this.ctx = ctx;
        this.cancellationToken = cancellationToken;
    }

    @Override
    protected List<Collection> executeOrThrow(final EventBus bus, final LocalStorage localStorage, final RemoteStorage remoteStorage) {
        String userUuid = null;
        if (onlyShowAssigned) {
            userUuid = getUserId(localStorage, remoteStorage);
        }

        AppLogger.info(TAG, "DownloadJob",
                "executionId", executionId,
                "uploadId", uploadId,
                "jobWebId", jobWebId,
                "jobName", jobName);

        //Get the current department
        final String deptId = localStorage.getDepartment().getId();

        // A 0 of 0 progress event is posted before the listing call.
        bus.post(new DownloadJobCollectionProgressEvent(jobWebId, 0, 0));

        // The preference is read through getPreferences, which injects preferences on first
        // access; the flag defaults to false.
        final List<Collection> collectionList =
                remoteStorage.listCollections(deptId, jobWebId, userUuid,
                        getPreferences().getBoolean("pref_get_collection_with_capture_key", false));

        // An empty list skips all storage work and is returned as is, leaving savedCount at 0.
        if (!collectionList.isEmpty()) {
            //Store the form schema and the job record based on the first collection
            final String formId = collectionList.get(0).getForm().getWebId();
            // The first form is fetched before the loop because getOrCreateJob needs its revision
            // and name if it has to create the job record.
            final Form formSchema = getOrCreateSchema(localStorage, remoteStorage, formId, deptId);
            final JobCollectionRecord job = getOrCreateJob(localStorage, formSchema, deptId);
            // Seeding the cache keeps the loop from fetching the first form again. For example,
            // with collections on forms A, A and B, only B is fetched inside the loop.
            visitedForms.put(formId, formSchema);

            int total = collectionList.size();
            int counter = 0;
            //For each collection listed
            for (Collection c : collectionList) {
                //Associate with the current job
                c.setJob(job.getUuid(), jobWebId);
                //Associate with its form revision, retrieving the schema if not seen yet
                String inFormWebId = c.getForm().getWebId();
                Form inForm = visitedForms.get(inFormWebId);
                if (inForm == null) {
                    inForm = getOrCreateSchema(localStorage, remoteStorage, inFormWebId, deptId);
                    visitedForms.put(inFormWebId, inForm);
                }
                // Both ids passed to setForm are the revision web id, so the collection points at
                // the exact form revision rather than the form itself.
                final String formRevision = inForm.getRevision().getWebId();
                c.setForm(formRevision, formRevision);
                c.setTitle(inForm.getCollectionTitle(c));
                c.setLocation(c.getLocation());
                //Save the collection to local storage
                localStorage.saveCollection(c);

                final String collectionUuid = c.getUuid();


                //Get all of the captures for this collection
                for (Capture capture : c.getCaptures()) {
                    downloadAndStoreCapture(localStorage, remoteStorage, collectionUuid, deptId, capture);
                }


                localStorage.hasCollection(collectionUuid);
                counter++;
                // Updated after every completed collection, so a failure partway through reports
                // only the collections finished before it.
                savedCount = counter;

                // With 5 collections, listeners get 1/5, 2/5 and so on up to 5/5, unless
                // cancellation stops the loop earlier.
                bus.post(new DownloadJobCollectionProgressEvent(jobWebId, counter, total));
                // After a break, the full listed collection list is still returned, including
                // collections that were not processed.
                if(cancellationToken.get()) {
                    break;
                }
            }
        }

        return collectionList;
    }

    /**
     * The image is fetched before the capture record is saved, and zoom is reset to 1.0 either
     * way. Any capture whose type is not IMAGE must be a TrueSizeCapture, because of the cast
     * below.
     */
    private void downloadAndStoreCapture(LocalStorage lstor, RemoteStorage rstor,
                                         String collectionUuid, String deptId, Capture in) {

        // A failed download other than a lost connection is only logged and counted, so the
        // capture record is still saved without its image.
        getCaptureFile(lstor, rstor, deptId, in);
        in.setZoom(1.0f);
        if (Capture.Type.IMAGE.equals(in.getType())) {
            lstor.saveCapture(collectionUuid, in);
        }
        else {
            //Otherwise it is a TrueSize capture
            TrueSizeCapture tsc = (TrueSizeCapture) in;

            //Get the calibration associated with this capture
            String calibrationWebId = tsc.getCalibration().getWebId();
            Calibration calibration = visitedCalibrations.get(calibrationWebId);
            if (calibration == null) {
                calibration = rstor.getCalibration(deptId, calibrationWebId);
                // The calibration's uuid is set to its web id, so the local and remote ids of a
                // calibration are the same.
                calibration.setUuid(calibrationWebId);
                lstor.saveCalibration(calibration);
                visitedCalibrations.put(calibrationWebId, calibration);
            }

            // The capture's calibration reference is rewritten as the local uuid plus the web id
            // before the capture is saved.
            tsc.setCalibration(new Id(calibration.getUuid(), calibrationWebId));

            lstor.saveCapture(collectionUuid, in);
        }
    }

    /**
     * Skips the download when a thumbnail already exists for the capture's uuid. Otherwise the
     * same downloaded bytes are stored both as the image and as a thumbnail at scale 1.0.
     */
    private void getCaptureFile(LocalStorage lstor, RemoteStorage rstor, String deptId, Capture in) {
        if (!lstor.hasThumbnail(in.getUuid())) {
            try {
                final byte[] image = rstor.downloadCapture(deptId, in.getMediumUrl());
                lstor.saveImage(in.getUuid(), image);
                lstor.saveThumbnail(in.getUuid(), 1.0f, image);
            }
            catch (NoInternetConnectionException e){
                // Rethrown so that a lost connection ends the whole job with a failure response
                // instead of counting every remaining capture as failed.
                throw e;
            }
            catch (Exception e){
                AppLogger.error(TAG, "Capture Download Failed", e, "captureUuid", in.getUuid());
                failedCaptureCount++;
            }
        }
    }

    @NonNull
    private JobCollectionRecord getOrCreateJob(LocalStorage localStorage, Form formSchema, String deptId) {
        // The lookup uses the job name and department. A new record takes its department from
        // getCurrentDepartmentId, not from the deptId argument.
        JobCollectionRecord job = localStorage.getAssetResult(jobName, deptId);
        if (job == null) {
            job = localStorage.createAssetRecord(UUID.randomUUID().toString(),
                    jobWebId,
                    jobName,
                    formSchema.getRevision().getWebId(),
                    formSchema.getName(),
                    localStorage.getCurrentDepartmentId());
        }
        return job;
    }

    /**
     * Always fetches the form from remote storage, and returns it whether or not it is written
     * locally. The serialized JSON is saved under the revision web id only when
     * shouldUpdateLocalFormSchema approves.
     */
    private Form getOrCreateSchema(final LocalStorage lstor,
                                                        final RemoteStorage rstor,
                                                        final String formId,
                                                        final String deptId){

        Form formSchema = rstor.getFormById(deptId, formId);
        //Serialize the Form into its Json representation
        String json = new DragonGsonBuilder().createFieldGson().toJson(new GSONParent(formSchema));
        //Store the Json into local storage, keyed by the Form revision webId
        if (this.shouldUpdateLocalFormSchema(lstor, formId, formSchema.getRevision().getWebId(), json)) {
            lstor.saveSetting(
                    formSchema.getRevision().getWebId(),
                    json,
                    formSchema.getName(),
                    formSchema.getDisplayVersion(),
                    formSchema.getRootFormId().getWebId(),
                    formSchema.getId()
            );
        }
        return formSchema;
    }

    /**
     * Injection runs lazily, on the first call that finds preferences null.
     */
    private SharedPreferences getPreferences() {
        if(preferences == null){
            injectPreferences();
        }
        return preferences;
    }

    public void injectPreferences(){
        DragonApplication.getAppComponent(ctx).inject(this);
    }

    /**
     * getUserProfile's result is cast to User, so it must be a User.
     */
    private String getUserId(final LocalStorage lstor, final RemoteStorage rstor){
        final User u = (User) lstor.getUserProfile(rstor);
        return u.getId();
    }

    /**
     * Returns true when there is no record for formId. Otherwise it compares the JSON stored for
     * the revision with the new JSON. Any exception while reading, including a missing stored
     * string, counts as a difference and forces a save. For example, an unchanged revision whose
     * JSON is identical returns false, and nothing is written.
     */
    private boolean shouldUpdateLocalFormSchema(final LocalStorage lstor,
                                                  final String formId,
                                                  final String formRevisionWebId,
                                                  final String strippedJson) {

        if (!lstor.hasRecord(formId)) {
            return true;
        }

        boolean isEqual;
        try {
            final String prevJson = lstor.getFormJson(formRevisionWebId);
            isEqual = prevJson.equals(strippedJson);
        }
        catch (Exception e) {
            isEqual = false;
            AppLogger.error(TAG, "Error reading form schema from local storage", e);
        }

        return !isEqual;

    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<Collection> result) {
        // Reports savedCount, the duration tracked by the base request, and the failed capture
        // count.
        return new DownloadJobSuccessResponse(jobWebId, savedCount, duration, failedCaptureCount);
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        // savedCount goes out as the partial count of collections stored before the exception.
        return new DownloadJobFailureResponse(jobWebId, e, duration, savedCount);
    }
}
