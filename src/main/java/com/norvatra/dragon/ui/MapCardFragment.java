/*
 * Shows one collection as a map card with a title, optional subtitle and status, a synced label,
 * and a thumbnail loaded by a ThumbnailPresenter keyed by the collection uuid. newInstance packs
 * the values into arguments, onCreate unpacks them into fields, and setupView fills the views from
 * those fields. A card click reports the uuid to a DotsCallback, and the navigate button sends
 * uuid and coordinates to a NavigationListener. Both listeners come from the host in onAttach or
 * from the setters, and are dropped in onDetach.
 */
package com.norvatra.dragon.ui;

import app.departments.DotMapController;
import app.measurement.EncodedPayload;
import app.presenter.CollectionPickerContract;
import app.presenter.ThumbnailPresenter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.norvatra.dragon.model.analytics.events.CollectionMapAnalyticEvent;

import analytics.AnalyticsTracker;

public class MapCardFragment extends BaseMvpFragment<CollectionPickerContract> implements CollectionPickerContract.CollectionPickerCallback, View.OnClickListener {
    private NavigationListener navigationListener;
    private DotMapController.DotsCallback callback;

    View cardView;
    ProgressBar loadingThumbnailView;
    Group thumbnailGroup;
    ImageView thumbnailView;
    ImageView requiredFieldView;
    TextView titleView;
    TextView subtitleView;
    TextView statusView;
    TextView assigneeView;
    TextView syncedView;

    private String collectionUuid;
    private String title;
    private String subtitle;
    private String status;
    /**
     * When false, the required-field marker is shown once the thumbnail step ends, whether it
     * loaded or failed.
     */
    private boolean valid;
    private boolean synced;
    /**
     * Latitude and longitude both at 0.0 are read as no location, which hides the navigate button.
     */
    private double latitude;
    private double longitude;
    private boolean showNavigation;

    public static MapCardFragment newInstance(String title, String subtitle, String uuid, boolean synced, boolean valid, String status, double lat, double lng, boolean showNavigation) {
        MapCardFragment fragment = new MapCardFragment();
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", title);
        args.putString("ARG_SUBTITLE", subtitle);
        args.putString("ARG_COLLECTION_UUID", uuid);
        args.putBoolean("ARG_SYNCED", synced);
        args.putBoolean("ARG_VALID", valid);
        args.putString("ARG_STATUS", status);
        args.putDouble("ARG_LAT", lat);
        args.putDouble("ARG_LNG", lng);
        args.putBoolean("ARG_SHOW_NAVIGATION", showNavigation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ends the loading state after either thumbnail outcome: the image group appears, the spinner
     * is hidden, and the marker follows valid.
     */
    private void updateThumbnailVisibility() {
        thumbnailGroup.setVisibility(View.VISIBLE);
        loadingThumbnailView.setVisibility(View.INVISIBLE);
        if (!valid) {
            requiredFieldView.setVisibility(View.VISIBLE);
        } else {
            requiredFieldView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onThumbnailLoaded(EncodedPayload data) {
        byte[] input = data.getData();
        // decodeByteArray returns null for bytes it cannot decode, which leaves the ImageView
        // empty.
        thumbnailView.setImageBitmap(BitmapFactory.decodeByteArray(input, 0, input.length));
        updateThumbnailVisibility();
    }

    @Override
    protected int getLayoutId() {
        return 2131492976;
    }

    @Override
    public void setupView() {
        // The card starts in the loading state until onThumbnailLoaded or onThumbnailFailed
        // arrives.
        showPlaceholderThumbnail();

        titleView.setText(title);

        // A null subtitle or status uses GONE so the layout closes the gap. An empty string still
        // shows the view.
        if (subtitle == null) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }

        if (status == null) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setText(status);
            statusView.setVisibility(View.VISIBLE);
        }

        syncedView.setText(getString(synced ? 2131886765 : 2131886567));

        cardView.setOnClickListener(this);

        final ImageView navigateButton = cardView.findViewById(2131296404);

        // Example: latitude 0.0 with longitude 12.5 counts as having coordinates; only both at
        // zero hides the button.
        final boolean hasCoordinates = latitude != 0.0 || longitude != 0.0;

        navigateButton.setVisibility(showNavigation && hasCoordinates ? View.VISIBLE : View.GONE);

        navigateButton.setOnClickListener(v -> {
            // The listener is checked at click time because it is cleared when the fragment is
            // detached.
            if (navigationListener != null && hasCoordinates) {
                navigationListener.onNavigateRequested(collectionUuid, latitude, longitude);
            }
        });
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks are dropped when the fragment detaches so the host is not kept referenced.
        callback = null;
        navigationListener = null;
    }

    @Override
    protected CollectionPickerContract createPresenter(Bundle state) {
        // Passes the bus, this fragment as the thumbnail callback, and the uuid read in onCreate.
        return new ThumbnailPresenter(getBus(), this, collectionUuid);
    }

    public void setCallback(DotMapController.DotsCallback callback) {
        this.callback = callback;
    }

    public void setNavigationListener(NavigationListener listener) {
        this.navigationListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement an interface leaves any listener set earlier through the
        // setters in place.
        if (context instanceof DotMapController.DotsCallback) {
            callback = (DotMapController.DotsCallback) context;
        }
        if (context instanceof NavigationListener) {
            navigationListener = (NavigationListener) context;
        }
    }

    /**
     * Shows the placeholder image and the spinner while the image group stays hidden.
     */
    public void showPlaceholderThumbnail() {
        thumbnailView.setImageResource(2131230995);
        thumbnailGroup.setVisibility(View.INVISIBLE);
        loadingThumbnailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("ARG_TITLE");
            subtitle = getArguments().getString("ARG_SUBTITLE");
            collectionUuid = getArguments().getString("ARG_COLLECTION_UUID");
            synced = getArguments().getBoolean("ARG_SYNCED");
            valid = getArguments().getBoolean("ARG_VALID");
            status = getArguments().getString("ARG_STATUS");
            latitude = getArguments().getDouble("ARG_LAT", 0.0);
            longitude = getArguments().getDouble("ARG_LNG", 0.0);
            // showNavigation defaults to true when the key is absent, while the other booleans
            // default to false.
            showNavigation = getArguments().getBoolean("ARG_SHOW_NAVIGATION", true);
        }
    }

    @Override
    public void onClick(View card) {
        // Clicks are ignored without a uuid or callback, as after onDetach. Otherwise a Click
        // analytics event is tracked before the callback is told.
        if (collectionUuid == null || callback == null) {
            return;
        }

        AnalyticsTracker.track(new CollectionMapAnalyticEvent("Click", collectionUuid));
        callback.onMapItemSelected(collectionUuid);
    }

    @Override
    public void onThumbnailFailed() {
        updateThumbnailVisibility();
    }

    public interface NavigationListener {
        void onNavigateRequested(String collectionUuid, double latitude, double longitude);
    }
}
