/*
 * Gives the app's screens shared formatting, messaging and lifecycle plumbing on top of
 * NetworkActivity. The final onCreate fixes the setup order: it builds the component helper, locks
 * portrait, asks the subclass for a presenter through createPresenter with the user-session
 * EventBus, lets the subclass build its views in setupContent, then restores the presenter's
 * state. The start, resume, pause, stop, save, restore and destroy callbacks all forward to that
 * one presenter. Message and dialog requests become Snackbars anchored to the view from
 * getContentViewId or are handed to the MessageDisplayer singleton.
 */
package com.norvatra.dragon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.misc.NetworkActivity;
import component.ComponentHelper;
import geometry.UnitFormat;
import app.dragon.helpers.ErrorMessages;
import app.dragon.helpers.MessageDisplayer;
import app.dragon.helpers.UnitFormatter;
import navigation.SettingsNavigator;
import app.presenter.LifecycleCallbacks;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norvatra.dragon.R;
import com.norvatra.dragon.exceptions.LowMemoryException;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Base class for processing shared functions.
 */
public abstract class BaseActivity extends NetworkActivity {

    /**
     * Holds only the no-connection snackbar, so showNoConnectionSnackbar can avoid stacking
     * duplicates and dismissSnackbar can close it; snackbars made by the other create methods are
     * not kept here.
     */
    private Snackbar snackbar;
    /**
     * Cycle position for appendDots, kept per activity instance so successive calls change the dot
     * count.
     */
    private int dotCount = 0;

    /**
     * Built in onCreate, so it is null before onCreate runs.
     */
    protected ComponentHelper componentHelper;
    
    /**
     * Set once in onCreate from createPresenter; the lifecycle overrides call it without a null
     * check, so it must be non-null from onCreate on.
     */
    private LifecycleCallbacks presenter;

    /**
     * Prefixes the text with zero to three dots, one more on each call.
     */
    protected String appendDots(String serviceName) {
        // Advances 1, 2, 3, 0 and around; for example the first call on a new activity yields
        // ".name" and the fourth yields "name" with no dots.
        dotCount = (dotCount + 1) % 4;
        String message = "";
        for (int i = 0; i < dotCount; i++) {
            message = message + ".";
        }
        return message + serviceName;
    }

    /**
     * Null location gives the just-started text, a location without accuracy gives the
     * starting-fix text with the cycling dots, a non-positive accuracy gives the today_temp_gps
     * text, and a positive accuracy such as 4.5 is passed to formatDistanceText.
     */
    protected String getAccuracyText(GSONGeographicLocation location){
        if (location == null || location.getAccuracy() == null) {
            if (location != null){
                return appendDots(getString(R.string.starting_fix));
            } else {
                return getString(R.string.just_started);
            }
        }else{
            if (location.getAccuracy() <= 0.0f) {
                return getString(R.string.today_temp_gps);
            } else {
                return formatDistanceText(location.getAccuracy().floatValue());
            }
        }
    }

    protected final String formatDegrees(double degrees) {
        return UnitFormat.formatDegrees(degrees);
    }

    protected String formatMeters(double valueInFeet) {
        return UnitFormat.formatWholeDegrees(valueInFeet);
    }

    /**
     * Locale.US keeps the decimal separator a period whatever the device locale, e.g. 12.3456789
     * becomes "12.34568" after rounding to five places.
     */
    protected String formatFiveDecimals(double value) {
        return String.format(Locale.US, "%.5f", value);
    }

    /**
     * The activity itself is passed as the Context the formatter needs.
     */
    protected final String formatDistanceText(double distanceInMeters) {
        return UnitFormatter.formatFeetOrMeters(this, distanceInMeters);
    }

    public void setPresenter(LifecycleCallbacks presenter) {
        this.presenter = presenter;
    }

    /**
     * Called once from onCreate before setupContent, so subclasses may already use getPresenter in
     * setupContent; the EventBus passed in is the user session.
     */
    protected abstract LifecycleCallbacks createPresenter(Bundle savedInstanceState, EventBus userSession);

