/*
 * Drives the jobs screens: the job detail, the job list and its filter, the download tab, and
 * uploading from the detail screen. Each runs on the application's own storage and default
 * EventBus with a StubServer behind them. setUp starts the app through Host, stops the server Host
 * holds in a static field, and puts in a fresh one on ports 8080 and 8443. Screens are real
 * activities and fragments, and each check waits by idling the main looper between short sleeps
 * until a list or view reaches the expected state.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fieldData.TextFieldData;
import com.norvatra.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import app.asset.AssetListItem;
import app.capture.intent.JobFormCollectionIntent;
import app.filter.CollectionFilter;
import app.asset.AssetResult;
import launcher.Host;
import data.NetworkSettings;
import data.NetworkSettingsFactory;

/**
 * The jobs a user does with jobs, each through the app's presenters on the real bus, request
 * runner and storage against the stand-in server; the screens are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JobsScreenTest {
    // Each test is a fresh start of the app's process, on an empty bus.
    private final Host host = new Host();

    /**
     * Creates the jobs the tests need; its events subscriber is unregistered from the bus after
     * each test.
     */
    private RecordedScreens recorded;
    private StubServer server;
    private EventBus bus;
    private LocalStorage local;

    @Before
    public void setUp() throws Exception {
        // The application reads its settings while it starts, so the stand-in serves on the ports
        // they name by default: a fresh one per test, in place of the run's shared one.
        Context context = host.start();
        // Host's static server field is reached by reflection; the server it holds is stopped
        // first so the new one can take the same ports.
        java.lang.reflect.Field shared = Host.class.getDeclaredField("server");
        shared.setAccessible(true);
        ((StubServer) shared.get(null)).stop();
        server = new StubServer(new File(StubServer.DEFAULT_DATA));
        server.start(8080, 8443);
        server.trustInThisJvm();
        // Writing the new server back leaves Host holding the live one.
        shared.set(null, server);
        // Built after the swap and handed to RecordedScreens along with the new server.
        NetworkSettings settings = NetworkSettingsFactory.INSTANCE.create(context);
        // The application's own graph: its storage, and the bus its request runner serves.
        local = DragonApplication.getComponent(context).getLocalStorage();
        bus = EventBus.getDefault();

        recorded = new RecordedScreens(bus, local, settings, server);
    }

    @After
    public void tearDown() {
        bus.unregister(recorded.events);
    }

    @Test
    public void theJobDetailScreenListsItsCollectionsAndOpensOneOrItsSummaryAndDeletesOne() throws InterruptedException {
        AssetResult job = recorded.createJob("Pole audit");
        // Saved directly to local storage, so the detail screen finds it when it loads.
        Collection collection = new Collection("c-1", job.getUuid(), "rev-pole-2", false, true);
        collection.getFields().add(new TextFieldData("fld-1", "P-2001"));
        local.saveCollection(collection);

        com.norvatra.dragon.ui.JobsDetailActivity screen = org.robolectric.Robolectric.buildActivity(
                com.norvatra.dragon.ui.JobsDetailActivity.class,
                new app.capture.intent.JobsDetailIntent(ApplicationProvider.getApplicationContext(), job)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.collections_recycler_view);
        // Up to 1000 rounds of 10 ms, idling the main looper, until the adapter holds at least one
        // item.
        for (int i = 0; i < 1000 && (list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Pole audit", screen.getTitle().toString());
        // A RecyclerView makes no row views until it is measured and laid out; 480 × 800 leaves
        // room for row 0, so findViewByPosition(0) can return it.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(0);
        // Tapping the title opens the collection, with its uuid passed as
        // SELECTED_COLLECTION_UUID.
        row.findViewById(R.id.row_title).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("c-1", opened.getStringExtra("SELECTED_COLLECTION_UUID"));
        // The pause keeps the two taps more than a second apart in real time.
        Thread.sleep(1100);
        // The action button must open CollectionSummaryActivity for the same collection.
        row.findViewById(R.id.row_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent summary = shadowOf(screen).getNextStartedActivity();
        assertEquals("c-1", JobFormCollectionIntent.getCollectionUuid(summary));
        assertEquals(com.norvatra.dragon.ui.CollectionSummaryActivity.class.getName(), summary.getComponent().getClassName());

        // The collection was never uploaded: the first yes brings the warning, its yes deletes.
        row.performLongClick();
        // The long press selects the row and onConfirm starts the delete; the loop then answers
        // the two dialogs in turn.
        screen.onConfirm();
        // Round 0 expects the ordinary confirmation and round 1 the AssetDeleteWarningDialog. Both
        // use the same tag, so each round looks the fragment up again before pressing yes.
        for (int answer = 0; answer < 2; answer++) {
            shadowOf(Looper.getMainLooper()).idle();
            androidx.fragment.app.DialogFragment confirm = (androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag("DIALOG_TAG_DELETE_CONFIRMATION");
            assertEquals(answer == 1, confirm instanceof app.dialog.AssetDeleteWarningDialog);
            ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        View empty = screen.findViewById(R.id.no_collections);
        // Waits in the same way until the empty-state view shows, which means the only collection
        // is gone.
        for (int i = 0; i < 1000 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void theJobListShowsTheStoredJobsAndFiltersThem() throws InterruptedException {
        recorded.createJob("Pole audit");
        // Span audit is given collection c-2 with other flags, and the filter below must leave out
        // this job while keeping Pole audit.
        AssetResult missing = recorded.createJob("Span audit");
        local.saveCollection(new Collection("c-2", missing.getUuid(), "rev-pole-2", false, false));
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.norvatra.dragon.ui.JobManagerFragment jobs = new com.norvatra.dragon.ui.JobManagerFragment();
        // commitNow attaches the fragment at once, so its list view can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, jobs).commitNow();
        androidx.recyclerview.widget.RecyclerView list = host.findViewById(R.id.list);
        // Waits until both stored jobs are listed.
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // With this filter only one job remains, and it must be Pole audit at position 0.
        jobs.onFilterApplied(new CollectionFilter(true, true, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Pole audit", ((AssetResult) ((app.linepoints.SelectableAdapter) list.getAdapter()).getItem(0)).getName());
    }

    @Test
    public void theDownloadTabFetchesTheStandInsJobs() throws InterruptedException {
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.norvatra.dragon.ui.JobDownloadFragment()).commitNow();
        androidx.recyclerview.widget.RecyclerView list = host.findViewById(R.id.job_download_list);
        // The server must offer two jobs, the first named Main St rebuild.
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Main St rebuild", ((AssetResult) ((app.linepoints.SelectableAdapter) list.getAdapter()).getItem(0)).getName());
    }

    @Test
    public void aCollectionUploadedFromTheJobDetailScreenIsHeldByTheServerAndShownUploaded() throws InterruptedException {
        AssetResult job = recorded.createJob("Pole audit");
        Collection collection = new Collection("c-1", job.getUuid(), "rev-pole-2", false, true);
        collection.getFields().add(new TextFieldData("fld-1", "P-2001"));
        local.saveCollection(collection);
        com.norvatra.dragon.ui.JobsDetailActivity screen = org.robolectric.Robolectric.buildActivity(
                com.norvatra.dragon.ui.JobsDetailActivity.class,
                new app.capture.intent.JobsDetailIntent(ApplicationProvider.getApplicationContext(), job)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.collections_recycler_view);
        for (int i = 0; i < 1000 && (list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measured and laid out so that row 0 exists for the long press.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        // The long press selects the row, and onSave uploads the selection.
        list.getLayoutManager().findViewByPosition(0).performLongClick();
        screen.onSave();
        // Polls until the first item reports that it is uploaded.
        for (int i = 0; i < 1000 && !((AssetListItem) ((app.linepoints.SelectableAdapter) list.getAdapter()).getItem(0)).isUploaded(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((AssetListItem) ((app.linepoints.SelectableAdapter) list.getAdapter()).getItem(0)).isUploaded());
        // The last collection the server received must be c-1.
        assertEquals("c-1", server.getCollections().get(server.getCollections().size() - 1).get("uuid").getAsString());
    }
}
