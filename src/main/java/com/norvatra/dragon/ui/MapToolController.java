/*
 * Drives a single target-finding tool on a map. A map tap or an explicit coordinate becomes the
 * target, and the controller measures distance and bearing from the latest fix and writes the
 * result into a compass row, a target row and an accuracy/direction row of a MapToolModal.
 * Location and heading callbacks recompute the readout, while a self-reposting timer shows a
 * searching animation until the first measurement arrives. reset and onClose return the target
 * points, arrival latch and placing flag to idle, and every map-dependent step is skipped until
 * setMapScreen supplies a map.
 */
package com.norvatra.dragon.ui;

import app.departments.DotMapController;
import app.dragon.helpers.UnitFormatter;

import modalrows.BearingIndicator;
import modalrows.MeasurementRow;
import modalrows.TargetRow;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.norvatra.dragon.R;
import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.ui.modal.MapToolModal;
import com.norvatra.dragon.ui.views.CollapsibleSidebar;
import com.mapbox.geojson.Point;
import com.mapbox.turf.TurfMeasurement;

import java.util.Locale;

/**
 * Controller for the map-tool measurement state (inactive → placing → active).
 * Owns all measurement fields, UI updates and the location/heading-driven refresh of the modal.
 */
public class MapToolController {

    /**
     * onStarted fires from setTargetLocation, onCleared from reset, onReset from dismiss and after
     * a map tap places a target, and onToggled from onToolClicked in its visible and fallback
     * branches.
     */
    public interface Listener {
        void onStarted();
        void onCleared();
        void onReset();
        void onToggled();
    }

    private final Context context;
    private final MapToolModal modal;
    private final CollapsibleSidebar sidebar;
    private final View mapPanel;
    private final ImageButton toolButton;
    private final View container;
    private final Listener listener;

    private final BearingIndicator compassView;
    private final TargetRow infoView;
    private final MeasurementRow detailView;

    private final Handler handler = new Handler();
    private long startTimeMillis;
    private int dotCount;
    /**
     * arrived latches once a measurement falls within accuracy, and arrivedSoundPlayed limits the
     * arrival sound to one play per target; reset, setTargetLocation and a new map tap clear both.
     */
    private boolean arrived;
    private boolean arrivedSoundPlayed;

    // Retained state
    private double heading;
    /**
     * Point the distance is measured to; showDistanceTo and setTargetAndSearch set it, and only
     * onClose nulls it, so reset alone leaves it in place.
     */
    private Point destination;
    private GeographicLocation currentLocation;
    private Toast toast;
    /**
     * targetPoint is what the camera frames together with the user, while pendingPoint waits for
     * the next tool click made while no modal is showing.
     */
    private Point targetPoint;
    private Point pendingPoint;
    private boolean placing;

    public MapToolController(Context context, MapToolModal modal, CollapsibleSidebar sidebar,
                             View mapPanel, ImageButton toolButton, View container,
                             Listener listener) {
        this.context = context;
        this.modal = modal;
        this.sidebar = sidebar;
        this.mapPanel = mapPanel;
        this.toolButton = toolButton;
        this.container = container;
        this.listener = listener;

        modal.setTitle(R.string.map_tool_title_measure);
        modal.setOnCloseListener(this::onClose);

        // Row 1: Compass + Target (timer embedded in target row)
        MapToolModal.RowBuilder builder = modal.addHorizontalRow();
        compassView = builder.addDefaultRow();
        infoView = builder.addTargetRow();

        // Row 2: Accuracy | Direction
        modal.addDivider();
        detailView = modal.addInfoRow();
    }

