/*
 * Shows jobs as a list and, on ORCA devices, also on a map tab, driven by a JobListPresenter
 * through the listener callbacks below. The map controller is created lazily in onLoadStarted and
 * reports back through onMapReady. Jobs, items and lines that arrive before the map is ready are
 * cached in fields and replayed there. selectedTab (0 list, 1 map) and the current filter are
 * saved in the instance state and restored in onActivityCreated. The measure modal and the
 * navigation controller share the sidebar and the legend: startMeasure saves the legend's
 * visibility and hideMeasureModal restores it.
 */
package com.norvatra.dragon.ui;

import app.dialog.UploadProgressDialog;

import app.departments.DotMapController;
import app.departments.MapReadyCallback;
import app.departments.MapStyleMenuButton;
import app.departments.TargetQueryResult;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.MessageDisplayer;
import app.dragon.helpers.UnitFormatter;

import app.ui.misc.RecyclerListFragment;
import app.ui.binding.EditActionMode;
import app.ui.binding.ToolbarListener;
import modalrows.GaugeRow;
import modalrows.InfoRow;
import modalrows.ResourceStrings;

import app.presenter.CollectionView;
import app.presenter.DepartmentSelectionView;
import app.presenter.JobListPresenter;

import app.capture.intent.FormSelectionIntent;
import app.capture.intent.JobsDetailIntent;

import app.asset.AssetListItem;
import app.asset.AssetResult;

import upload.JobEvent;
import app.progress.ProgressEvent;

import app.filter.CollectionFilter;

import app.device.DeviceModel;
import app.device.DeviceProfile;

import app.linepoints.SelectableAdapter;

import app.ui.lists.CountListAdapter;

import geometry.UnitFormat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.events.filesystem.CheckStorageRequest;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.ui.modal.MapToolModal;
import com.norvatra.dragon.ui.views.CollapsibleSidebar;
import com.mapbox.maps.MapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Job list fragment, with a map tab for orca devices.
 */
