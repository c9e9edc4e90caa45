/*
 * Shows the collections and measurements of one job, either as a two-tab list or on a map, and
 * passes list and map actions to a MeasurementListView presenter that calls back into the display
 * methods here. restoreState builds the screen: it binds the views, adds the tabs, creates the
 * DotMapController, adds the sidebar buttons (ORCA model only), sets up the measure modal and
 * creates a MapToolController for navigation. Drawing needs both a ready map and list items, so
 * onMapReady, showMap and onFilterApplied all go through redrawMarkers, which returns early until
 * both are present. Several handlers read and write the selected tab, the current filter and the
 * saved legend visibility; the tab also survives recreation through the instance-state bundle.
 * Compass calibration prompts are controlled by a dismissed flag in shared preferences and by an
 * ongoing notification, which the static cancelCalibrationNotification removes.
 */
package com.norvatra.dragon.ui;

import app.dialog.AssetDeleteWarningDialog;
import app.dialog.CollectionsListener;
import app.dialog.UploadProgressDialog;

import app.departments.DotMapController;
import app.departments.MapReadyCallback;
import app.departments.MapStyleMenuButton;
import app.departments.TargetQueryResult;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.MessageDisplayer;
import app.dragon.helpers.UnitFormatter;

import modalrows.InfoRow;
import modalrows.GaugeRow;
import modalrows.ResourceStrings;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.events.CompassCalibrationOutdatedEvent;
import com.norvatra.dragon.events.filesystem.CheckStorageRequest;
import com.norvatra.dragon.model.analytics.events.CollectionMapAnalyticEvent;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.ui.modal.MapToolModal;
import com.norvatra.dragon.ui.views.CollapsibleSidebar;
import com.mapbox.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.misc.RecyclerListActivity;
import app.capture.intent.FormSelectionIntent;
import app.capture.intent.JobsDetailIntent;
import app.device.DeviceModel;
import app.device.DeviceProfile;
import app.linepoints.FormFieldReorderCallback;
import app.linepoints.SelectableAdapter;
import app.presenter.CollectionListPresenter;
import app.presenter.MeasurementListView;
import geometry.UnitFormat;
import org.greenrobot.eventbus.EventBus;
import app.ui.lists.DetailListAdapter;
import app.asset.AssetListItem;
import app.filter.CollectionFilter;
import analytics.AnalyticsTracker;
import app.progress.ProgressEvent;
import upload.JobEvent;

/**
 * Implements the presenter view, dialog, tab, map-ready, dot, map-card and filter listener
 * interfaces, so all of these report back to this one screen.
 */
public class JobsDetailActivity extends RecyclerListActivity implements MeasurementListView.MeasurementListListener, CollectionsListener, TabLayout.OnTabSelectedListener, MapReadyCallback, DotMapController.DotsCallback, MapCardFragment.NavigationListener, FilterFragment.FilterListener {

    /**
     * Rows of the measure modal, created in restoreState; updateMeasureInfo switches the gauge row
     * and fills the cell row.
     */
    private GaugeRow measureToggle;
    private InfoRow measureInfoPanel;

    /**
     * Job lines from onJobsLoaded; it is set to an empty list unless hasLocalFilter holds.
     */
    private List loadedJobs;


    /**
     * Dereferenced by isOrca, which restoreState first calls right after inject(this), so it must
     * be non-null from then on.
     */
    public  DeviceProfile userSettings;
    /**
     * Read by hasLocalFilter and isMarkerClusterEnabled; it must be set before either one runs.
     */
    public LocalStorage localSettings;
    private static final String TAG = JobsDetailActivity.class.getSimpleName();
    /**
     * Passed unchanged to the presenter, the adapter and showField.
     */
    private  final String launchSource ="JobsDetails";


    @BindView(R.id.loading_progress)
    ProgressBar loadingProgressBar;

    @BindView(R.id.no_collections)
    TextView noCollectionsTextView;

    @BindView(R.id.map_container)
    RelativeLayout mapContainer;

    @BindView(R.id.button_filter)
    View filterButton;

    @BindView(R.id.button_create)
    View createButton;

