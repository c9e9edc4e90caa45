/*
 * Drives the Repository through a private EventBus against real local storage. setUp builds
 * LocalStorageImpl over a writable SQLite database from DatabaseHelper, creates a Repository on
 * the bus without remote storage, and stores a signed-in user whose current department is d-1, so
 * every test starts from that state. Each test posts request events and blocks in await until a
 * response of the wanted type reaches the queue that the catch-all subscriber fills. The helpers
 * saveJob and newCollection chain the steps most tests need: a job is saved, then the form
 * document is stored, then a collection of that form is loaded for the job. Tests check results
 * both through later responses and by reading LocalStorage directly.
 */
package com.norvatra.dragon.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import app.asset.AssetListItem;
import app.asset.AssetResult;

import com.norvatra.dragon.dto.CameraCalibrationData;
import com.norvatra.dragon.events.filesystem.CheckStorageRequest;
import com.norvatra.dragon.events.filesystem.CheckStorageSuccessResponse;
import com.norvatra.dragon.events.filesystem.CloneAndSaveFormDataToDiskEvent;
import com.norvatra.dragon.events.filesystem.CloneAndSaveFormDataToDiskSuccessEvent;
import com.norvatra.dragon.events.filesystem.DeleteCollectionRequestEvent;
import com.norvatra.dragon.events.filesystem.DeleteCollectionSuccessResponseEvent;
import com.norvatra.dragon.events.filesystem.JobsAvailableEvent;
import com.norvatra.dragon.events.filesystem.ListAllJobsEvent;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataEvent;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataFailedEvent;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataSuccessEvent;
import com.norvatra.dragon.events.filesystem.ReadImageFromDiskRequestEvent;
import com.norvatra.dragon.events.filesystem.ReadImageFromDiskSuccessEvent;
import com.norvatra.dragon.events.filesystem.SaveCaptureRequest;
import com.norvatra.dragon.events.filesystem.SaveCaptureSuccessResponse;
import com.norvatra.dragon.events.filesystem.SaveThumbnailToDiskRequestEvent;
import com.norvatra.dragon.events.filesystem.SaveThumbnailToDiskResponseEvent;
import com.norvatra.dragon.events.filesystem.WriteFieldDataToDiskEvent;
import com.norvatra.dragon.events.filesystem.WriteFieldDataToDiskSuccessEvent;
import com.norvatra.dragon.events.departments.ChangeUserDepartmentRequest;
import com.norvatra.dragon.events.departments.LoadCurrentUserDepartmentRequest;
import com.norvatra.dragon.events.departments.LoadCurrentUserDepartmentSuccessResponse;
import com.norvatra.dragon.events.forms.FormDataMigrationRequest;
import com.norvatra.dragon.events.forms.FormDataMigrationSuccessResponse;
import com.norvatra.dragon.events.jobs.SaveJobRequest;
import com.norvatra.dragon.events.jobs.SaveJobFailureResponse;
import com.norvatra.dragon.events.jobs.SaveJobSuccessResponse;
import com.norvatra.dragon.exceptions.DuplicatedJobNameException;
import com.norvatra.dragon.form.Form2;
import com.norvatra.dragon.model.DetailedDeviceInfo;
import com.norvatra.dragon.model.localStorage.DeviceInfoSource;
import com.norvatra.dragon.model.localStorage.ImageFileStorage;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.localStorage.LocalStorageImpl;
import com.norvatra.dragon.model.localStorage.SQLiteDatabaseStorage;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.model.localStorage.UserPreferenceStore;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.fieldData.TextFieldData;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserSettings;

import data.Repository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import capture.PhotoCaptureMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sqlite.CorruptionHandler;
import sqlite.DatabaseHelper;

