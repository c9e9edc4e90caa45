/*
 * Turns platform GPS fixes and NMEA GGA sentences into GeographicLocation events on the app bus.
 * Once the injector has set its dependencies, start() registers on the bus. startUpdates then
 * requests GPS updates with no time or distance limit and hands this object to the LocationSource.
 * GGA sentences keep the last fix quality and geoid separation and flag when there is no fix;
 * onLocationChanged combines these with each GPS fix, correcting the altitude and choosing a
 * datum. Provider callbacks drive a 1-second polling check while GPS is off, and an optional
 * repeating intent starts an external NTRIP service every 10 seconds.
 */
package app.sensor;

import app.dragon.helpers.AppLogger;

import app.measurement.EmptyPlaceholder;

import app.device.DeviceProfile;

import app.location.LocationSource;
import app.location.NmeaListener;

import sensor.protocol.NmeaSentence;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.norvatra.dragon.R;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.events.StopNtripEvent;
import com.norvatra.dragon.events.sensors.LocationServiceGpsProviderDisabledEvent;
import com.norvatra.dragon.events.sensors.LocationServiceGpsProviderEnabledEvent;
import com.norvatra.dragon.events.sensors.LocationServiceLocationManagerMissingEvent;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class GpsLocationListener implements GpsSession, LocationListener, NmeaListener {

    private static final String tag = GpsLocationListener.class.getSimpleName();

    /**
     * When true, startUpdates posts a repeating START intent to the NTRIP service, and stopUpdates
     * cancels it.
     */
    private final boolean restartService;
    /**
     * Turns on adding geoidSeparation to reported altitudes in applyGeoidOffset.
     */
    private final boolean applyGeoid;
    /**
     * Last valid GGA fix quality from field 6; it is kept when a sentence has none and starts at
     * 0.
     */
    private int gpsFixQuality;
    /**
     * Null until a GGA sentence carries a parsable separation; onLocationChanged drops GPS fixes
     * while it is null.
     */
    private Float geoidSeparation;
    private final EventBus appBus;
    private final Context appContext;
    // =========================================================================
    // Dependencies - set through GpsListenerMembersInjector
    // =========================================================================
    LocationManager locationManager;
    /**
     * startUpdates and stopUpdates post a missing-manager event and return when locationManager is
     * null, instead of touching these fields.
     */
    DeviceProfile serviceStarter;
    LocationSource registrar;
    // =========================================================================
    // Member variables
    // =========================================================================
    private boolean is_awaiting_fix = true;
    /**
     * Limits the missing-NTRIP toast to once per listener instance.
     */
    private boolean is_toast_shown = false;

    /**
     * Both handlers use the Looper of the constructing thread, so this object has to be built on a
     * Looper thread.
     */
    private final Handler gpsTestHandler = new Handler();
    private final Runnable gpsTestRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing itself first avoids a duplicate post; it reschedules only while GPS stays
            // disabled, so polling stops on its own once the provider is back.
            gpsTestHandler.removeCallbacks(this);
            if (locationManager != null) {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    notifyGpsDisabled();
                    // schedule again
                    gpsTestHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    private final Handler ntripServiceHandler = new Handler();
    private final Runnable ntripServiceRunnable = new Runnable() {
        @Override
        public void run() {
            // start ntrip service, repeating every 10 seconds
            ntripServiceHandler.removeCallbacks(this);
            sendNtripAction("com.norvatra.ntriptester.action.START");
            ntripServiceHandler.postDelayed(this, 10000);
        }
    };

    public GpsLocationListener(Context context, EventBus eventBus, boolean doGeoid, boolean doRestartService) {
        appBus = eventBus;
        appContext = context;
        gpsFixQuality = 0;
        applyGeoid = doGeoid;
        restartService = doRestartService;
    }

    private void checkGpsProvider(LocationManager locManager) {
        boolean isProviderEnabled = isGpsEnabled(locManager);
        if (!isProviderEnabled) {
            appBus.post(new LocationServiceGpsProviderDisabledEvent());
        }
    }

    // Adds the geoid separation to the altitude when geoid correction is enabled and known.
    private double applyGeoidOffset(double altitude) {
        // For example, an altitude of 500.0 with a separation of 46.9 returns 546.9; with
        // correction off or the separation unknown, the altitude passes through unchanged.
        double result = altitude;
        if (applyGeoid && geoidSeparation != null) {
            result = altitude + geoidSeparation;
        }
        return result;
    }

    /**
     * Reads field 6 of a split GGA sentence and returns -1 if it is absent or not a number.
     * String.split drops trailing empty fields, so short arrays are expected.
     */
    private int parseFixQuality(String[] arr) {
        int result = -1;

        if (arr.length > 7 && arr[6].length() > 0) {
            try {
                result = Integer.valueOf(arr[6]);
            } catch (NumberFormatException ignored) {
                // This is an unimportant parse failure.
                // The result stays at -1 if parsing fails.
            }

        }
        return result;
    }

    /**
     * Reads field 1, the UTC time: an empty field returns 0, meaning no fix, while a short array
     * or unparsable text returns -1.
     */
    private float parseTimeField(String[] arr) {
        float result = -1;
        if (arr.length > 2) {
            // no fix
            if (arr[1].isEmpty()) {
                return 0;
            }

            try {
                result = Float.valueOf(arr[1]);
            } catch (NumberFormatException unimportant) {
                // looks generally like a piece of data was incomplete and couldn't be parsed.
                AppLogger.verbose(tag, unimportant.getMessage());
            }
        }
        return result;
    }

    /**
     * Reads field 11; Float.MAX_VALUE marks "not available" and is returned for 12 or fewer fields
     * or for an empty or non-numeric field.
     */
    private float parseGeoidSeparation(String[] arr) {
        float result = Float.MAX_VALUE;

        if (arr.length > 12) {
            try {
                result = Float.valueOf(arr[11]);
            } catch (NumberFormatException ignored) {
                // This situation will arise if we don't have geoid separation included in our sentence
            }

        }
        return result;
    }

    private boolean hasGeoidSeparation() {
        return (geoidSeparation != null);
    }

    private boolean isGpsEnabled(LocationManager gps) {
        return gps.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * GGA sentences from any talker: GPGGA, GNGGA, GLGGA ...
     */
    private boolean isGgaSentence(String sentence) {
        // The type is checked at index 3, which fits a sentence with a leading '$': in "$GNGGA",
        // indices 1-2 hold the talker and 3-5 hold "GGA".
        return sentence != null
                && sentence.startsWith("GGA", 3)
                && NmeaSentence.isValidSentence(sentence);
    }

    private void notifyGpsDisabled() {
        // Posts only when a subscriber exists, so the once-a-second poll stays quiet otherwise;
        // checkGpsProvider, by contrast, posts unconditionally.
        if (appBus.hasSubscriberForEvent(LocationServiceGpsProviderDisabledEvent.class)) {
            appBus.post(new LocationServiceGpsProviderDisabledEvent());
        }
    }

    private void notifyGpsEnabled() {
        if (appBus.hasSubscriberForEvent(LocationServiceGpsProviderEnabledEvent.class)) {
            appBus.post(new LocationServiceGpsProviderEnabledEvent());
        }
    }

    private void notifyLocationManagerMissing() {
        appBus.post(new LocationServiceLocationManagerMissingEvent());
    }

    /**
     * Builds an explicit intent for the NTRIP tester's intent service. If no service resolves, the
     * toast shows at most once, but the start call is still made either way.
     */
    private void sendNtripAction(String action) {
        Intent ntripServiceIntent = new Intent();
        ntripServiceIntent.setComponent(new ComponentName("com.norvatra.ntriptester",
            "com.norvatra.ntriptester.services.NTripIntentService"));
        ntripServiceIntent.setAction(action);

        // Verify that the target is installed. If it isn't installed, send an alert to the user.
        PackageManager pm = appContext.getPackageManager();
        List<ResolveInfo> resolvedList = pm.queryIntentServices(ntripServiceIntent, 0);
        boolean hasNtrip = resolvedList.size() > 0;

        if (!hasNtrip && !is_toast_shown) {
            Toast.makeText(appContext, R.string.ntrip_missing_alert, Toast.LENGTH_LONG).show();
            is_toast_shown = true;
        }

        serviceStarter.startUpdateService(appContext, ntripServiceIntent);
    }

    /**
     * Cancelling first means that repeated disable callbacks leave a single pending check.
     */
    private void scheduleGpsTimeout() {
        cancelGpsTimeout();
        gpsTestHandler.postDelayed(gpsTestRunnable, 1000);
    }

    private void cancelGpsTimeout() {
        gpsTestHandler.removeCallbacks(gpsTestRunnable);
    }

    /*
     * Public ----
     */

    /**
     * ==========================================================================
     * GpsSession interface
     */
    @Override
    public void start() {
        appBus.register(this);
        startUpdates();
    }

    /**
     * ==========================================================================
     * NmeaListener interface
     */
    @Override
    public void onNmeaSentence(String sentence) {
        // For "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47", the split gives
        // time 123519 in field 1, quality 1 in field 6 and separation 46.9 in field 11.
        if (isGgaSentence(sentence)) {
            String[] gga = sentence.split(",");

            int fixQuality = parseFixQuality(gga);

            // An unparsable quality leaves the previous value in place, so later fixes keep the
            // last good quality.
            if (fixQuality != -1) {
                this.gpsFixQuality = fixQuality;
            }

            float separation = parseGeoidSeparation(gga);
            if (separation != Float.MAX_VALUE) {
                geoidSeparation = separation;
            }

            float utcTime = parseTimeField(gga);
            // An empty time field (returned as 0), a missing quality or quality 0 sets the no-fix
            // flag. Nothing here clears it; only a published GPS fix in onLocationChanged does,
            // and until then every GGA sentence posts an EmptyPlaceholder.
            if (Float.compare(utcTime, 0) == 0 || fixQuality == -1 || fixQuality == 0) {
                is_awaiting_fix = true;
            }
            if (is_awaiting_fix) {
                appBus.post(new EmptyPlaceholder());
            }
        }
    }

    @Override
    public void onDestroy() {
        // stopUpdates runs first, so location and NMEA callbacks stop before the bus registration
        // goes away.
        stopUpdates();
        appBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(StopNtripEvent event) {
        // The STOP action is sent whether or not restartService is set.
        sendNtripAction("com.norvatra.ntriptester.action.STOP");
    }

    @Override
    public void onLocationChanged(Location location) {
        AppLogger.verbose(tag, "onLocationChanged", "location", location);

        // A fix is published only if a GeographicLocation subscriber exists, the fix came from the
        // GPS provider and a geoid separation has been seen; passing these checks is what clears
        // the no-fix flag.
        if (appBus.hasSubscriberForEvent(GeographicLocation.class)) {
            boolean isGpsLocation =
                    LocationManager.GPS_PROVIDER.equals(location.getProvider());

            if (isGpsLocation && hasGeoidSeparation()) {
                is_awaiting_fix = false;
            } else {
                return;
            }
        } else {
            return;
        }

        GeographicLocation geographicLocation = null;

        Float locationAccuracy = null;
        // An accuracy of exactly 0 is passed on as null, meaning unknown.
        if (location.getAccuracy() != 0) {
            locationAccuracy = location.getAccuracy();
        }

        String datum = null;
        // Quality 1 is reported as WGS84, while qualities 4 and 5 read datum_name from the first
        // row of the NTRIP tester's content provider. Any other quality, or a failed or empty
        // query, leaves the datum null.
        if (gpsFixQuality == 1) {
            datum = "WGS84";
        }
        if (gpsFixQuality == 4 || gpsFixQuality == 5) {
            Cursor cursor = null;
            try {
                Uri uri = Uri.parse("content://com.norvatra.ntriptester.provider/ntrip/datum");
                cursor = appContext.getContentResolver().query(uri, null, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("datum_name");
                    if (columnIndex >= 0) {
                        datum = cursor.getString(columnIndex);
                    }
                }
            } catch (Exception e) {
                AppLogger.verbose(tag, "Failed to query GPS config info: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Altitude goes through applyGeoidOffset, and the fix time becomes a Date built from the
        // location's epoch milliseconds.
        geographicLocation = new GeographicLocation(
                location.getLatitude(),
                location.getLongitude(),
                applyGeoidOffset(location.getAltitude()),
                locationAccuracy,
                gpsFixQuality,
                geoidSeparation,
                new Date(location.getTime()),
                is_awaiting_fix,
                datum);

        final String msg = String.format("onLocationChanged: posting: ");
        AppLogger.verbose(tag, msg, "location", geographicLocation);

        appBus.post(geographicLocation);

        AppLogger.info(tag, "Datum: " + (datum == null ? "not provided" : datum) + ", Quality: " + gpsFixQuality);
    }

    @Override
    public void onProviderDisabled(String providerName) {
        // Check to see if we were disabled, and log it
        AppLogger.verbose(tag, "onProviderDisabled", "providerName", providerName);
        // Only the GPS provider starts polling, and the first check runs 1 second later.
        if (LocationManager.GPS_PROVIDER.equals(providerName)) {
            scheduleGpsTimeout();
        }
    }

    @Override
    public void onProviderEnabled(String providerName) {
        AppLogger.verbose(tag, "onProviderEnabled", "providerName", providerName);
        if (LocationManager.GPS_PROVIDER.equals(providerName)) {
            cancelGpsTimeout(); // so we don't hit it
            notifyGpsEnabled();
        }
    }

    @Override
    public void onStatusChanged(String providerName, int status, Bundle extras) {
        AppLogger.verbose(tag, "onStatusChanged ",
                "providerName", providerName,
                "statusCode", status);
    }

    public void startUpdates() {
        if (locationManager == null) {
            notifyLocationManagerMissing();
            return;
        }

        checkGpsProvider(locationManager);

        // A minimum time and distance of zero asks for every update the provider produces.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

        // Hands this object to the LocationSource; stopUpdates undoes this with unregister().
        registrar.register(this);

        if (restartService) {
            // start the ntrip service, repeated until stopped
            ntripServiceHandler.removeCallbacks(ntripServiceRunnable);
            ntripServiceHandler.post(ntripServiceRunnable);
        }
    }

    public void stopUpdates() {
        if (locationManager == null) {
            notifyLocationManagerMissing();
            return;
        }

        locationManager.removeUpdates(this);
        cancelGpsTimeout();

        registrar.unregister();

        // When restartService is false no runnable was posted, so there is nothing to cancel.
        if (restartService) {
            // cancel the calls to start ntrip service
            ntripServiceHandler.removeCallbacks(ntripServiceRunnable);
        }
    }
}
