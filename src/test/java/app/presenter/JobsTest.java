/*
 * Drives the job screens' presenters end to end under Robolectric. Each test starts a fresh
 * StubServer, a SQLite-backed LocalStorage and a private EventBus, joins them through a
 * Repository, and signs in through RecordedScreens. Presenters get proxy screens from
 * RecordedScreens, and tests read results by waiting for a named screen method. That wait removes
 * the recorded call, so a second wait on the same name needs a new call. Jobs are made through the
 * form list and save presenters, collections are put straight into LocalStorage, and uploads and
 * downloads run against the server so their counts can be checked.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.norvatra.dragon.R;
import com.norvatra.dragon.dto.CameraCalibrationData;
import com.norvatra.dragon.events.cloud.SaveCollectionToCloudEvent;
import com.norvatra.dragon.model.DetailedDeviceInfo;
import com.norvatra.dragon.model.localStorage.DeviceInfoSource;
import com.norvatra.dragon.model.localStorage.ImageFileStorage;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.localStorage.LocalStorageImpl;
import com.norvatra.dragon.model.localStorage.SQLiteDatabaseStorage;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.model.localStorage.UserPreferenceStore;
import com.norvatra.dragon.model.remoteStorage.RetrofitRemoteStorage;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fieldData.TextFieldData;
import com.norvatra.dragon.network.fields.Form;
import com.norvatra.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.asset.AssetListItem;
import app.device.DeviceProfile;
import app.capture.intent.JobFormCollectionIntent;
import app.filter.CollectionFilter;
import app.ui.binding.ListFieldCallback;
import app.asset.AssetResult;
import app.listener.ExtendedListener;
import app.ui.lists.SummaryAdapter;
import app.ui.misc.FormView;
import upload.JobEvent;
import data.NetworkSettings;
import data.NetworkSettingsFactory;
import data.Repository;
import sqlite.CorruptionHandler;
import sqlite.DatabaseHelper;

/**
 * The jobs a user does with jobs, each through the app's presenters on the real bus, request
 * runner and storage against the stand-in server; the screens are recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Shared recorder of screen calls; the tests read presenter output through its awaitCall.
     */
    private RecordedScreens recorded;
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StubServer server;
    /**
     * Kept so tearDown can close the database that local writes through.
     */
    private DatabaseHelper helper;
    /**
     * A bus built by the builder rather than the default instance, so subscribers registered in
     * one test never receive another test's events.
     */
    private EventBus bus;
    private LocalStorage local;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File(StubServer.DEFAULT_DATA));
        server.start(0, 0);
        server.trustInThisJvm();
        Context context = ApplicationProvider.getApplicationContext();
        // commit() writes synchronously, so the server URL and sign-in domain are stored before
        // NetworkSettingsFactory is handed the same context on the next statement.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(NetworkSettings.SERVER_URL_KEY, server.getServerUrl())
                .putString(NetworkSettings.LOG_HOST_KEY, server.getSignInDomain())
                .putString(NetworkSettings.SIGN_IN_DOMAIN_KEY, server.getSignInDomain())
                .commit();
        NetworkSettings settings = NetworkSettingsFactory.INSTANCE.create(context);
        UserPreferenceStore users = new UserPreferenceStore(context);
        DeviceInfoSource device = new Device();
        // The database file goes under the app's files directory; helper is kept so tearDown can
        // close it.
        helper = new DatabaseHelper(context, context.getFilesDir().getPath(), new CorruptionHandler());
        local = new LocalStorageImpl(new SQLiteDatabaseStorage(helper.getWritableDatabase()),
                new ImageFileStorage(context), users, device, new UpdaterPrefs(context));
        bus = EventBus.builder().build();
        // The Repository is not held in a field; the tests never call it, and presenters reach it
        // by posting on bus.
        new Repository(bus, local, new RetrofitRemoteStorage(device, users,
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), settings));

        // Built last: its constructor signs in by posting on the bus and then polls local for the
        // session token, so it depends on the Repository above already being constructed.
        recorded = new RecordedScreens(bus, local, settings, server);
    }

    @After
    public void tearDown() {
        // Stops the server and closes the database after each test so the next setUp builds its
        // own.
        server.stop();
        helper.close();
    }

    @Test
    public void aJobCreatedWithAChosenFormAppearsInTheList() throws InterruptedException {
        AssetResult job = recorded.createJob("Pole audit");
        assertEquals("Pole audit", job.getName());
        // createJob picks the form whose uuid is rev-pole-2 and saves the name padded with spaces,
        // so the exact "Pole audit" above also shows that the saved name is trimmed.
        assertEquals("rev-pole-2", job.getFormUuid());
        jobList().onRefresh();
        // Argument 0 of the last onCollectionsLoaded call is the job list, turned into sorted
        // names for comparison.
        assertEquals(Collections.singletonList("Pole audit"), names((List) recorded.awaitCall("onCollectionsLoaded")[0]));
    }

    @Test
    public void aCollectionThatKeepsFailingIsSentFourTimesThenCountedFailed() throws InterruptedException {
        // Counts every SaveCollectionToCloudEvent posted on the bus, one per send attempt.
        Uploads uploads = new Uploads();
        bus.register(uploads);
        JobEvent[] finished = new JobEvent[1];
        // The override keeps the final JobEvent and does not call super, so the test reads the
        // status instead of the presenter acting on it.
        CollectionUploadPresenter upload = new CollectionUploadPresenter(bus, recorded.screen(ExtendedListener.class)) {
            @Override
            protected void onUploadStatus(JobEvent uploadStatus) {
                finished[0] = uploadStatus;
            }
        };
        upload.onStart();
        // No collection with this uuid is ever saved, so the test expects this item's upload to
        // fail.
        AssetListItem missing = new AssetListItem("no-such-collection", null, "rev-pole-2", "Pole", 2, null,
                "job-1", "Job", "P-1", 0, null, 1, false, true, null, null, null, null, null, null);

        assertTrue(upload.queueCaptures(Collections.singletonList(missing)));
        recorded.awaitCall("showUploadDialog");
        recorded.awaitCall("dismissUploadDialog");
        // Four posts for one item show that a failing collection is sent again before it is given
        // up.
        assertEquals(4, uploads.sent.size());
        // One failure out of a maximum of one: the single queued item.
        assertEquals(1, finished[0].getFailureCount());
        assertEquals(1, finished[0].getMax());
    }

    @Test
    public void aCollectionIsSummarisedWithItsFieldValues() throws InterruptedException {
        AssetResult job = recorded.createJob("Pole audit");
        Collection collection = new Collection("collection-1", job.getUuid(), "rev-pole-2", false, true);
        collection.getFields().add(new TextFieldData("fld-1", "P-2001"));
        local.saveCollection(collection);

        // The arguments are the job uuid, the form revision and the collection uuid; onStart, then
        // onReady, are called before the load is awaited.
        LoadFormDataPresenter summary = new LoadFormDataPresenter(recorded.screen(FormView.class), bus, job.getUuid(), "rev-pole-2", "collection-1");
        summary.onStart();
        summary.onReady();
        // onFormLoaded hands over the Form and the Collection, which build the same SummaryAdapter
        // the rows are read from.
        Object[] loaded = recorded.awaitCall("onFormLoaded");
        SummaryAdapter rows = new SummaryAdapter(ApplicationProvider.getApplicationContext(), (Form) loaded[0], (Collection) loaded[1]);
        String shown = "";
        // Each row is built with a FrameLayout parent, and its detail_value text is appended with
        // ";", so the one text field gives "P-2001;".
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, new FrameLayout(ApplicationProvider.getApplicationContext()));
            shown += ((TextView) row.findViewById(R.id.detail_value)).getText() + ";";
        }
        // The joined text is the assertion message, so a failure shows what the rows held.
        assertTrue(shown, shown.contains("P-2001;"));
        // Awaited after the check, to confirm that the presenter ends its loading state.
        recorded.awaitCall("hideProgress");
    }

    @Test
    public void aCollectionWithItsRequiredFieldFilledIsStoredValid() throws InterruptedException {
        AssetResult job = recorded.createJob("Pole audit");
        // Saved with the last flag false and fld-1 filled; reading it back is expected to show the
        // collection as valid.
        Collection collection = new Collection("c-1", job.getUuid(), "rev-pole-2", false, false);
        collection.getFields().add(new TextFieldData("fld-1", "P-2001"));
        local.saveCollection(collection);

        assertTrue(local.getCollection("c-1").isValid());
    }

    /** The download tab's presenter, started and resumed as the tab does; it lists the server's jobs. */
    private DownloadProgressPresenter downloadTab() {
        // onStart and then onResume are called in lifecycle order; the server's jobs arrive later
        // through onJobsLoaded.
        DownloadProgressPresenter presenter = new DownloadProgressPresenter(bus,
                recorded.screen(CaptureUploadView.CaptureUploadListener.class), false, ApplicationProvider.getApplicationContext());
        presenter.onStart();
        presenter.onResume();
        return presenter;
    }

    /** The job list presenter as the job list screen makes it, with what the graph injects. */
    private JobListPresenter jobList() {
        JobListPresenter presenter = new JobListPresenter(recorded.screen(CollectionView.CollectionListener.class), bus);
        // localSettings is set by hand before onStart, so the presenter reads this test's storage
        // rather than whatever the graph would inject.
        presenter.localSettings = local;
        presenter.onStart();
        return presenter;
    }

    /**
     * Names are sorted, so comparisons do not depend on the order in which the presenter lists the
     * jobs.
     */
    private List<String> names(List jobs) {
        List<String> names = new ArrayList<>();
        for (Object job : jobs) names.add(((AssetResult) job).getName());
        Collections.sort(names);
        return names;
    }

    @Test
    public void theJobListShowsTheStoredJobsAndFiltersThem() throws InterruptedException {
        AssetResult complete = recorded.createJob("Pole audit");
        AssetResult missing = recorded.createJob("Span audit");
        // Only Span audit gets a collection, saved with the last flag false; Pole audit has none.
        local.saveCollection(new Collection("c-2", missing.getUuid(), "rev-pole-2", false, false));
        JobListPresenter presenter = jobList();

        presenter.onRefresh();
        assertEquals(Arrays.asList("Pole audit", "Span audit"), names((List) recorded.awaitCall("onCollectionsLoaded")[0]));
        // With CollectionFilter(true, true, false) only Pole audit is expected to remain.
        presenter.applyFilter(new CollectionFilter(true, true, false));
        assertEquals(Collections.singletonList("Pole audit"), names((List) recorded.awaitCall("onCollectionsLoaded")[0]));
        presenter.applyFilter(new CollectionFilter(true, false, true));
        // With CollectionFilter(true, false, true) no job passes, which the presenter reports
        // through onNoItems rather than an empty list.
        recorded.awaitCall("onNoItems");
    }

    @Test
    public void aFilterAppliedOnTheMapWhileCollectionsLoadLeavesOnlyTheFilteredJobsCollections() throws InterruptedException {
        AssetResult complete = recorded.createJob("Pole audit");
        AssetResult missing = recorded.createJob("Span audit");
        // Both jobs get a filled collection, so the only difference between them is c-3, saved
        // next for Span audit.
        for (Collection collection : Arrays.asList(new Collection("c-1", complete.getUuid(), "rev-pole-2", false, true),
                new Collection("c-2", missing.getUuid(), "rev-pole-2", false, true))) {
            collection.getFields().add(new TextFieldData("fld-1", "P-2001"));
            local.saveCollection(collection);
        }
        local.saveCollection(new Collection("c-3", missing.getUuid(), "rev-pole-2", false, false));
        JobListPresenter presenter = jobList();
        // deviceProfile is set by hand, like localSettings, here to a recording proxy.
        presenter.deviceProfile = recorded.screen(DeviceProfile.class);
        presenter.onRefresh();
        assertEquals(Arrays.asList("Pole audit", "Span audit"), names((List) recorded.awaitCall("onCollectionsLoaded")[0]));

        // The map tab loads the jobs' collections; a filter applied meanwhile loads them again.
        presenter.loadJobs();
        presenter.applyFilter(new CollectionFilter(true, true, false));
        assertEquals(Collections.singletonList("Pole audit"), names((List) recorded.awaitCall("onCollectionsLoaded")[0]));
        presenter.loadJobs();
        // A refresh sent after both requests is answered after both; the map tab then loads again.
        presenter.onRefresh();
        recorded.awaitCall("onCollectionsLoaded");
        // This load follows the refresh, so the items it reports reflect the filter still in
        // force: only Pole audit's collection.
        presenter.loadJobs();
        List<String> shown = new ArrayList<>();
        // onItemsLoaded carries one AssetListItem per collection, compared here by job display
        // name.
        for (Object item : (List) recorded.awaitCall("onItemsLoaded")[0]) shown.add(((AssetListItem) item).getJobDisplayName());
        assertEquals(Collections.singletonList("Pole audit"), shown);
    }

    @Test
    public void deletingAJobRemovesIt() throws InterruptedException {
        AssetResult gone = recorded.createJob("Pole audit");
        recorded.createJob("Span audit");
        JobListPresenter presenter = jobList();

        presenter.onDelete(Collections.singletonList(gone));
        // Argument 0 of onStoragePlural is expected to be 1, one deleted job.
        assertEquals(1, recorded.awaitCall("onStoragePlural")[0]);
        assertEquals(Collections.singletonList("Span audit"), names((List) recorded.awaitCall("onCollectionsLoaded")[0]));
    }

    @Test
    public void aJobsDetailListsItsCollectionsToOpenSummariseCloneDeleteAndUpload() throws InterruptedException {
        AssetResult job = recorded.createJob("Pole audit");
        Collection collection = new Collection("c-1", job.getUuid(), "rev-pole-2", false, true);
        collection.getFields().add(new TextFieldData("fld-1", "P-2001"));
        local.saveCollection(collection);
        // The list sits in a one-element array so that both the proxy's answer lambda and the
        // callback below can replace and read it.
        List<Object>[] shown = new List[]{new ArrayList<>()};
        // getItem answers with the item at the given index of the current list; the proxy answers
        // boolean methods with true and every other method with null.
        MeasurementListView.MeasurementListListener detail = recorded.screen(MeasurementListView.MeasurementListListener.class,
                (name, args) -> name.equals("getItem") ? shown[0].get((int) args[0]) : null);
        CollectionListPresenter presenter = new CollectionListPresenter(detail, bus, job, "JobsDetails");
        presenter.localStore = local;
        presenter.deviceInfo = recorded.screen(DeviceProfile.class);
        // Receives each new list of collections shown for the JobsDetails key; int changes are
        // ignored.
        presenter.showField("JobsDetails", new ListFieldCallback() {
            public void onListChanged(String key, List objects) { shown[0] = new ArrayList<>(objects); }
            public void onIntChanged(String key, int value) { }
        });
        presenter.onStart();
        presenter.onResume();
        recorded.awaitCall("onCollectionsShown");
        assertEquals(1, shown[0].size());

        // Opening c-1 is expected to pass job uuid, form revision, collection uuid and job name,
        // in that order.
        presenter.showText("c-1");
        Object[] opened = recorded.awaitCall("openFormSelection");
        assertEquals(Arrays.asList(job.getUuid(), "rev-pole-2", "c-1", "Pole audit"), Arrays.asList(opened));

        presenter.selectMeasurement(0);
        // The index reported through onItemSelected picks the item passed to selectItem, which
        // should open the summary intent for c-1.
        presenter.selectItem((AssetListItem) shown[0].get((int) recorded.awaitCall("onItemSelected")[0]));
        Intent summary = (Intent) recorded.awaitCall("openCollectionSummary")[0];
        assertEquals("c-1", JobFormCollectionIntent.getCollectionUuid(summary));

        // showValue with index 0 is expected to clone the collection, so the list grows from 1 to
        // 2.
        presenter.showValue("JobsDetails", 0, 0, null);
        recorded.awaitCall("onCollectionsShown");
        assertEquals(2, shown[0].size());

        // The copy is whichever of the two items is not c-1, since the test makes no assumption
        // about list order.
        AssetListItem copy = (AssetListItem) (((AssetListItem) shown[0].get(0)).getCollectionUuid().equals("c-1") ? shown[0].get(1) : shown[0].get(0));
        presenter.onDelete(Collections.singletonList(copy));
        assertEquals(1, recorded.awaitCall("onStorageCheckRequested")[0]);
        recorded.awaitCall("onCollectionsShown");
        assertEquals(1, shown[0].size());

        // Submits the one remaining item, c-1, for upload.
        presenter.onSubmit(new ArrayList<>(shown[0]));
        recorded.awaitCall("onJobEvent");
        // Each upload status reloads the list (the first while the collection is still sending).
        recorded.awaitCall("onCollectionsShown");
        // Waits through up to 10 more reloads until the first item shows as uploaded.
        for (int i = 0; i < 10 && !((AssetListItem) shown[0].get(0)).isUploaded(); i++) recorded.awaitCall("onCollectionsShown");
        // The last collection the server received must carry c-1 as its uuid.
        assertEquals("c-1", server.getCollections().get(server.getCollections().size() - 1).get("uuid").getAsString());
        assertTrue(((AssetListItem) shown[0].get(0)).isUploaded());
    }

    @Test
    public void theDownloadTabFetchesTheStandInsJobs() throws InterruptedException {
        DownloadProgressPresenter presenter = downloadTab();
        List jobs = (List) recorded.awaitCall("onJobsLoaded")[0];
        // The server's data is expected to list exactly these two jobs, sorted by name.
        assertEquals(Arrays.asList("Main St rebuild", "Pine Rd survey"), names(jobs));

        // Only the first job in the loaded order is submitted.
        presenter.onSubmit(jobs.subList(0, 1));
        recorded.awaitCall("onDownloadsStarted");
        assertEquals(1, ((JobEvent) recorded.awaitCall("onJobEvent")[0]).getSuccessCount());
        // The downloaded job is now stored locally, so a fresh job list shows only it.
        jobList().onRefresh();
        assertEquals(Collections.singletonList("Main St rebuild"), names((List) recorded.awaitCall("onCollectionsLoaded")[0]));
    }

    @Test
    public void aCancelledDownloadLeavesNothingForTheNextBatch() throws InterruptedException {
        DownloadProgressPresenter presenter = downloadTab();
        List jobs = (List) recorded.awaitCall("onJobsLoaded")[0];

        // Both jobs are submitted and then cancelled once the downloads have started; the status
        // that follows is expected to count one success.
        presenter.onSubmit(jobs);
        recorded.awaitCall("onDownloadsStarted");
        presenter.cancel();
        recorded.awaitCall("dismissUploadDialog");
        assertEquals(1, ((JobEvent) recorded.awaitCall("onJobEvent")[0]).getSuccessCount());

        // A second batch of one job must report a maximum of 1, with nothing carried over from the
        // cancelled batch.
        presenter.onSubmit(jobs.subList(1, 2));
        recorded.awaitCall("onDownloadsStarted");
        JobEvent next = (JobEvent) recorded.awaitCall("onJobEvent")[0];
        assertEquals(1, next.getMax());
        assertEquals(1, next.getSuccessCount());
    }

    public static class Uploads {
        /**
         * A copy-on-write list, so events added by bus deliveries can be read by the test thread
         * while more arrive.
         */
        final List<Object> sent = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(SaveCollectionToCloudEvent event) {
            sent.add(event);
        }
    }

    /**
     * Fixed device values for both storages; the detailed info and camera calibration are null.
     */
    private static class Device implements DeviceInfoSource {
        public String getAppVersion() { return "1.0"; }
        public String getModel() { return "tiger"; }
        public String getOsVersion() { return "15"; }
        public String getDeviceId() { return "device-1"; }
        public String getSerialNumber() { return "serial-1"; }
        public DetailedDeviceInfo getDetailedDeviceInfo() { return null; }
        public CameraCalibrationData getCameraCalibration() { return null; }
    }
}