    /**
     * Hook for subclasses to inflate and bind their views; it runs after the presenter exists and
     * before the presenter restores state.
     */
    protected void setupContent(Bundle savedInstanceState) {}

    protected LifecycleCallbacks getPresenter() {
        return presenter;
    }

    /**
     * The default Snackbar anchor is the activity's root content view; subclasses may override
     * this to anchor elsewhere.
     */
    protected int getContentViewId() {
        return android.R.id.content;
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden only when some view holds focus; with none, nothing happens.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Looks the dialog up by tag in the activity's fragment manager and removes it with an
     * asynchronous commit; an unknown tag is ignored.
     */
    protected void dismissDialog(String dialogTag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment dialog = fm.findFragmentByTag(dialogTag);
        if (dialog != null) {
            fm.beginTransaction()
                    .remove(dialog)
                    .commit();
        }
    }

    protected void setHomeButtonEnabled(boolean show) {
        // The action bar is null when the theme has none, so the call is skipped rather than
        // throwing.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }

    protected Snackbar createSnackbar(int toastResource) {
        return createSnackbarWithView(toastResource, findViewById(getContentViewId()));
    }

    protected Snackbar createSnackbarWithView(int toastResource, View view) {
        // The local snackbar shadows the field, so this indefinite snackbar is not tracked by
        // dismissSnackbar and stays until its OK action or another dismissal.
        Snackbar snackbar = Snackbar.make(view, toastResource, Snackbar.LENGTH_INDEFINITE);
        // The empty listener exists only to show an OK button; Snackbar dismisses itself when its
        // action is tapped.
        snackbar.setAction(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
        return snackbar;
    }

    @Override
    public void showMessage(String localizedTitle, String localizedMessage) {
        MessageDisplayer.getInstance().showMessage(this, localizedTitle, localizedMessage);
    }
    
    public void clearCompassCalibrationDismissed(Context context) {
        // Deletes the CALIBRATION_DISMISSED flag from the separate COMPASS_CALIBRATION_PREFS file
        // through the supplied context; apply writes to disk asynchronously.
        SharedPreferences prefs = context.getSharedPreferences("COMPASS_CALIBRATION_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("CALIBRATION_DISMISSED");
        editor.apply();
    }

    public void showLocationPermissionDenied() {
        // Non-cancelable dialog whose only way out is OK, which finishes this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.permission_denied_message));
        builder.setMessage(getResources().getString(R.string.permission_denied_explanation));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            finish();
        });
        builder.setCancelable(false);
        builder.show();
    }

    public void showSettingsRequired() {
        // Non-cancelable dialog whose OK opens the settings intent from dataStore through
        // SettingsNavigator with request code 1.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.permission_denied_to_change_message));
        builder.setMessage(getResources().getString(R.string.permission_denied_to_change_explanation));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            SettingsNavigator.openSettings(this, dataStore.getSettingsIntent(),1);
        });
        builder.setCancelable(false);
        builder.show();
    }