/**
 * Requests posted on the bus, run by the Repository against the real local storage on SQLite
 * (forms.db made from the schema asset); each test reads the responses that come back.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageRequestsTest {
    /**
     * Revision id of the test form; it must equal the uuid inside FORM_JSON and the id given to
     * Form2 in saveJob, because collections are requested by this id.
     */
    private static final String FORM_UUID = "form-rev-1";
    /**
     * A minimal form document with two text fields: pole_number is the title field and is not
     * cloneable, while owner is marked cloneable "all"; the clone test writes its value to owner
     * and expects it in the copy.
     */
    private static final String FORM_JSON = "{\"version\":\"2\",\"uuid\":\"" + FORM_UUID + "\",\"displayversion\":1,\"rootid\":\"form-root\","
            + "\"form\":{\"type\":\"form\",\"name\":\"pole\",\"displayname\":\"Pole\",\"cloneable\":\"none\",\"collector\":\"all\","
            + "\"schema\":{\"label\":[\"pole_number\"],\"fields\":["
            + "{\"type\":\"text\",\"name\":\"pole_number\",\"displayname\":\"Pole number\",\"cloneable\":\"none\",\"collector\":\"all\",\"title\":true,\"providers\":[{\"type\":\"manual\"}]},"
            + "{\"type\":\"text\",\"name\":\"owner\",\"displayname\":\"Owner\",\"cloneable\":\"all\",\"collector\":\"all\",\"providers\":[{\"type\":\"manual\"}]}"
            + "]}}}";

    /**
     * Every event delivered to this test, in delivery order; a blocking queue lets await wait with
     * a timeout even if an answer is posted from another thread.
     */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * A bus built for this test alone rather than EventBus.getDefault(), so subscribers and sticky
     * events from other tests cannot reach it.
     */
    private EventBus bus;
    private LocalStorage localStorage;
    /**
     * Kept for legacyRowBecomesCollection, which inserts a raw form_data row and hands this
     * database to the migration request.
     */
    private SQLiteDatabase database;
    /**
     * Owns the open database; closed in tearDown.
     */
    private DatabaseHelper helper;
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        helper = new DatabaseHelper(context, context.getFilesDir().getPath(), new CorruptionHandler());
        database = helper.getWritableDatabase();
        // Wired like the app's storage, with DeviceIdentity supplying the device details.
        localStorage = new LocalStorageImpl(new SQLiteDatabaseStorage(database), new ImageFileStorage(context),
                new UserPreferenceStore(context), new DeviceIdentity(), new UpdaterPrefs(context));
        bus = EventBus.builder().build();
        // The Repository instance is not kept; tests reach it only through requests posted on bus,
        // and it gets no remote storage.
        new Repository(bus, localStorage, null);
        // onEvent takes Object, so this test also receives its own requests; await skips them by
        // type.
        bus.register(this);

        // The user, a department list with one entry, and d-1 as current department;
        // requestsRunInPostingOrder later replaces the list to add d-2.
        localStorage.setCurrentUser(new User("u-1", "ana@example.org", "token", new UserSettings(null)));
        localStorage.saveListItems("ana@example.org", Collections.singletonList(new Department("d-1", "North", Collections.emptyList())));
        localStorage.setCurrentDepartment("d-1");
    }

    @After
    public void tearDown() {
        // Unregisters before closing the helper, which releases the database for the next test.
        bus.unregister(this);
        helper.close();
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Returns the first queued event of the given type and drops every other event it takes off
     * the queue before it; fails when no event at all arrives within 10 seconds of the last one
     * taken. Because earlier events are dropped, tests await responses in the same order as they
     * posted the requests.
     */
    private <T> T await(Class<T> type) throws InterruptedException {
        while (true) {
            // poll returns null after 10 seconds without any event, which becomes the failure
            // below.
            Object event = events.poll(10, TimeUnit.SECONDS);
            if (event == null) {
                throw new AssertionError("no " + type.getSimpleName() + " came back");
            }
            if (type.isInstance(event)) {
                return type.cast(event);
            }
        }
    }

    /**
     * Saves a job of the test form under the given name and returns the descriptor carried by the
     * success response.
     */
    private AssetResult saveJob(String name) throws InterruptedException {
        bus.post(new SaveJobRequest(name, new Form2(FORM_UUID, "Pole", "form-root")));
        return await(SaveJobSuccessResponse.class).getJobDescriptor();
    }

    /**
     * Stores the form document first, then requests the form with a null collection uuid for the
     * job; the success response carries the collection the caller goes on to use.
     */
    private Collection newCollection(AssetResult job) throws InterruptedException {
        localStorage.saveSetting(FORM_UUID, FORM_JSON, "Pole", 1, "form-root", "form-web-1");
        bus.post(new LoadGSONFormAndDataEvent(job.getUuid(), FORM_UUID, null, "test"));
        return await(LoadGSONFormAndDataSuccessEvent.class).getCollection();
    }

    @Test
    public void savedJobIsListed() throws InterruptedException {
        AssetResult job = saveJob(" Line 7 ");

        bus.post(new ListAllJobsEvent());
        List<AssetResult> jobs = await(JobsAvailableEvent.class).getDescriptors();

        assertEquals(1, jobs.size());
        assertEquals(job.getUuid(), jobs.get(0).getUuid());
        assertEquals("Line 7", jobs.get(0).getDisplayName());
    }

    @Test
    public void fieldDataIsReadBack() throws InterruptedException {
        Collection collection = newCollection(saveJob("Line 7"));

        // Written under the collection's uuid and instance id; the reload below passes that uuid
        // instead of null, so the value must come back from storage.
        bus.post(new WriteFieldDataToDiskEvent(collection.getUuid(), new TextFieldData("pole_number", "P-1042"), collection.getInstanceId()));
        await(WriteFieldDataToDiskSuccessEvent.class);
        bus.post(new LoadGSONFormAndDataEvent(collection.getJob().getUuid(), FORM_UUID, collection.getUuid(), "test"));
        Collection loaded = await(LoadGSONFormAndDataSuccessEvent.class).getCollection();

        assertEquals("P-1042", loaded.getField("pole_number").getValue());
    }

    @Test
    public void collectionIsClonedThenDeleted() throws InterruptedException {
        AssetResult job = saveJob("Line 7");
        Collection collection = newCollection(job);
        bus.post(new WriteFieldDataToDiskEvent(collection.getUuid(), new TextFieldData("owner", "City"), collection.getInstanceId()));
        await(WriteFieldDataToDiskSuccessEvent.class);
        // listForms gives the job's collections; the first is the clone source, and the empty
        // check keeps get(0) from throwing.
        AssetListItem source = localStorage.listForms(job.getUuid()).isEmpty() ? null : (AssetListItem) localStorage.listForms(job.getUuid()).get(0);
        assertNotNull(source);

        bus.post(new CloneAndSaveFormDataToDiskEvent(source));
        // Two items are expected, the source and its copy; their order is not assumed, so the copy
        // is whichever item's uuid differs from the source.
        List<AssetListItem> afterClone = await(CloneAndSaveFormDataToDiskSuccessEvent.class).getCollections();
        assertEquals(2, afterClone.size());
        AssetListItem copy = afterClone.get(0).getUuid().equals(source.getUuid()) ? afterClone.get(1) : afterClone.get(0);
        // Reads the copy straight from storage to check that the owner value written to the source
        // came across.
        assertEquals("City", localStorage.getCollection(copy.getUuid()).getField("owner").getValue());

        // Deleting only the copy must report a count of 1 and leave the source as the job's single
        // collection.
        bus.post(new DeleteCollectionRequestEvent(Collections.singletonList(copy)));
        assertEquals(1, await(DeleteCollectionSuccessResponseEvent.class).getCount());
        assertEquals(1, localStorage.listForms(job.getUuid()).size());
    }

    @Test
    public void captureIsSavedWithThumbnailAndReadBack() throws InterruptedException {
        Collection collection = newCollection(saveJob("Line 7"));
        // An 80 by 60 solid red bitmap, compressed to JPEG at quality 90, serves as the captured
        // image bytes.
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        // The RectF spans (0,0) to (40,30); the image read back is expected to be exactly 40 by
        // 30, half of each side of the 80 by 60 source.
        bus.post(new SaveCaptureRequest(collection.getUuid(), "capture-1", jpeg.toByteArray(), new RectF(0f, 0f, 40f, 30f), 1f, 0,
                null, null, null, new PhotoCaptureMode("Photo"), false, null, null));
        assertEquals("capture-1", await(SaveCaptureSuccessResponse.class).getImageUUID());
        // The thumbnail is asked for after the capture's success response; the test checks only
        // that a thumbnail exists afterwards.
        bus.post(new SaveThumbnailToDiskRequestEvent("capture-1", 0.05f));
        await(SaveThumbnailToDiskResponseEvent.class);
        bus.post(new ReadImageFromDiskRequestEvent("capture-1"));
        byte[] image = await(ReadImageFromDiskSuccessEvent.class).getImage();

        Bitmap cropped = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(40, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
        assertTrue(localStorage.hasThumbnail("capture-1"));
    }

    @Test
    public void storageCheckAnswersFreeSpace() throws InterruptedException {
        // The response must report a positive total space and a free space no larger than that
        // total.
        bus.post(CheckStorageRequest.skipAnalytics(context));
        CheckStorageSuccessResponse response = await(CheckStorageSuccessResponse.class);

        assertTrue(response.getTotalSpace() > 0);
        assertTrue(response.getFreeSpace() <= response.getTotalSpace());
    }

    @Test
    public void legacyRowBecomesCollection() throws InterruptedException {
        AssetResult job = saveJob("Line 7");
        // The form document is stored before the raw row that names it in form_uuid.
        localStorage.saveSetting(FORM_UUID, FORM_JSON, "Pole", 1, "form-root", "form-web-1");
        ContentValues row = new ContentValues();
        row.put("uuid", "legacy-1");
        row.put("form_uuid", FORM_UUID);
        row.put("job_uuid", job.getUuid());
        // Columns of the form_data table written straight through SQLite, bypassing LocalStorage;
        // the json holds version 1 data with pole_number set to P-77.
        row.put("json", "{\"version\":1,\"uuid\":\"legacy-1\",\"recorduuid\":\"r-1\",\"data\":{\"pole_number\":\"P-77\"}}");
        row.put("display_name", "P-77");
        row.put("created_at", 1000L);
        row.put("modified_at", 2000L);
        row.put("uploaded_at", 0L);
        // insertOrThrow raises an SQLException on a failed insert, so a schema mismatch fails here
        // instead of being ignored.
        database.insertOrThrow("form_data", null, row);

        // After the success response the legacy row must read back as collection legacy-1 with its
        // field value, and the stored migration level must be 17.
        bus.post(new FormDataMigrationRequest(database));
        await(FormDataMigrationSuccessResponse.class);

        assertEquals("P-77", localStorage.getCollection("legacy-1").getField("pole_number").getValue());
        assertEquals(17, localStorage.getMigrationLevel());
    }

    @Test
    public void jobNameTakenTwiceGetsFailure() throws InterruptedException {
        saveJob("Line 7");

        // The same name in other letter case: the test expects the duplicate check to ignore case
        // and answer a failure carrying DuplicatedJobNameException.
        bus.post(new SaveJobRequest("line 7", new Form2(FORM_UUID, "Pole", "form-root")));

        assertTrue(await(SaveJobFailureResponse.class).getException() instanceof DuplicatedJobNameException);
    }

    @Test
    public void requestsRunInPostingOrder() throws InterruptedException {
        // Adds d-2 to the user's department list so it can be made current.
        localStorage.saveListItems("ana@example.org", Arrays.asList(new Department("d-1", "North", Collections.emptyList()),
                new Department("d-2", "South", Collections.emptyList())));

        // The change and the load are posted back to back without waiting; the load answering d-2
        // shows the change had finished before the load ran.
        bus.post(new ChangeUserDepartmentRequest(new Department("d-2", "South", Collections.emptyList())));
        bus.post(new LoadCurrentUserDepartmentRequest());

        assertEquals("d-2", await(LoadCurrentUserDepartmentSuccessResponse.class).getCurrentUserDepartment().getId());
    }

    @Test
    public void unknownCollectionGetsFailure() throws InterruptedException {
        localStorage.saveSetting(FORM_UUID, FORM_JSON, "Pole", 1, "form-root", "form-web-1");

        // A collection uuid that was never saved, under a job id that was never created.
        bus.post(new LoadGSONFormAndDataEvent("job-x", FORM_UUID, "no-such-collection", "test"));

        // The failure carries back the requester id given in the request.
        assertEquals("test", await(LoadGSONFormAndDataFailedEvent.class).getRequesterId());
        assertFalse(events.stream().anyMatch(LoadGSONFormAndDataSuccessEvent.class::isInstance));
    }

    /**
     * Device identity for the migration's records, in place of the device repository that the
     * app's graph builds.
     */
    private static class DeviceIdentity implements DeviceInfoSource {
        public String getAppVersion() { return "1.0"; }
        public String getModel() { return "TIGER"; }
        public String getOsVersion() { return "15"; }
        public String getDeviceId() { return "device-1"; }
        public String getSerialNumber() { return "serial-1"; }
        /**
         * The detailed info repeats the getters' values, with empty strings and empty float arrays
         * for the remaining arguments.
         */
        public DetailedDeviceInfo getDetailedDeviceInfo() { return new DetailedDeviceInfo("1.0", "15", "device-1", "TIGER", "camera-1", "", "", "", null, new float[0], new float[0]); }
        public CameraCalibrationData getCameraCalibration() { return null; }
    }
}