    // -------------------------------------------------------------------------
    // Timer
    // -------------------------------------------------------------------------

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateTimer();
            // Reposts every 200 ms until startSearching, showMeasurement, displayMeasurement or
            // reset removes it; while the modal is hidden updateTimer returns early but the ticker
            // keeps rescheduling.
            handler.postDelayed(this, 200);
        }
    };

    private void updateTimer() {
        if (!isShowing()) return;
        // Example: 125,400 ms elapsed gives 125 s, so 2 minutes and 5 seconds, shown as 02:05.
        long elapsed = System.currentTimeMillis() - startTimeMillis;
        int totalSeconds = (int) (elapsed / 1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        // Animate dots: 0→9, reset
        dotCount = (dotCount + 1) % 10;
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < dotCount; i++) dots.append(".");

        String timeStr = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        infoView.setTimer(context.getString(R.string.map_tool_searching) + "\n" + dots + "\n" + timeStr);
    }

    /**
     * Renders one measurement into all three rows; rel is the compass-needle angle and is ignored
     * once arrived, when the compass shows its arrived state and the distance becomes the accuracy
     * string prefixed by "< ".
     */
    private void updateReadout(double distance, String fix, double accuracy,
                               String direction, boolean arrived, double rel) {
        // The arrived state latches: once true it stays true until reset or a new target, even if
        // later fixes drift back outside accuracy.
        if (arrived) {
            this.arrived = true;
        }

        if (this.arrived) {
            compassView.showArrived();
            if (!arrivedSoundPlayed) {
                arrivedSoundPlayed = true;
                // MediaPlayer.create returns null when no player can be created, hence the check;
                // the player releases itself when playback completes.
                MediaPlayer mp = MediaPlayer.create(context, R.raw.positive_sound_analog_glow_3);
                if (mp != null) {
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
            }
        } else {
            compassView.setBearing((float) rel);
        }

        infoView.clear();
        String accuracyStr = UnitFormatter.formatDistance(context, accuracy);
        if (this.arrived) {
            infoView.setDistance(String.format(Locale.ENGLISH, "< %s", accuracyStr));
        } else {
            infoView.setDistance(UnitFormatter.formatDistance(context, distance));
        }
        detailView.setLabel(capitalize(fix));
        detailView.setAccuracy(accuracyStr);
        detailView.setDirection(direction);
    }

    private static String capitalize(String s) {
        // Returns null or empty input unchanged and otherwise upper-cases only the first
        // character, e.g. "unknown" becomes "Unknown".
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase(Locale.ENGLISH) + s.substring(1);
    }

    /**
     * Rounds the bearing to one of eight 45-degree sectors: 100 gives 2.22, rounding to 2, so E,
     * and 350 gives 7.78, rounding to 8, which the modulo wraps to N. measure supplies bearings
     * from 0 to 360.
     */
    public static String compassDirection(double bearing) {
        String[] dirs = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        return dirs[(int) Math.round(bearing / 45) % 8];
    }

    /**
     * Result of measure: distance is in metres, accuracy is -1 when unknown, and bearing is
     * absolute from north in 0 to 360.
     */
    public static class TargetMeasurement {
        public final double distance;
        public final String fixLabel;
        public final double accuracy;
        public final String compassDirection;
        public final boolean withinAccuracy;
        public final double bearing;

        public TargetMeasurement(double distance, String fixLabel, double accuracy,
                                 String compassDirection, boolean withinAccuracy, double bearing) {
            this.distance = distance;
            this.fixLabel = fixLabel;
            this.accuracy = accuracy;
            this.compassDirection = compassDirection;
            this.withinAccuracy = withinAccuracy;
            this.bearing = bearing;
        }
    }

    public static TargetMeasurement measure(Point from, Point to, GeographicLocation fix) {
        // Turf returns kilometres by default, so the product is metres; its bearing runs from -180
        // to 180 and is shifted into 0 to 360.
        double distanceM = TurfMeasurement.distance(from, to) * 1000;
        double bearing = TurfMeasurement.bearing(from, to);
        if (bearing < 0) bearing += 360;

        String fixLabel;
        double accuracy;
        if (fix != null) {
            // Quality indicator 4 is the only value labelled RTK Fixed; every other value shows
            // GPS.
            fixLabel = fix.getQualityIndicator() == 4 ? "RTK Fixed" : "GPS";
            accuracy = fix.getAccuracy() != null ? fix.getAccuracy() : -1;
        } else {
            fixLabel = "unknown";
            accuracy = -1;
        }

        String display = compassDirection(bearing);
        // Arrival needs the distance within the reported accuracy but never under 0.5: accuracy
        // 0.02 gives a 0.5 threshold, and accuracy 3 gives 3, so a distance of 2.4 counts as
        // arrived.
        double thresh = fix != null && fix.getAccuracy() != null
                ? Math.max(0.5, fix.getAccuracy()) : 0.5;
        boolean withinAccuracy = distanceM <= thresh;

        return new TargetMeasurement(distanceM, fixLabel, accuracy, display, withinAccuracy, bearing);
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Recomputes only when both a destination and a fix exist; heading is the last valid true
     * bearing (0 before any reading), so bearing 30 and heading 350 give (30 - 350 + 360) % 360 =
     * 40. Results go through showMeasurement, which ignores them while the modal is hidden.
     */
    private void refreshMeasurement() {
        if (destination != null && currentLocation != null) {
            Point fix = Point.fromLngLat(currentLocation.getLongitude(), currentLocation.getLatitude());
            TargetMeasurement m = measure(fix, destination, currentLocation);
            double rel = (m.bearing - heading + 360) % 360;
            showMeasurement(m.distance, m.fixLabel, m.accuracy, m.compassDirection, m.withinAccuracy, rel);
        }
    }

    private void clearToolHighlight() {
        if (toolButton != null) {
            toolButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }

    private void showModal() {
        modal.setVisibility(View.VISIBLE);
    }

    public void startSearching() {
        showModal();
        compassView.showSearching();
        infoView.setTimer(context.getString(R.string.map_tool_searching) + "\n\n00:00");
        detailView.setLabel(context.getString(R.string.map_tool_looking_for_signal));
        detailView.setAccuracy("--");
        detailView.setDirection("--");

        startTimeMillis = System.currentTimeMillis();
        dotCount = 0;
        // Removing before posting keeps a repeated call from running two tickers at once.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public void updateHeadingIndicator(AttitudeReading reading) {
        if (reading == null || !reading.isValid()) return;
        if (!isShowing()) return;
        compassView.setHeading((float) reading.getTrueBearingDegree());
    }

    /**
     * Unlike displayMeasurement, this never makes the modal visible and only refits the camera
     * rather than flying it, which suits continuous updates.
     */
    public void showMeasurement(double distance, String fix, double accuracy,
                                String direction, boolean arrived, double rel) {
        if (!isShowing()) return;
        handler.removeCallbacks(ticker);
        updateReadout(distance, fix, accuracy, direction, arrived, rel);

        if (mapScreen != null && targetPoint != null) {
            Point userLoc = mapScreen.getLocationPoint();
            if (userLoc != null) {
                mapScreen.fitCameraToUserAndTarget(userLoc, targetPoint);
            }
        }
    }

    /**
     * Cancels placement without hiding the modal: the map stops delivering taps here and the map
     * panel returns.
     */
    public void dismiss() {
        placing = false;
        if (mapScreen != null) mapScreen.setQueryCallback(null);
        clearToolHighlight();
        cancelToast();
        mapPanel.setVisibility(View.VISIBLE);
        listener.onReset();
    }

    public void clearPendingPoint() {
        pendingPoint = null;
    }

    /**
     * Hides the map panel, highlights the tool and shows a hint, then waits for a tap; without a
     * map screen no tap can complete placement.
     */
    public void startPlacement() {
        placing = true;
        mapPanel.setVisibility(View.GONE);
        if (toolButton != null) {
            toolButton.setBackgroundResource(R.drawable.bg_tool_active);
        }
        Toast t = Toast.makeText(context, R.string.tap_on_your_map_to_add_target,
                Toast.LENGTH_LONG);
        t.show();
        toast = t;

        if (mapScreen != null) {
            // A tap starts a fresh target: the arrival latch is cleared, and with a known location
            // the distance shows at once, otherwise a search runs until a fix arrives.
            mapScreen.setQueryCallback((point, currentLocation) -> {
                placing = false;
                arrived = false;
                arrivedSoundPlayed = false;
                targetPoint = point;
                cancelToast();
                sidebar.collapse();
                clearToolHighlight();
                mapScreen.setNavigationTargetPoint(point);

                if (currentLocation != null) {
                    mapScreen.flyToUserAndTarget(currentLocation, point);
                    showDistanceTo(point.latitude(), point.longitude(),
                            currentLocation.latitude(), currentLocation.longitude());
                } else {
                    setTargetAndSearch(point.latitude(), point.longitude());
                }
                listener.onReset();
            });
        }
    }

    /**
     * Stops the timer, hides the modal and clears placement, arrival and both target points;
     * destination survives unless onClose made this call.
     */
    public void reset() {
        handler.removeCallbacks(ticker);
        modal.setVisibility(View.GONE);
        mapPanel.setVisibility(View.VISIBLE);
        placing = false;
        arrivedSoundPlayed = false;
        arrived = false;
        cancelToast();
        clearToolHighlight();
        targetPoint = null;
        pendingPoint = null;
        if (mapScreen != null) {
            mapScreen.resetNavigation();
            mapScreen.clearSelection();
        }
        listener.onCleared();
    }

    public boolean isShowing() {
        return modal.getVisibility() == View.VISIBLE;
    }

    public boolean isPlacing() {
        return placing;
    }

    // -------------------------------------------------------------------------
    // Lifecycle / Dispatch
    // -------------------------------------------------------------------------

    public void onToolClicked() {
        // Branch order matters: an active placement is cancelled first, a visible modal is closed
        // next, a stored pending point then becomes the target, and only otherwise is the host
        // asked to toggle.
        if (placing) {
            dismiss();
        } else if (isShowing()) {
            reset();
            listener.onToggled();
        } else if (pendingPoint != null) {
            setTargetLocation(pendingPoint.latitude(), pendingPoint.longitude());
        } else {
            listener.onToggled();
        }
    }

    public void onClose() {
        destination = null;
        reset();
    }

    public void onHeadingUpdated(AttitudeReading reading) {
        updateHeadingIndicator(reading);
        if (reading == null || !reading.isValid()) return;
        heading = reading.getTrueBearingDegree();
        refreshMeasurement();
    }

    public void onLocationChanged(GeographicLocation location) {
        // Fixes flagged as searching are ignored and leave the previous currentLocation in place;
        // a null location would throw here.
        if (location.isSearching()) return;
        currentLocation = location;
        refreshMeasurement();
    }

    /**
     * Without a map screen only targetPoint and the arrival flags change; with one, the distance
     * is shown if the map knows the user's location, otherwise a timed search starts.
     */
    public void setTargetLocation(double latitude, double longitude) {
        listener.onStarted();
        sidebar.collapse();
        mapPanel.setVisibility(View.GONE);
        targetPoint = Point.fromLngLat(longitude, latitude);
        arrived = false;
        arrivedSoundPlayed = false;
        if (mapScreen != null) {
            mapScreen.setNavigationTargetPoint(targetPoint);
            Point locationPoint = mapScreen.getLocationPoint();
            if (locationPoint != null) {
                mapScreen.flyToUserAndTarget(locationPoint, targetPoint);
                showDistanceTo(latitude, longitude, locationPoint.latitude(), locationPoint.longitude());
            } else {
                setTargetAndSearch(latitude, longitude);
            }
        }
    }

    public void showDistanceTo(double latitude, double longitude,
                               double fromLatitude, double fromLongitude) {
        destination = Point.fromLngLat(longitude, latitude);
        Point fix = Point.fromLngLat(fromLongitude, fromLatitude);
        TargetMeasurement m = measure(fix, destination, currentLocation);
        // The absolute bearing is passed as rel, so the needle stays relative to north until a
        // heading update with a known fix recomputes it through refreshMeasurement.
        displayMeasurement(m.distance, m.fixLabel, m.accuracy, m.compassDirection, m.withinAccuracy, m.bearing);
    }

    public void setTargetAndSearch(double latitude, double longitude) {
        destination = Point.fromLngLat(longitude, latitude);
        startSearching();
    }

    /**
     * Null until setMapScreen; every use checks it, so camera framing, tap placement and
     * navigation reset are skipped without it.
     */
    private DotMapController mapScreen;

    public void setMapScreen(DotMapController mapScreen) {
        this.mapScreen = mapScreen;
    }

    public void setPendingPoint(double latitude, double longitude) {
        pendingPoint = Point.fromLngLat(longitude, latitude);
    }

    /**
     * Path for a first measurement: stops the search timer, shows the modal and flies the camera
     * to frame user and target.
     */
    public void displayMeasurement(double distance, String fix, double accuracy,
                                   String direction, boolean arrived, double rel) {
        handler.removeCallbacks(ticker);
        showModal();
        updateReadout(distance, fix, accuracy, direction, arrived, rel);
        if (mapScreen != null && targetPoint != null) {
            Point userLoc = mapScreen.getLocationPoint();
            if (userLoc != null) {
                mapScreen.flyToUserAndTarget(userLoc, targetPoint);
            }
        }
    }
}