    public void showErrorToast(Activity activity, int message, Exception e) {
        // Posts to the UI thread so it can be called from worker threads; the message resource is
        // formatted with the translated exception as its single argument.
        activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(), activity.getString(message, ErrorMessages.translate(e)), Toast.LENGTH_LONG).show());
    }

    public void showToast(Activity activity, int message) {
        // Same UI-thread posting as showErrorToast, with no format argument.
        activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(), activity.getString(message), Toast.LENGTH_LONG).show());
    }

    public Snackbar createInfoSnackbar(int toastResource) {
        Snackbar snackbar = Snackbar.make(findViewById(getContentViewId()), getString(toastResource), Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    public Snackbar createPluralSnackbar(int messageType, int itemCount) {
        // getQuantityText picks the plural form for itemCount, e.g. the "one" form for 1 in
        // English.
        CharSequence message = getResources().getQuantityText(messageType, itemCount);
        Snackbar snackbar = Snackbar.make(findViewById(getContentViewId()), message, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    public Snackbar createTextSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(findViewById(getContentViewId()), text, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    protected Snackbar createLocationSnackbar() {
        // Stays until dismissed; its Settings action opens the system location source settings
        // screen.
        Snackbar snackbar = Snackbar.make(findViewById(getContentViewId()), getString(R.string.location_disabled), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.settings, view -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .show();
        return snackbar;
    }

    public void showNoConnectionSnackbar() {
        // Returns early while the earlier no-connection snackbar is still visible, so repeated
        // network failures show only one.
        if (snackbar != null && snackbar.isShown()) {
            return;
        }
        snackbar = Snackbar.make(findViewById(getContentViewId()), getString(R.string.no_connection), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, view -> {
                });
        snackbar.show();
    }

    @Override
    public void showDialog(String localizedTitle, String localizedMessage, String actionText, String firstTag, String secondTag) {
        MessageDisplayer.getInstance().showDialog(this, localizedTitle, localizedMessage, actionText, firstTag, secondTag);
    }

    @Override
    public void showSimpleSnackbar() {
        MessageDisplayer.getInstance().showSimpleSnackbar(findViewById(getContentViewId()), this);
    }

    @Override
    public void launchDisabledDeviceScreen() {
        MessageDisplayer.getInstance().launchDisabledDeviceScreen(this);
    }

    @Override
    public void showLoginSnackbar() {
        MessageDisplayer.getInstance().showLoginSnackbar(this, findViewById(getContentViewId()));
    }

    public void dismissSnackbar() {
        // Closes only the no-connection snackbar stored in the field.
        if(snackbar != null && snackbar.isShown()){
            snackbar.dismiss();
        }
    }

    @Override
    public void showMessageWithCode(String title, String localizedMessage, String simpleTag) {
        MessageDisplayer.getInstance().showMessageWithCode(this, title, localizedMessage, simpleTag);
    }

    /**
     * Final so subclasses cannot change the setup order; they customize through createPresenter
     * and setupContent instead.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Built before the presenter so it is already set when createPresenter and setupContent
        // run.
        componentHelper = ComponentHelper.Factory.create(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The presenter is set before setupContent because subclasses read it there, and
        // UpdateAvailableActivity reads a version that its createPresenter fills.
        setPresenter(createPresenter(savedInstanceState, getUserSession()));
        setupContent(savedInstanceState);
        // State is restored only after the views exist; on a first launch savedInstanceState is
        // null and is passed through as is.
        presenter.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the framework's own destroy.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        // A non-fatal exception is recorded in Crashlytics so low-memory events show in crash
        // reports without crashing.
        LowMemoryException exception = new LowMemoryException("Device is running low on memory");
        FirebaseCrashlytics.getInstance().recordException(exception);
        super.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        // Removes any delete-confirmation dialog while pausing, so it does not survive into the
        // next resume.
        dismissDialog("DIALOG_TAG_DELETE_CONFIRMATION");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; other codes return without action.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // Any single denied permission shows the denial dialog once and stops; e.g.
                    // {GRANTED, DENIED} reaches the second entry and returns.
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            showLocationPermissionDenied();
                            return;
                        }
                    }
                } else {
                    // An empty result array, as on a cancelled request, is treated as a denial.
                    showLocationPermissionDenied();
                }
                break;
            default:
                return;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onInitState runs after the framework restores view state, separate from the
        // onRestoreState call in onCreate.
        presenter.onInitState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter starts and resumes after the framework does, while pause, stop and destroy
        // reach the presenter first.
        presenter.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter writes into outState before super saves it.
        presenter.onSaveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void showNetworkError() {
        // The title is a fixed English string while the message comes from resources.
        MessageDisplayer.getInstance().showMessage(this, "Network Error", getString( R.string.wrong_connection));
    }

}