    /**
     * Handed to the DotMapController created in restoreState.
     */
    @BindView(R.id.map_view)
    MapView mapView;


    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.collections_container_view)
    RelativeLayout collectionsContainerView;

    @BindView(R.id.map_card)
    FrameLayout mapCard;

    /**
     * On ORCA this is the button bar for navigation, filter and measure; other models use
     * filterButton instead.
     */
    @BindView(R.id.map_sidebar)
    CollapsibleSidebar mapSidebar;

    @BindView(R.id.navigation_modal)
    MapToolModal navigationModal;

    @BindView(R.id.measure_modal)
    MapToolModal measureModal;

    @BindView(R.id.button_map_style)
    ImageButton basemapButton;

    /**
     * Hidden while measuring; startMeasuring saves its prior visibility in legendVisibility, and
     * hideMeasureUi restores it.
     */
    @BindView(R.id.map_legend)
    View mapLegend;

    /**
     * Created in restoreState; many handlers dereference it without a check, so they must not run
     * before restoreState.
     */
    private MapToolController navigationController;
    /**
     * 0 for the collections tab and 1 for measurements; saved in onSaveInstanceState and reapplied
     * by onCollectionsShown.
     */
    private int selectedTab;
    private MapStyleMenuButton  basemapController;

    /**
     * Created in restoreState and then replaced by the instance passed to onMapReady; callers that
     * may run before that check for null.
     */
    private transient DotMapController mapController;
    /**
     * The legend visibility captured when measuring starts; it stays 0, which is View.VISIBLE, if
     * measuring has never started.
     */
    private int legendVisibility;
    /**
     * The current filter; restoreState replaces it with a filter from the intent, and
     * onFilterApplied replaces it too. redrawMarkers and updateMarkerList handle a null value.
     */
    private CollectionFilter filter = new CollectionFilter(true,true,true);






    @Override
    protected int getLayoutResId() {
        return R.id.collection_activity_container;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.collections_recycler_view;
    }

    /**
     * Routes MapToolController events: reset and toggle go to the presenter, clearing removes the
     * map card fragment, and starting a tool hides the card container.
     */
    private MapToolController.Listener createMapCardListener() {
        return new MapToolController.Listener() {
            @Override
            public void onReset() {
                ((MeasurementListView)getPresenter()).reset();
            }

            @Override
            public void onCleared() {
                hideMapCard();
            }

            @Override
            public void onToggled() {
                ((MeasurementListView)getPresenter()).onMapToggled();
            }

            @Override
            public void onStarted() {
                // Hides only the container; the card fragment stays attached until hideMapCard
                // removes it.
                mapCard.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Removes the card fragment that onDotSelected adds under the same tag. Returns when no card
     * is attached, so calling it repeatedly does nothing.
     */
    private void hideMapCard() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("KEY_MAP_CARD");
        if (fragment == null) {
            return;
        }

        // Clears the pending point that onDotSelected set, together with the card that showed it.
        navigationController.clearPendingPoint();
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * Undoes startMeasuring by hiding the modal, restoring the legend's saved visibility and
     * detaching the host listener. It is also called before other map actions and in onPause, even
     * when measuring never started.
     */
    private void hideMeasureUi() {
        measureModal.setVisibility(View.GONE);
        if (mapLegend != null) mapLegend.setVisibility(legendVisibility);
        if (mapController != null) mapController.resetHost();
    }

    /**
     * ORCA hides its whole sidebar; other models hide only the standalone filter button.
     */
    private void hideFilterControls() {
        if (isOrca())
            mapSidebar.setVisibility(View.GONE);
        else filterButton.setVisibility(View.GONE);
    }

    /**
     * True only for ORCA with hasIkeAnalyzeEnabled; this controls whether job lines are drawn and
     * whether the filter fragment gets its GPS option.
     */
    private boolean hasLocalFilter() {
        return isOrca() && localSettings.hasIkeAnalyzeEnabled();
    }

    /**
     * True on a fresh start or when the saved tab is 0, so restoreState selects the first tab by
     * default.
     */
    private boolean isFirstTabSelected(@Nullable Bundle savedInstanceState) {
        return savedInstanceState == null || savedInstanceState.getInt(KEY_SELECTED_TAB, 0) == 0;
    }

    private boolean isOrca() {
        return userSettings.getModel()== DeviceModel.ORCA;
    }

    /**
     * Sets the flag that onCompassCalibrationOutdated checks, which blocks the prompt until
     * cancelCalibrationNotification removes the flag.
     */
    private void dismissCompassCalibration() {
        SharedPreferences prefs = getSharedPreferences(PREFS_COMPASS_CALIBRATION, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_CALIBRATION_DISMISSED, true);
        editor.apply();
    }

    /**
     * Switches the map into measure mode: the navigation tool is dismissed and reset, the sidebar
     * collapsed and the legend hidden before the modal appears.
     */
    private void startMeasuring() {
        // Without a map controller there is nothing to measure on, so the UI is left unchanged.
        if (mapController == null) {
            return;
        }

        navigationController.dismiss();
        navigationController.reset();
        mapSidebar.collapse();
        if (mapLegend != null) {
            // Saved so hideMeasureUi can put the legend back as it was, rather than forcing it
            // visible.
            legendVisibility = mapLegend.getVisibility();
            mapLegend.setVisibility(View.GONE);
        }

        // Passing null puts the modal in its empty state: gauge row active, info cells hidden.
        updateMeasureInfo(null);
        measureModal.setVisibility(View.VISIBLE);
        // From here on, each measurement from the map refreshes the modal until hideMeasureUi
        // calls resetHost.
        mapController.setHostListener(this::updateMeasureInfo);
    }

    /**
     * Draws job lines only with the local filter setup and no active filter; otherwise it passes
     * an empty list, which clears them. Example: ORCA with IkeAnalyze on and an empty filter draws
     * loadedJobs; a non-empty filter draws none. Callers must make sure mapController is set.
     */
    private void updateMarkerList() {
        boolean drawJobs = hasLocalFilter() && (filter == null || filter.isEmpty());
        mapController.setLines(drawJobs && loadedJobs != null ? loadedJobs : new ArrayList<>());
    }

    /**
     * On ORCA the sidebar is hidden and collapsed; the filter button is shown on every model.
     */
    private void showFilterButton() {
        if (isOrca()) {
            mapSidebar.setVisibility(View.GONE);
            mapSidebar.collapse();
        }
        filterButton.setVisibility(View.VISIBLE);
    }

    /**
     * Posts an ongoing notification that the user cannot swipe away and that opens the calibration
     * screen when tapped. It stays until cancelCalibrationNotification cancels the same id.
     */
    private void showCalibrationNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // channel for Android O+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a channel must exist before posting; creating it again with the
            // same id does not make a duplicate.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID_COMPASS_CALIBRATION,
                    "Compass Calibration",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("Compass calibration reminders");
            notificationManager.createNotificationChannel(channel);
        }

        // when user taps the notification
        Intent calibrationIntent = new Intent(this, HSICalibrationActivity.class);
        // A tap starts the calibration screen in a new task, clearing any existing task.
        calibrationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across posts;
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                calibrationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID_COMPASS_CALIBRATION)
                .setSmallIcon(R.drawable.ic_compass)
                .setContentTitle(getString(R.string.calibration_notification_title))
                .setContentText(getString(R.string.calibration_reminder_message))
                .setPriority(1)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setAutoCancel(false);

        Notification notification = builder.build();

        // Posting under a fixed id replaces an earlier reminder instead of adding another.
        notificationManager.notify(
                NOTIFICATION_ID_COMPASS_CALIBRATION,
                notification
        );
    }

    /**
     * Affects only ORCA, where the sidebar replaces the filter button; other models keep their
     * current buttons.
     */
    private void showSidebar() {
        if (isOrca()) {
            mapSidebar.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.GONE);
        }
    }

    /**
     * With no valid measurement the gauge row is active and the cells are hidden. With a valid one
     * the gauge is inactive, cell 0 shows distance through formatFeetOrMeters and cell 1 shows
     * bearing through formatWholeDegrees.
     */
    private void updateMeasureInfo(final TargetQueryResult.Measurement measurement) {
        boolean hasValidMeasurement = measurement != null && measurement.isValid();
        measureToggle.setActive(!hasValidMeasurement);
        measureInfoPanel.getView().setVisibility(hasValidMeasurement ? View.VISIBLE : View.GONE);
        if (!hasValidMeasurement) return;

        measureInfoPanel.setValue(0, UnitFormatter.formatFeetOrMeters(this, measurement.distance));
        measureInfoPanel.setValue(1, UnitFormat.formatWholeDegrees(measurement.bearing));
    }

    /**
     * Passed as the second flag to setCompassAndLocationVisibility in redrawMarkers.
     */
    private boolean isMarkerClusterEnabled() {
        return isOrca() && localSettings.hasAssetTypeEnabled();
    }



    /**
     * Bundle key for selectedTab, read by isFirstTabSelected and onRestoreInstanceState.
     */
    public static final String KEY_SELECTED_TAB = "KEY_SELECTED_TAB";
    /**
     * The prompt, the notification and the static cancel method all use these constants, so they
     * share one prefs file, flag, channel and notification id.
     */
    private static final String PREFS_COMPASS_CALIBRATION = "COMPASS_CALIBRATION_PREFS";
    private static final String KEY_CALIBRATION_DISMISSED = "CALIBRATION_DISMISSED";
    private static final String CHANNEL_ID_COMPASS_CALIBRATION = "compass_calibration_channel";
    private static final int NOTIFICATION_ID_COMPASS_CALIBRATION = 6666;
    /**
     * Static so it can run with any Context, without an instance of this activity; it cancels the
     * reminder that showCalibrationNotification posted.
     */
    public static void cancelCalibrationNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID_COMPASS_CALIBRATION);

        // reset dismissed flag in prefs so calibration prompt can show again later
        SharedPreferences prefs = context.getSharedPreferences(PREFS_COMPASS_CALIBRATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_CALIBRATION_DISMISSED);
        editor.apply();
    }

    /**
     * Erases every entry in the MAP_CAMERA_POSITION prefs; restoreState calls this each time it
     * builds the screen.
     */
    private void clearCameraPosition() {
        SharedPreferences prefs = getSharedPreferences("MAP_CAMERA_POSITION", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Converts the adapter position to its item before passing it to the presenter.
     */
    @Override
    public void onItemSelected(int position) {
         ((MeasurementListView) getPresenter()).selectItem(getItemAt(position));
    }

    /**
     * Shows the snackbar and switches the content area to the empty-state text through showView.
     */
    @Override
    public void onEmptyCollections() {
        createInfoSnackbar(R.string.no_collections_to_view);
        showView(noCollectionsTextView);
    }

    /**
     * Closes measuring first so the navigation tool has the map alone; uuid is not used.
     */
    @Override
    public void onNavigateRequested(String uuid, double latitude, double longitude) {
        hideMeasureUi();
        navigationController.setTargetLocation(latitude, longitude);
    }

    /**
     * Builds the presenter for the job in the launch intent and injects its dependencies before
     * returning it.
     */
    @Override
    protected MeasurementListView createPresenter(Bundle savedInstanceState, EventBus eventBus) {
        CollectionListPresenter presenter = new CollectionListPresenter(this, eventBus, JobsDetailIntent.getSelectedJob(getIntent()), launchSource);
        DragonApplication.getComponent(getApplicationContext()).inject(presenter);
        return presenter;
    }


    /**
     * Deletes right away when every selected item is uploaded; otherwise it shows the warning
     * dialog instead.
     */
    @Override
    public void onDeleteRequested() {

        // Ask for confirmation if any selected item is not deletable
        boolean shouldShowWarning = false;
        List <AssetListItem> items = getSelectedItems();
        // Stops at the first item that is not uploaded; an empty selection skips the warning and
        // passes an empty list on.
        for (int i = 0; i < items.size(); i++) {
           if(!( items.get(i)).isUploaded()) {
                shouldShowWarning = true;
                break;
            }
        }

        if (shouldShowWarning) {
            AssetDeleteWarningDialog dialog = new AssetDeleteWarningDialog();

            dialog.show(getSupportFragmentManager(), "DIALOG_TAG_DELETE_CONFIRMATION");
        } else {
            ((MeasurementListView) getPresenter()).onDelete(getSelectedItems());
        }
    }

    /**
     * Reads the selection again when the user confirms, so it deletes whatever is selected at that
     * moment.
     */
    @Override
    public void onDeleteConfirmed() {
        ((MeasurementListView) getPresenter()).onDelete(getSelectedItems());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectTab(tab.getPosition());
    }


    /**
     * Also removes any map card, so the card never outlives the container.
     */
    public void hideMapContainer() {
        mapContainer.setVisibility(View.GONE);
        hideMapCard();
    }

    @Override
    public void onMapCardDismissed() {
        hideMapCard();
    }

    /**
     * Closes the card before the presenter shows the chosen collection.
     */
    @Override
    public void onMapItemSelected(String collectionUuid) {
        hideMapCard();
        ((MeasurementListView) getPresenter()).showText(collectionUuid);
    }

    /**
     * Shows how many files will be uploaded, then posts a CheckStorageRequest on the user session
     * bus.
     */
    @Override
    public void onStorageCheckRequested(int numItems) {
        createPluralSnackbar(R.plurals.total_files_to_be_uploaded, numItems);
        getUserSession().post(new CheckStorageRequest(this, true));
    }


    /**
     * Swaps the list for the map, shows the card area and the ORCA sidebar, then tries to draw;
     * redrawMarkers may postpone drawing until the map is ready.
     */
    @Override
    public void showMap() {
        showMapContainer();
        hideRecyclerView();
        mapCard.setVisibility(View.VISIBLE);
        showSidebar();
        redrawMarkers();
    }

    /**
     * Records the tab and asks the presenter for its content. Switching to tab 0 while a
     * navigation point is being placed or shown clears the measurement first. Positions other than
     * 0 and 1 are only recorded.
     */
    public void selectTab(int tab) {
        selectedTab = tab;
        if (tab == 0) {
            if (navigationController.isPlacing() || navigationController.isShowing()) {
                ((MeasurementListView) getPresenter()).clearMeasure();
            }
            ((MeasurementListView) getPresenter()).showCollections();
        } else if (tab==1) {

            ((MeasurementListView) getPresenter()).showMeasurements();
        }
    }

    @Override
    public void onCloseActionMode() {
        finishActionMode();
    }


    /**
     * Reverses showMap: the selection is cleared, the card, measure UI and map are hidden, then
     * the filter button and list come back.
     */
    @Override
    public void onMapDismissed() {
        if (mapController != null) mapController.clearSelection();
        mapCard.setVisibility(View.GONE);
        hideMeasureUi();
        hideMapContainer();
        showFilterButton();
        showRecyclerView();
    }

    @Override
    public void onMapToolClosed() {
        navigationController.onClose();
    }

    /**
     * Takes the controller passed in, replacing the one from restoreState, and draws now that the
     * map is ready.
     */
    @Override
    public void onMapReady(DotMapController mapController) {
        this.mapController = mapController;
        redrawMarkers();
    }

    /**
     * Logs an analytics event, stores the dot as the navigation tool's pending point and replaces
     * any current card with a new fragment under KEY_MAP_CARD, the tag that hideMapCard looks up.
     */
    @Override
    public void onDotSelected(String title, String subtitle, String collectionUuid, boolean synced, boolean valid, String status, double latitude, double longitude) {
        AnalyticsTracker.track(new CollectionMapAnalyticEvent("Show", title));
        mapCard.setVisibility(View.VISIBLE);
        navigationController.setPendingPoint(latitude, longitude);
        MapCardFragment mapCardFragment = MapCardFragment.newInstance(title, subtitle, collectionUuid, synced, valid, status, latitude, longitude, isOrca());
        mapCardFragment.setCallback(this);
        mapCardFragment.setNavigationListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.map_card, mapCardFragment, "KEY_MAP_CARD").commit();
    }

    public void showMapContainer() {
        mapContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPluralMessage(int count) {
        createPluralSnackbar(R.plurals.total_files_uploaded, count);
    }


    @Override
    public void onNoCollectionsFound() {
        showView(noCollectionsTextView);
    }

    @Override
    public void showInfoMessage() {
        createInfoSnackbar(R.string.info_message);
    }

    @Override
    public void openFormSelection(String templateId, String jobUuid, String uuidFromUrl, String jobName) {
        startActivity(new FormSelectionIntent(this, templateId, jobUuid, uuidFromUrl, jobName));
    }

    /**
     * Closes any open card before filtering the list by name.
     */
    @Override
    public void onSearchChanged(String query) {
        hideMapCard();
        ((MeasurementListView) getPresenter()).filterByName(query);
    }


    /**
     * Attaches the swipe helper, forwards item changes to the presenter, then hands the adapter to
     * showField with launchSource.
     */
    @Override
    protected void configureRecyclerView(RecyclerView recyclerView, SelectableAdapter adapter) {
        ItemTouchHelper touchHelper = new ItemTouchHelper((new FormFieldReorderCallback (adapter, this, 0, ItemTouchHelper.RIGHT)));
        touchHelper.attachToRecyclerView(recyclerView);

        adapter.setOnItemsChanged(items -> ((MeasurementListView) getPresenter()).onItemsChanged(items));
        ((MeasurementListView) getPresenter()).showField(launchSource, adapter);
    }

    @Override
    public void showLoading() {
        showView(loadingProgressBar);
    }


    /**
     * The adapter gets the presenter and this activity as its callbacks.
     */
    @Override
    protected SelectableAdapter createAdapter(ArrayList items) {
        return new DetailListAdapter(items, (MeasurementListView) getPresenter(), launchSource,this);
    }

    @Override
    public void setScreenTitle(String jobScreenTitle) {
        setTitle(jobScreenTitle);

    }


    /**
     * The map compass updates only when a controller exists, but the navigation tool receives
     * every heading.
     */
    @Override
    public void onHeadingChanged(AttitudeReading attitudeReading) {
        if (mapController != null) {
            mapController.setCompass(attitudeReading);
        }

        navigationController.onHeadingUpdated(attitudeReading);
    }

    /**
     * Pops the filter fragment's back-stack entry at once, which also runs the back-stack listener
     * from restoreState so the buttons come back.
     */
    @Override
    public void onFilterCancelled() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Builds the whole screen in a required order: views are bound before the tabs are added, and
     * the map controller and injection exist before the sidebar, measure modal and navigation
     * controller that depend on them.
     */
    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.collections_activity);
        ButterKnife.bind(this);
        setHomeButtonEnabled(true);
        // A filter in the launch intent replaces the default and is also given to the presenter.
        CollectionFilter savedFilter = JobsDetailIntent.getFilterData(getIntent());
        if(savedFilter != null) {
            filter = savedFilter;
            ((MeasurementListView) getPresenter()).setFilter(savedFilter);

        }

        // The selected flag passed to addTab picks the saved tab without calling this listener,
        // which is attached only afterwards.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.screen_tab_collections_title)),isFirstTabSelected(savedInstanceState));

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_measurements)), !isFirstTabSelected(savedInstanceState));

        tabLayout.addOnTabSelectedListener(this);
        mapController = new DotMapController(JobsDetailActivity.this, mapView);
        clearCameraPosition();
        DragonApplication.getComponent(getApplicationContext()).inject(this);
        DragonApplication.getComponent(getApplicationContext()).inject(mapController);

        // Stays null on non-ORCA models, which add no sidebar buttons; MapToolController receives
        // the null.
        ImageButton startNavigationButton = null;
        if (isOrca()) {
            startNavigationButton = mapSidebar.addButton(R.drawable.ic_marker2, this::onClickStartNavigation);
            mapSidebar.addButton(R.drawable.ic_filter_button, this::onClickFilter);
            mapSidebar.addButton(R.drawable.ic_measure, measureButton -> startMeasuring());
        }

        measureModal.setTitle(R.string.title_measure_map);
        measureModal.setOnCloseListener(this::hideMeasureUi);
        measureToggle = measureModal.addGaugeRow(R.string.start_measuring_map);
        // Cell 0 holds distance and cell 1 bearing, matching the setValue indexes in
        // updateMeasureInfo.
        measureInfoPanel = measureModal.addCellRow(ResourceStrings.of(R.string.label_distance_map), ResourceStrings.of(R.string.label_bearing_map));

        navigationController = new MapToolController(
                this,
                navigationModal,
                mapSidebar,
                mapLegend,
                startNavigationButton,
                findViewById(android.R.id.content),
                createMapCardListener());
        navigationController.setMapScreen(mapController);

        basemapController = new MapStyleMenuButton(basemapButton, mapController);
        basemapController.updateVisibility();

        mapController.registerGestureListener();

        // Keeps the buttons in step with the filter fragment: while it is visible, the filter,
        // create and sidebar controls are hidden. Once it is popped, the create button returns and
        // the tab decides between the sidebar (tab 1) and the filter button.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("FILTER_FRAGMENT_TAG");

            if (fragment != null && fragment.isVisible()) {
                filterButton.setVisibility(View.GONE);
                createButton.setVisibility(View.GONE);
                hideFilterControls();
            } else {
                createButton.setVisibility(View.VISIBLE);

                if (selectedTab==1) {
                    showSidebar();
                } else {
                    showFilterButton();
                }
            }
        });
    }

    @Override
    public void onPlacementStarted() {
        navigationController.startPlacement();
    }

    @Override
    public void onLocationUpdated(GeographicLocation geographicLocation) {
        navigationController.onLocationChanged(geographicLocation);
    }



    /**
     * Stores the filter first so that redrawMarkers and updateMarkerList see it, then closes the
     * fragment, applies the filter to the list, scrolls to the top and redraws.
     */
    @Override
    public void onFilterApplied(CollectionFilter filter) {
        this.filter = filter;
        getSupportFragmentManager().popBackStackImmediate();

       ((MeasurementListView) getPresenter()).applyFilter(filter);

        scrollToTop();
        redrawMarkers();
    }


    /**
     * Reuses a dialog found by tag and only refreshes its message, so repeated calls keep a single
     * dialog.
     */
    @Override
    public void showUploadDialog() {
        UploadProgressDialog dialog = (UploadProgressDialog) getSupportFragmentManager().findFragmentByTag("DIALOG_TAG_UPLOAD_TO_CLOUD");
        String message = getString(R.string.upload_dialog_background_message);
        if (dialog == null) {
            dialog = new UploadProgressDialog();
            dialog.setMessage(message);
            dialog.show(getSupportFragmentManager(), "DIALOG_TAG_UPLOAD_TO_CLOUD");
            // Commits the show immediately so that onUploadProgress, even if it runs at once, can
            // find the dialog by tag.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            dialog.setMessage(message);
        }
    }

    @Override
    public void dismissUploadDialog() {
        dismissDialog("DIALOG_TAG_UPLOAD_TO_CLOUD");
    }


    /**
     * Each click handler closes measuring before starting its own action.
     */
    public void onClickAddCollection(View view) {
        hideMeasureUi();
        ((MeasurementListView) getPresenter()).addCollection();
    }

    public void onClickFilter(View view) {
        hideMeasureUi();
        ((MeasurementListView) getPresenter()).openFilter();
    }

    public void onClickStartNavigation(View view) {
        hideMeasureUi();
        navigationController.onToolClicked();

    }


    @Override
    protected void onDestroy() {
        tabLayout.removeOnTabSelectedListener(this);
        super.onDestroy();
    }

    /**
     * Measuring is closed whenever the screen pauses, so the screen never comes back in measure
     * mode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideMeasureUi();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart; this sets the tab that onCollectionsShown later reapplies.
        selectedTab = savedInstanceState != null ? savedInstanceState.getInt(KEY_SELECTED_TAB, 0) : 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_TAB, selectedTab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the ready callback on each start; onMapReady then sets mapController and
        // draws.
        mapController.setMapReadyCallback(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onCollectionsShown() {
        showView(collectionsContainerView);
        // Reapplies the stored tab, so a recreated screen reopens on the saved tab.
        selectTab(selectedTab);
    }

    @Override
    public void showRetryMessage() {
        createInfoSnackbar(R.string.server_error_try_again);
    }

    @Override
    public void onJobsLoaded(List myItems) {
         // Keeps the jobs only when hasLocalFilter holds. If the map is not ready yet, they are
         // drawn later when redrawMarkers calls updateMarkerList.
         loadedJobs=!hasLocalFilter() ?new ArrayList<>(): myItems;
        // draw lines if map is ready
        if (mapController != null && mapController.isMapReady()) {
            updateMarkerList();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        selectTab(tab.getPosition());
    }

    @Override
    public void openCollectionSummary(Intent intent) {
        // Points the presenter's intent at CollectionSummaryActivity and keeps its extras.
        intent.setClass(this, CollectionSummaryActivity.class);
        startActivity(intent);
    }





    @Override
    public void showFilter() {

        // Returns if the fragment is already attached, so repeated taps do not stack copies.
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag("FILTER_FRAGMENT_TAG");
        if (existingFragment != null) {
            return;
        }

        boolean showGpsFilter = hasLocalFilter();
        FilterFragment fragment = FilterFragment.newInstance(filter, showGpsFilter);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added over the whole content area and to the back stack, so back or
        // popBackStackImmediate removes it.
        transaction.add(android.R.id.content, fragment, "FILTER_FRAGMENT_TAG");
        transaction.addToBackStack("FILTER_FRAGMENT_TAG");
        transaction.commit();
    }

    /**
     * Draws only when a controller exists, the map is ready and the list has items; otherwise it
     * logs and waits for a later call. It draws dots from the current list items and then job
     * lines.
     */
    public void redrawMarkers() {
          if(filter!=null){
              AppLogger.info(TAG,"Drawing markers with filter: "+filter.toString());
          }

        if ( mapController == null  || isListEmpty()  || !mapController.isMapReady() ) {
            AppLogger.info(TAG,"asyncDrawMarkers() ignored, missing map or data, will redraw later");
            return;
        }
        mapController.setCompassAndLocationVisibility(isOrca(),isMarkerClusterEnabled());
        mapController.showDots(getItems(), this);
        updateMarkerList();
    }


    @Override
    public void updateTabTitles(int collectionCount, int measurementCount) {
        // Assumes both tabs from restoreState exist; getTabAt returns null for a missing tab.
        tabLayout.getTabAt(0).setText(getString(R.string.collection_header, collectionCount));
        tabLayout.getTabAt(1).setText(getString(R.string.tab_measurements_header, measurementCount));
    }


    @Override
    public void onCompassCalibrationOutdated(CompassCalibrationOutdatedEvent event) {
        // Shows a prompt the user must answer, unless the dismissed flag is set. Both buttons set
        // the flag, so the prompt appears once until cancelCalibrationNotification clears it;
        // "later" also posts the ongoing reminder.
        SharedPreferences prefs = getSharedPreferences(PREFS_COMPASS_CALIBRATION, MODE_PRIVATE);
        boolean calibrationDismissed = prefs.getBoolean(KEY_CALIBRATION_DISMISSED, false);
        if (!calibrationDismissed) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_calibrate_compass)
                    .setMessage(getString(R.string.calibration_outdated_message, 7))
                    .setPositiveButton(R.string.calibrate_now, (dialog, which) -> {
                        dismissCompassCalibration();
                        Intent intent = new Intent(this, HSICalibrationActivity.class);
                        startActivity(intent);
                        dialog.dismiss();

                    })
                    .setNegativeButton(R.string.calibrate_later, (dialog, which) -> {
                        dismissCompassCalibration();
                        showCalibrationNotification();
                        dialog.dismiss();

                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onUploadProgress(ProgressEvent progressEvent) {
        UploadProgressDialog dialog = (UploadProgressDialog) getSupportFragmentManager().findFragmentByTag("DIALOG_TAG_UPLOAD_TO_CLOUD");
        if (dialog != null) {
            dialog.updateProgress(progressEvent);
        }

    }

    @Override
    public void onJobEvent(JobEvent jobEvent) {
        String title = getString(R.string.error);
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> dialog.dismiss();
        String jobDetails = jobEvent.getStatusText();
        // Locale.ENGLISH keeps the formatted numbers the same on every device locale.
        String message = String.format(Locale.ENGLISH, getString(R.string.job_progress), jobEvent.getProgress(), jobEvent.getMax());
        // Adds a retry note only when at least one retry has happened.
        if (jobEvent.getRetryCount() > 0) {
           message += "\n\n"+getString(R.string.upload_retry_message, jobEvent.getRetryCount());
        }

        // With status text, the shared MessageDisplayer dialog shows the extended details;
        // otherwise a plain error dialog appears whose OK button runs an update check.
        if (jobDetails != null && !jobDetails.isEmpty()) {
            title = getString(R.string.upload_details);
            String actionLabel = jobEvent.getErrorCode("UPLOAD");

            String extendedMessage = message + "\n\n" + jobDetails;
            MessageDisplayer.getInstance().showDialog(this, title, extendedMessage, actionLabel, jobEvent.getErrorInfo(), jobEvent.getErrorDetails());
        } else {
            DialogInterface.OnClickListener updateListener = (dialog, which) -> {
                userSettings.checkForUpdates(this);
                dialog.dismiss();

            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, updateListener);
            builder.create().show();
        }
    }

    /**
     * Only one of the loading bar, empty text and collections container is visible at a time: all
     * three are hidden, then the given view is shown.
     */
    public void showView(View view) {
        loadingProgressBar.setVisibility(View.GONE);
        noCollectionsTextView.setVisibility(View.GONE);
        collectionsContainerView.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);
    }
}