public class JobManagerFragment extends RecyclerListFragment<CollectionView>
        implements CollectionView.CollectionListener,
                   TabLayout.OnTabSelectedListener, MapReadyCallback, DotMapController.DotsCallback,
                   MapCardFragment.NavigationListener, FilterFragment.FilterListener
{

    /**
     * Used as the log tag when onJobEvent runs without an activity.
     */
    public static final String TAG = "JobManagerFragment";

    /**
     * All three flags true, the same value resetFilter sets. It is replaced by onFilterApplied or
     * by the saved state, and passed to FilterFragment and to the job detail screen.
     */
    private CollectionFilter filterData = new CollectionFilter(true,true,true);
    /**
     * Null until onLoadStarted first creates it; later calls reuse it, so most methods below check
     * it for null first.
     */
    private transient DotMapController mapFragment;
    /**
     * Created together with mapFragment in onLoadStarted; resetBasemap only touches it after its
     * mapFragment null check.
     */
    private MapStyleMenuButton basemapController;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.sidebar)
    CollapsibleSidebar mapSidebar;
    @BindView(R.id.basemapButton)
    ImageButton basemapButton;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.container)
    RelativeLayout mapContainer;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.filterButton)
    FloatingActionButton filterButton;
    @BindView(R.id.noItemsLayout)
    LinearLayout noItemsLayout;
    @BindView(R.id.noItemsImage)
    ImageView noItemsIcon;
    @BindView(R.id.title)
    TextView noItemsTitle;
    @BindView(R.id.subTitle)
    TextView noItemsSubTitle;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.loadingSpinner)
    ProgressBar mapLoadingSpinner;
    @BindView(R.id.navigationCard)
    MapToolModal navigationModal;
    @BindView(R.id.measure_card_modal)
    MapToolModal measureModal;
    @BindView(R.id.legend)
    View mapLegend;

    private GaugeRow measureControl;
    private InfoRow measureLegend;
    /**
     * Built in onActivityCreated; the heading, location and dot callbacks use it without a null
     * check.
     */
    private MapToolController navigationController;

    private List jobList; // job items shown on the map
    private List jobs; // jobs shown on the map
    /**
     * Lines to draw on the map; null until the first onLinesLoaded, which onMapReady uses to skip
     * the replay.
     */
    private List filteredMapItems;
    /**
     * Filled by the component injection in onActivityCreated; isOrca and the map-filter checks
     * read these fields, so they can't run before that.
     */
    public LocalStorage settings;
    public DeviceProfile session;
    /**
     * Remembers the empty state so onDepartmentChanged can bring back the empty view instead of
     * the list.
     */
    private boolean noItemsShown = false;
    /**
     * Set when a map item is opened, to stop automatic camera moves when the user comes back;
     * cleared by a filter change on the map tab and by onDepartmentChanged.
     */
    private boolean mapItemSelected = false;
    /**
     * Visibility of the legend captured by startMeasure; the VISIBLE default means
     * hideMeasureModal shows the legend if no measure was started.
     */
    private int savedLegendVisibility = View.VISIBLE;
    // jobsById and itemsById map a job item to the job it belongs to
    private Map jobsById = new HashMap<>();
    /**
     * Keyed by each AssetListItem's collection uuid, while jobsById is keyed by each AssetResult's
     * uuid; each load replaces a map with a new one.
     */
    private Map itemsById = new HashMap<>();
    /**
     * The last snackbar created here, kept so the next one can dismiss it first.
     */
    private Snackbar snackbar;
    /**
     * 0 is the list tab and 1 is the map tab; on devices other than ORCA it stays 0.
     */
    private int selectedTab;

    @Override
    public void onStoragePlural(int count) {
        // The storage check is posted with the application context, so it doesn't hold this
        // fragment's activity.
        createPluralSnackbar(R.plurals.stored_items, count);
        getBus().post(new CheckStorageRequest(requireContext().getApplicationContext(), true));
    }

    @Override
    protected CollectionView createPresenter(Bundle savedInstanceState) {
        // The presenter gets this fragment as its listener and the shared bus; its dependencies
        // are injected before it is returned.
        JobListPresenter jobListPresenter = new JobListPresenter(this, getBus());
        DragonApplication.getComponent(getContext().getApplicationContext()).inject(jobListPresenter);
        return jobListPresenter;
    }

    @OnClick
    public void onClickAddJob() {
        // The measure modal is closed before leaving so it isn't left open on return.
        hideMeasureModal();
        Intent formsCreate = new Intent(getActivity(), JobsCreateActivity.class);
        startActivity(formsCreate);
    }

    /**
     * Resets the filter so that everything is shown
     */
    @Override
    public void resetFilter() {
        filterData = new CollectionFilter(true, true, true);
    }

    /**
     * When a job is selected
     */
    @Override
    public void onCollectionSelected(AssetResult job) {
        startActivity(new JobsDetailIntent(getActivity(), job, filterData));
    }

    @Override
    public void onLoadStarted() {
        // Switches the screen into map mode: list, add button, bottom navigation and empty view
        // are hidden. The cast needs the host to be MainFragmentActivity.
        hideRecyclerView();
        hideFab();
        MainFragmentActivity main = ((MainFragmentActivity) getActivity());
        main.hideBottomNavigation();
        noItemsLayout.setVisibility(View.GONE);
        showMapSidebar();
        if (mapFragment != null) {
            // map already created, just show it
            mapContainer.setVisibility(View.VISIBLE);
            resetBasemap();
        } else {
            // First map request: the spinner shows until onMapReady hides it.
            mapLoadingSpinner.setVisibility(View.VISIBLE);
            // Clearing the caches means onMapReady replays only data delivered after the map was
            // requested.
            jobList = null;
            jobs = null;
            mapFragment = new DotMapController(getContext(), mapView,false);
            DragonApplication.getComponent(getContext()).inject(mapFragment);
            // Everything is wired before the ready callback is registered last, so onMapReady
            // finds the navigation controller and basemap button in place.
            navigationController.setMapScreen(mapFragment);
            basemapController = new MapStyleMenuButton(basemapButton, mapFragment);
            basemapController.updateVisibility();
            mapFragment.registerGestureListener();
            mapFragment.setMapReadyCallback(this);
        }
    }

    @Override
    public void onJobsLoaded(List jobs) {
        // Always cached; when the map is not ready yet, onMapReady pushes it later.
        this.jobs = jobs;
        if (mapFragment != null && mapFragment.isMapReady()) {
            mapFragment.updateJobs(jobs);
            updateMapJobs();
        }
    }

    @Override
    public void onItemsLoaded(List jobItems) {
        // A copy of the items is kept for replay; itemsById is rebuilt from scratch on each call.
        jobList = new ArrayList<>(jobItems);
        itemsById = new HashMap<>();
        // The raw list is cast element by element, so an element of another type throws
        // ClassCastException here.
        for (AssetListItem item : (List<AssetListItem>) jobItems) {
            itemsById.put(item.getCollectionUuid(), item);
        }
        if (mapFragment != null && mapFragment.isMapReady()) {
            mapFragment.setCallbacks(this);
            mapFragment.setCompassAndLocationVisibility(isOrca(), shouldShowMapFilter());
            mapFragment.loadCollections(jobItems);
            // The camera fits all items only when no map item was opened and the list is not
            // empty; an empty list leaves the camera where it is.
            if (!mapItemSelected && !jobItems.isEmpty()) {
                mapFragment.moveCameraToShowAll(jobItems, null);
            }
        }
    }

    @Override
    public void onLinesLoaded(List lines) {
        // Lines are shown only if the map is filterable (ORCA with analyze enabled) and the filter
        // shows lines. Otherwise an empty list is passed. For example, on a device other than ORCA
        // isMapFilterable is false, so setLines always gets an empty list.
        filteredMapItems = isMapFilterable() && filterData.isShowLines()
                ? new ArrayList<>(lines) : new ArrayList<>();
        if (mapFragment != null && mapFragment.isMapReady()) {
            mapFragment.setLines(filteredMapItems);
        }
    }

    @Override
    public void onMapReady(DotMapController mapFragment) {
        this.mapFragment = mapFragment;
        if (jobs != null) {
            mapFragment.updateJobs(jobs);
            updateMapJobs();
        }
        if (jobList != null) {
            this.mapFragment.setCallbacks(this);
            this.mapFragment.setCompassAndLocationVisibility(isOrca(), shouldShowMapFilter());
            this.mapFragment.loadCollections(jobList);
        }
        if (filteredMapItems != null) {
            this.mapFragment.setLines(filteredMapItems);
        }
        mapLoadingSpinner.setVisibility(View.GONE);
        mapContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJobsLoadError() {
        createSnackbar(R.string.error_jobs_load);
    }

    @Override
    public void onSelectionCleared() {
        finishActionMode();
    }

    @Override
    public void onFilterCancelled() {
        // Pops the FilterFragment that showFilterDialog added to the back stack.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onFilterApplied(CollectionFilter filterData) {
        // The filter is stored before the back stack is popped, so onSaveInstanceState and the
        // detail screen see the new value.
        this.filterData = filterData;
        requireActivity().getSupportFragmentManager().popBackStack();
        // tell the presenter to apply the filter to its data source
        getPresenter().applyFilter(filterData);
        // reload the map if it is shown
        if (selectedTab == 1) {
            // Clearing the flag lets the reloaded jobs move the camera again.
            mapItemSelected = false;
            getPresenter().loadJobs();
        }
    }

    public boolean isMapTabSelected() {
        return selectedTab == 1;
    }

    @Override
    public void onViewReady() {
        getPresenter().onRefresh();
    }

    @Override
    public void showUploadDialog() {
        showUploadDialogWithTitle();
    }

    @Override
    public void onUploadFinished() {
        dismissUploadDialog();
    }

    @Override
    public void showFilterDialog() {
        // The tag check stops a second tap from stacking another filter screen over the first.
        if (requireActivity().getSupportFragmentManager()
                .findFragmentByTag("FILTER_FRAGMENT_TAG") != null) {
            return;
        }
        final FilterFragment filterFragment =
                FilterFragment.newInstance(filterData, isMapFilterable());
        filterFragment.setListener(this);
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, filterFragment, "FILTER_FRAGMENT_TAG")
                .addToBackStack("FILTER_FRAGMENT_TAG")
                .commit();
    }

    @Override
    public void onSyncFailed() {
        createSnackbar(R.string.error_collection_sync);
    }

    @Override
    public void onDownloadFailed() {
        createSnackbar(R.string.error_jobs_download);
    }

    @Override
    protected int getLayoutId() {
        // Layout and list id used by the RecyclerListFragment base.
        return R.layout.container_simple_list;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.list;
    }

    @Override
    protected SelectableAdapter createAdapter(ArrayList items) {
        // The adapter is handed the presenter and this fragment along with the items.
        return new CountListAdapter(items, getPresenter(), this);
    }

    @Override
    protected ActionMode.Callback createActionCallback(Activity activity, ToolbarListener listener) {
        return new EditActionMode(activity, listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection has to come first, because isOrca below reads session.
        DragonApplication.getComponent(getContext()).inject(this);
        setFormattedTitle(R.string.nav_item_managing);
        noItemsIcon.setBackgroundResource(R.drawable.capture_list_no_items);
        noItemsTitle.setText(R.string.no_jobs_header);
        noItemsSubTitle.setText(R.string.no_jobs_subheader);

        fab.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);

        // Pull-to-refresh is off for the user; the refresh indicator is only set from code in
        // onRefreshStarted and stopRefreshing.
        swipeRefreshLayout.setEnabled(false);

        // Restores the filter only when one was saved; otherwise the all-true default stays.
        if (savedInstanceState != null) {
            CollectionFilter savedFilter =
                    (CollectionFilter) savedInstanceState.getSerializable("KEY_FILTER_DATA");
            if (savedFilter != null) {
                filterData = savedFilter;
            }
        }

        // Stays null on devices other than ORCA and is passed that way to MapToolController.
        ImageButton pathToolButton = null;
        if (isOrca()) {
            // add callbacks to orca's simple map sidebar
            pathToolButton = mapSidebar.addButton(R.drawable.icon_location_arrow,
                    view -> onPathToolClicked());
            mapSidebar.addButton(R.drawable.icon_filter,
                    view -> onClickFilterButton());
            mapSidebar.addButton(R.drawable.icon_measure,
                    view -> startMeasure());
        }

        // create and add a title
        measureModal.setTitle(R.string.menu_item_measure);
        measureModal.setOnCloseListener(() -> hideMeasureModal());

        // add measure control and info rows
        measureControl = measureModal.addGaugeRow(R.string.old_move_to_measure);
        // Cell 0 holds the distance and cell 1 the bearing, matching the indices updateMeasure
        // writes.
        measureLegend = measureModal.addCellRow(ResourceStrings.of(R.string.measure_distance),
                ResourceStrings.of(R.string.measure_bearing));

        // setup the navigation modal
        // the path tool button exists for orca only
        navigationController = new MapToolController(getContext(),
                navigationModal, mapSidebar,
                mapLegend, pathToolButton, getView(),
                createNavigationListener());

        // add the list tab, and the map tab for orca
        tabLayout.addTab(tabLayout.newTab().setText("List"),shouldSelectListTab(savedInstanceState));

        // Example: a saved KEY_SELECTED_TAB of 1 makes shouldSelectListTab false, so the map tab
        // is selected and selectedTab becomes 1. On devices other than ORCA the saved tab is
        // ignored and selectedTab is forced to 0. The tab listener is only added in onResume, so
        // selecting a tab here does not reach onTabSelected.
        if (isOrca()) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addTab(tabLayout.newTab().setText("Map"), !shouldSelectListTab(savedInstanceState));
            selectedTab = shouldSelectListTab(savedInstanceState)? 0:1;
        } else {
            tabLayout.setVisibility(View.GONE);
            selectedTab = 0;
        }
    }

    private MapToolController.Listener createNavigationListener() {
        // Turns navigation tool events into presenter calls and map card changes.
        return new MapToolController.Listener() {
            @Override
            public void onToggled() {
                getPresenter().cancelLoading();
            }

            @Override
            public void onCleared() {
                dismissMapCard();
            }

            @Override
            public void onReset() {
                getPresenter().onDetach();
            }

            @Override public void onStarted() {
                // Hides the popup container, if present, while navigation runs.
                View mapCard = getView().findViewById(R.id.popup_container);
                if (mapCard != null) {
                    mapCard.setVisibility(View.GONE);
                }
            }

        };
    }

    private boolean shouldSelectListTab(Bundle savedInstanceState) {
        // True with no saved state or a saved tab of 0; a missing key reads as 0.
        return savedInstanceState == null
                || savedInstanceState.getInt("KEY_SELECTED_TAB", 0) == 0;
    }

    private boolean isOrca() {
        return session.getModel() == DeviceModel.ORCA;
    }

    private boolean shouldShowMapFilter() {
        // The map filter controls appear only on ORCA with asset types enabled.
        return isOrca() && settings.hasAssetTypeEnabled();
    }

    private boolean isMapFilterable() {
        // On devices other than ORCA the map is never filterable, whatever the settings.
        if (isOrca()) {
           return settings.hasIkeAnalyzeEnabled();
        }
        return false;
    }

    private void hideFab() {
        fab.setVisibility(View.GONE);
    }

    @Override
    public void onItemCount(int itemCount) {
        // Reports the loaded count using the plural form that fits it.
        createPluralSnackbar(R.plurals.loaded_items, itemCount);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab listener is registered only while resumed and removed again in onPause.
        tabLayout.addOnTabSelectedListener(this);
        // On the map tab an existing map is reset and its card dismissed. If no map exists yet,
        // loading jobs is requested instead.
        if (selectedTab == 1) {
            ((MainFragmentActivity) getActivity()).hideBottomNavigation();
            if (mapFragment != null) {
                mapFragment.clearMapState();
                dismissMapCard();
                resetBasemap();
            } else {
                getPresenter().loadJobs();
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing closes any open measure and pauses the map.
        super.onPause();
        tabLayout.removeOnTabSelectedListener(this);
        hideMeasureModal();
        if (mapFragment != null) {
            mapFragment.pause();
        }
    }

    /**
     * Dismiss the upload dialog
     */
    public void dismissUploadDialog() {
        // Same tag as showUploadDialogWithTitle and setUploadProgress use to find the dialog.
        dismissDialog("DIALOG_TAG_UPLOAD_TO_CLOUD");
    }

    public void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefreshStarted() {
        // Only the list tab shows the refresh indicator and hides its content while loading.
        if (selectedTab == 0) {
            prepareListRefresh();
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onNoItems() {
        // Cleared items keep the adapter consistent. The empty view appears only on the list tab,
        // and the flag lets onDepartmentChanged bring it back later.
        noItemsShown = true;
        stopRefreshing();
        setItems(new ArrayList<>());
        if (selectedTab == 0) {
            super.hideRecyclerView();
            noItemsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCollectionsLoaded(List filtered) {
        noItemsShown = false;
        noItemsLayout.setVisibility(View.GONE);
        // Rebuilt for every load so onDotSelected and onMapItemSelected resolve against the
        // current jobs.
        jobsById = new HashMap<>();
        for (AssetResult item : (List<AssetResult>)filtered) {
            jobsById.put(item.getUuid(), item);
        }
        stopRefreshing();
        setItems(filtered);
        // On the map tab the new collections trigger a reload of the map jobs instead of showing
        // the list.
        if (selectedTab == 0) {
            super.showRecyclerView();
        } else if (selectedTab == 1) {
            getPresenter().loadJobs();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back in onActivityCreated; putSerializable requires CollectionFilter to be
        // Serializable.
        bundle.putInt("KEY_SELECTED_TAB",selectedTab);
        bundle.putSerializable("KEY_FILTER_DATA",filterData);
    }

    /**
     * Shows the map card for a tapped dot
     */
    @Override
    public void onDotSelected(String title, String guid, String devId,
                              boolean filtered, boolean todo, String dataGroup, double lat, double lng) {
        // Looks up the tapped item by devId, then its job by job uuid, to prefix the title. For
        // example, job "Pipeline" and dot "Valve 3" give "Pipeline - Valve 3". If either lookup
        // misses, the title is left as it was.
        String jobTitle = null;
        AssetListItem jobItem = (AssetListItem)itemsById.get(devId);
        if (jobItem != null) {
            AssetResult job = (AssetResult)jobsById.get(jobItem.getJobUuid());
            if (job != null) {
                jobTitle = job.getName();
            }
        }
        if (jobTitle != null) {
            title = jobTitle + " - " + title;
        }
        // The point is handed to the navigation controller before the card appears; dismissMapCard
        // clears it again.
        navigationController.setPendingPoint(lat, lng);
        View mapCard = getView().findViewById(R.id.popup_container);
        if (mapCard != null) {
            mapCard.setVisibility(View.VISIBLE);
        }
        MapCardFragment fragment = MapCardFragment.newInstance(title, guid, devId,
                filtered, todo, dataGroup, lat, lng, isOrca());
        fragment.setCallback(this);
        fragment.setNavigationListener(this);
        // replace keeps a single card under the KEY_MAP_CARD tag, which dismissMapCard looks up.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.popup_container, fragment, "KEY_MAP_CARD")
                .commit();
    }

    @Override
    public void onMapItemSelected(String devId) {
        dismissMapCard();
        // If the item or its job can't be resolved, nothing is started.
        if (jobList != null) {
            // a map item always belongs to a single job
            AssetListItem jobItem = (AssetListItem)itemsById.get(devId);
            AssetResult job = null;
            if (jobItem != null) {
                job = (AssetResult)jobsById.get(jobItem.getJobUuid());
            }
            if (job != null) {
                if (mapFragment != null) {
                    // The map is prepared for exit before the form screen opens.
                    mapFragment.prepareForExit();
                }
                // Set so that returning from the form does not move the camera.
                mapItemSelected = true;
                startActivity(new FormSelectionIntent(getActivity(),
                        job.getUuid(), job.getFormUuid(), devId, job.getName()));
            }
        }
    }

    @Override
    public void onDepartmentChanged() {
        // Leaves map mode: closes the measure modal and the card, clears the map, hides the map
        // and brings back the list controls.
        hideMeasureModal();
        mapItemSelected = false;
        dismissMapCard();
        if (mapFragment != null) {
            mapFragment.clearMapState();
        }
        mapContainer.setVisibility(View.GONE);
        showFilterButton();
        showFab();
        DepartmentSelectionView presenter =
                (DepartmentSelectionView) ((MainFragmentActivity) getActivity()).getPresenter();
        presenter.refreshFeatures();
        // Restores whichever list-tab content was last shown.
        if (noItemsShown) {
            noItemsLayout.setVisibility(View.VISIBLE);
        } else {
            showRecyclerView();
        }
    }

    @Override
    public void onHeadingChanged(AttitudeReading attitude) {
        if (mapFragment != null) {
            mapFragment.setCompass(attitude);
        }
        // The navigation controller gets every heading, whether or not a map exists.
        navigationController.onHeadingUpdated(attitude);
    }

    @Override
    public void onLocationChanged(GeographicLocation location) {
        navigationController.onLocationChanged(location);
    }

    @Override
    public void onListTabRequested() {
        // Selecting tab 0 reaches onTabSelected, and from there selectTab, only while the listener
        // is registered.
        if (selectedTab == 1) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Ignoring the current tab avoids reloading when it is selected again.
        if (tab.getPosition() == selectedTab) {
            return;
        }
        selectTab(tab.getPosition());
    }

    private void updateMeasure(TargetQueryResult.Measurement measurement) {
        // A null or invalid measurement hides the legend and leaves the gauge row active. A valid
        // one deactivates the gauge and shows the distance in feet or meters and the bearing in
        // whole degrees.
        boolean shown = measurement != null && measurement.isValid();
        measureControl.setActive(!shown);
        measureLegend.getView().setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            measureLegend.setValue(0,
                    UnitFormatter.formatFeetOrMeters(requireContext(), measurement.distance));
            measureLegend.setValue(1,
                    UnitFormat.formatWholeDegrees(measurement.bearing));
        }
    }

    // remove the measurement view
    private void hideMeasureModal() {
        // Called from many entry points even when the modal is closed; each step just sets the
        // closed state again.
        measureModal.setVisibility(View.GONE);
        if (mapLegend != null) {
            mapLegend.setVisibility(savedLegendVisibility);
        }
        if (mapFragment != null) {
            mapFragment.stopMeasure();
        }
    }

    @Override
    public void onUploadProgress(ProgressEvent event) {
        setUploadProgress(event);
    }

    @Override
    public void onJobEvent(JobEvent progressEvent) {
        // Returns after logging when the fragment has no activity, since the dialogs below need
        // one.
        if (getActivity() == null) {
            AppLogger.info(TAG, "Unable to show stats, getActivity() == null");
            return;
        }
        String title = getString(R.string.progress_dialog_items);
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            dialog.dismiss();
        };
        String detailMessage = progressEvent.getStatusText();
        // Formatted with Locale.ENGLISH, so the digits don't depend on the device locale.
        String message =  String.format(Locale.ENGLISH, getString(R.string.upload_status_indicator),
                progressEvent.getProgress(), progressEvent.getMax());
        // A retry count above 0 adds a note about removed duplicates.
        if(progressEvent.getRetryCount() > 0){
            message += "\n\n" + getString(R.string.removed_dupe_data_format, progressEvent.getRetryCount());
        }
        // An empty status text means success: OK starts an update check and closes the dialog. Any
        // other text is treated as a failure and shown with the error code and details.
        if (detailMessage == null || detailMessage.isEmpty()) {
            final DialogInterface.OnClickListener listener = (dialog, which) -> {
                session.checkForUpdates(getApp().getApplicationContext());
                dialog.dismiss();
            };
            AlertDialog.Builder confirmBox = new AlertDialog.Builder(getContext());
            confirmBox.setTitle(title);
            confirmBox.setMessage(message);
            confirmBox.setPositiveButton(R.string.ok, listener);
            confirmBox.create().show();
        } else {
            String defaultTitle = getString(R.string.upload_failed);
            String button = progressEvent.getErrorCode("UPLOAD");
            message += "\n\n" + detailMessage;
            MessageDisplayer.getInstance().showDialog(getActivity(), defaultTitle,
                    message, button,
                    progressEvent.getErrorInfo(), progressEvent.getErrorDetails());
        }
    }

    private void selectTab(final int position) {
        // Going to the list tab while navigation is showing or placing first calls onViewReady,
        // then onScreenVisible. Going to the map tab loads the jobs.
        selectedTab = position;
        if (selectedTab == 0) {
            if (navigationController.isShowing() || navigationController.isPlacing()) {
                getPresenter().onViewReady();
            }
            getPresenter().onScreenVisible();
        } else if (selectedTab == 1) {
            getPresenter().loadJobs();
        }
    }

    // map-related QUERY CALLBACKS

    @Override
    public void onMapCardDismissed() {
        dismissMapCard();
    }

    private void dismissMapCard() {
        // When no card is shown this does nothing, so the pending point and the sidebar are left
        // unchanged.
        Fragment mapCard = getChildFragmentManager().findFragmentByTag("KEY_MAP_CARD");
        if (mapCard != null) {
            navigationController.clearPendingPoint();
            getChildFragmentManager().beginTransaction().remove(mapCard).commit();
            showMapSidebar();
        }
    }

    /**
     * Hides the list and the empty view while the list refreshes
     */
    private void prepareListRefresh() {
        // Hides both the list and the empty view until the load reports one or the other.
        noItemsShown = false;
        noItemsLayout.setVisibility(View.GONE);
        super.hideRecyclerView();
    }

    private void updateMapJobs() {
        // ensure that the camera is positioned on the jobs
        // unless the user has already selected a map item
        if (mapFragment != null && jobs != null  && !mapItemSelected) {
            mapFragment.moveCameraToJobs(jobs, null);
        }
    }

    public void showUploadDialogWithTitle() {
        // An existing dialog is reused and only its message is updated.
        UploadProgressDialog existingUploadDialog = (UploadProgressDialog) getChildFragmentManager()
                .findFragmentByTag("DIALOG_TAG_UPLOAD_TO_CLOUD");
        String message = getString(R.string.files_status_progress);
        if (existingUploadDialog == null) {
            UploadProgressDialog uploadDialog = new UploadProgressDialog();
            uploadDialog.setMessage(message);
            uploadDialog.show(getChildFragmentManager(), "DIALOG_TAG_UPLOAD_TO_CLOUD");
            // Running pending transactions makes the new dialog findable by tag at once, so
            // setUploadProgress can reach it straight away.
            getChildFragmentManager().executePendingTransactions();
        } else {
            existingUploadDialog.setMessage(message);
        }
    }

    public void setUploadProgress(ProgressEvent progressEvent) {
        final UploadProgressDialog element = (UploadProgressDialog) getChildFragmentManager().findFragmentByTag(
                "DIALOG_TAG_UPLOAD_TO_CLOUD");
        // Progress is dropped when no upload dialog is shown.
        if (element != null) {
            element.updateProgress(progressEvent);
        }
    }

    /**
     * Description: Run Snackbar, never overlap with last snackbar shown
     *
     * @param message to show
     */
    @Override
    public Snackbar createSnackbar(int message) {
        // The previous snackbar is dismissed before a new one is created and stored.
        dismissSnackbar();
        snackbar = super.createSnackbar(message);
        return snackbar;
    }

    @Override
    public void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    private void startMeasure() {
        // Measuring needs a map, so without one this does nothing.
        if (mapFragment == null) {
            return;
        }
        // close the navigation tools
        navigationController.reset();
        navigationController.dismiss();
        // collapse the sidebar
        mapSidebar.collapse();
        // hide the legend
        if (mapLegend != null) {
            // The legend's visibility is saved before hiding it, so hideMeasureModal can restore
            // it.
            savedLegendVisibility = mapLegend.getVisibility();
            mapLegend.setVisibility(View.GONE);
        }
        // initialize and open measure view
        updateMeasure(null);
        measureModal.setVisibility(View.VISIBLE);
        // Each measurement from the map then updates the legend through updateMeasure.
        mapFragment.setHostListener(measurement ->
                updateMeasure(measurement)
        );
    }

    public void onPathToolClicked() {
        // close the measure view
        hideMeasureModal();
        navigationController.onToolClicked();
    }

    private void showMapSidebar() {
        // show the sidebar if user is Orca
        if (isOrca()) {
            mapSidebar.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.GONE);
        }
    }

    @OnClick
    public void onClickFilterButton() {
        // Closes the measure modal, then clears the presenter's selection.
        hideMeasureModal();
        getPresenter().clearSelection();
    }

    @Override
    public void onMapToolClosed() {
        navigationController.onClose();
    }

    @Override
    public void onNavigationCancelled() {
        navigationController.reset();
    }

    @Override
    public void onNavigateRequested(String devId, double latititude, double longitude) {
        // Closes the measure modal, then sets the navigation target from the card's coordinates.
        hideMeasureModal();
        navigationController.setTargetLocation(latititude, longitude);
    }

    private void showFilterButton() {
        // on orca the map sidebar is hidden and collapsed when leaving the map
        if (isOrca()) {
            mapSidebar.setVisibility(View.GONE);
            mapSidebar.collapse();
        }
        filterButton.setVisibility(View.VISIBLE);
    }

    private void resetBasemap() {
        if (mapFragment == null) {
            // Without a map there is no basemap controller either, so nothing is done.
            return; // not initialized
        }
        // show control if layers available
        basemapController.updateVisibility();
        mapFragment.resetBasemap();
    }

    private void showFab() {
        // Restores the add button hidden by onLoadStarted.
        fab.setVisibility(View.VISIBLE);
    }
}
