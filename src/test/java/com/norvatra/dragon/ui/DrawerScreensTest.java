/*
 * Drives the drawer's screens end to end under Robolectric, with the app's real Application and
 * object graph. Each test starts the app through the shared Host, opens a screen from the
 * application context as the drawer does, and then checks views, preferences, toasts, dialogs or
 * files. Both update tests work on the same file in the updates folder, named by the field
 * version's id: one makes the platform read that file as a package from another signer, the other
 * writes bytes there and calls the install step directly. The main-screen tests drive the
 * clear-data dialog and post a storage result on the default EventBus.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.capture.intent.UpdateAvailableIntent;
import app.dragon.helpers.ApkVerifier;
import app.dragon.helpers.FileUtils;
import app.dragon.helpers.NvManager2;
import app.dragon.helpers.UnitFormatter;

import com.google.android.material.navigation.NavigationView;

import com.android.internal.os.IIkeNvManagerService;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.events.filesystem.CheckStorageSuccessResponse;
import com.norvatra.dragon.model.localStorage.StorageSize;
import com.norvatra.dragon.network.Version;
import com.norvatra.dragon.ui.preferences.SettingsPreference;

import launcher.Host;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.device.NvStoreService;

/**
 * The drawer's screens under the app's own Application and graph, against the stand-in server:
 * settings, about, support, the update screen, and from the main screen clear data and the storage
 * warning.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DrawerScreensTest {
    /**
     * Shared by every test: `open` and the tests that need a Context before any screen call
     * `start` on it, and its run loops are what let queued work and screen launches complete.
     */
    private final Host host = new Host();

    /** Opens a screen as the drawer does (the app starts it; the host runs it). */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        Context app = host.start();
        app.startActivity((intent != null ? intent : new Intent(app, screen)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return host.runUntilShowing(screen);
    }

    /**
     * Throws if `id` is missing from the screen or is not a TextView, so a layout change fails
     * here rather than at the assertion.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowsItsPreferencesAndTheUnitChangesDistances() {
        SettingsPreference settings = open(SettingsPreference.class, null);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Waits up to 5 s until the preference list has laid out at least one row, so the fragment
        // has inflated its preferences before they are looked up by key.
        host.runUntil(() -> fragment.getListView() != null && fragment.getListView().getChildCount() > 0, Duration.ofSeconds(5));
        ListPreference units = fragment.findPreference(settings.getString(R.string.pref_units_key));
        ListPreference dates = fragment.findPreference(settings.getString(R.string.pref_date_format_key));
        // A fresh install shows these defaults, and the formatter uses the metric one: 1.5 stays
        // "1.5 m".
        assertEquals("Metric", units.getSummary().toString());
        assertEquals("MM/DD/YYYY", dates.getSummary().toString());
        assertEquals("1.5 m", UnitFormatter.formatDistance(settings, 1.5));

        // The user picks "Imperial" in the units list.
        assertTrue(units.callChangeListener("Imperial"));
        units.setValue("Imperial");
        assertEquals("Imperial", units.getSummary().toString());
        // Same 1.5 m read under the new setting: 1.5 / 0.3048 = 4.92 ft, shown with one decimal as
        // 4.9.
        assertEquals("4.9 ft", UnitFormatter.formatDistance(settings, 1.5));
    }

    @Test
    public void aboutShowsTheVersionsAndTheCameraSerial() throws Exception {
        // Registers the binder service under the name NvManager2 looks up, backed by the
        // properties file, so the about screen has a service to read the camera serial from.
        ShadowServiceManager.addBinderService(NvManager2.SERVICE_NAME, IIkeNvManagerService.class,
                new NvStoreService(new File("stubs/standin/device/data/nvstore.properties")));
        Context app = host.start();
        // `commit` writes synchronously, so both laser values are in the preferences before the
        // about screen reads them when it opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_laser_serial_number", "RL-0042").putString("pref_laser_firmware_version", "2.1.0").commit();
        AppVersionActivity about = open(AppVersionActivity.class, null);
        assertEquals("Version 1.0 (1)", text(about, R.id.app_version));
        assertEquals("RL-0042", text(about, R.id.laser_serial_number));
        assertEquals("2.1.0", text(about, R.id.laser_version));
        assertEquals("CAM-7731-0042", text(about, R.id.camera_serial_number));
    }

    @Test
    public void supportSendsItsRequestAndOpensTheDesk() {
        AppGetSupportActivity support = open(AppGetSupportActivity.class, null);
        // The click handler is called with a null view, so it must not use its argument. The test
        // passes only once the support desk screen starts from it.
        support.onSupportButtonClick(null);
        host.runUntilShowing(AppZendeskActivity.class);
    }

    @Test
    public void theUpdateScreenDownloadsAndRefusesAPackageNotSignedByTheMaker() {
        Context app = host.start();
        // The same version the update screen is given. Its id names the downloaded file and its
        // version code is copied into the package info, so the signer is the only thing that can
        // make the check fail.
        Version version = DragonApplication.getComponent(app).getRemoteStorage().getFieldVersion();
        // The downloaded package as the platform reads it: the right version, another signer.
        PackageInfo read = new PackageInfo();
        read.versionCode = version.getVersion();
        read.signatures = new Signature[]{new Signature("not the maker's certificate".getBytes(StandardCharsets.UTF_8))};
        File apk = new File(FileUtils.getUpdatesFolder(app), version.getId());
        // From here on, the package manager reports `read` for an archive at exactly this path, as
        // it would after parsing the downloaded file.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), read);

        UpdateAvailableActivity update = open(UpdateAvailableActivity.class, new UpdateAvailableIntent(app, version));
        // The title is the update label filled with the app-type string, which proves the screen
        // took the version from the intent.
        assertEquals(app.getString(R.string.label_update_available, app.getString(R.string.app_type_ipa)),
                text(update, R.id.update_title));
        update.findViewById(R.id.btn_update).performClick();
        // The download and the check run in the background. Up to 20 s is allowed for the screen
        // to finish on its own after the refusal.
        host.runUntil(update::isFinishing, Duration.ofSeconds(20));
        // Downloaded, then refused: a package that passed would be handed to the installer
        // without this message.
        assertTrue(apk.exists());
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVerifiedUpdateGoesToTheInstallerThroughTheAppsFileProvider() throws Exception {
        Context app = host.start();
        Version version = DragonApplication.getComponent(app).getRemoteStorage().getFieldVersion();
        UpdateAvailableActivity update = open(UpdateAvailableActivity.class, new UpdateAvailableIntent(app, version));
        File apk = new File(FileUtils.getUpdatesFolder(app), version.getId());
        // Seven bytes ("package" in UTF-8). That length is what the provider must report as the
        // size in the query below.
        Files.write(apk.toPath(), "package".getBytes(StandardCharsets.UTF_8));
        // As the screen does once the package passed (no package signed by the maker is here):
        // a file URI would not be let out of the app.
        assertTrue(ApkVerifier.installApk(update, apk));
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        // Querying the content URI proves the app's own provider serves the file;
        // try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor served = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertEquals(apk.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /**
     * Opens the main screen the same way as every other screen, which the last two tests rely on.
     */
    private MainFragmentActivity main() {
        return open(MainFragmentActivity.class, null);
    }

    @Test
    public void clearDataAsksForItsWordThenWipesTheFormsAndImages() throws Exception {
        MainFragmentActivity main = main();
        // The forms database is not created here. The main screen must already have created it, or
        // the check after the refused word fails.
        File forms = new File(FileUtils.getDatabaseFolder(main), "forms.db");
        File image = new File(FileUtils.getImagesFolder(main), "capture.jpg");
        // Fails if the image is left over from another run, since `createNewFile` returns false
        // for an existing file.
        assertTrue(image.createNewFile());
        NavigationView drawer = main.findViewById(R.id.nvNav);
        // Runs the menu item's action as a tap in the drawer would, without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.menuClearData, 0);
        host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), Duration.ofSeconds(10));
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText word = ask.findViewById(R.id.password_input);

        // The shorter word is refused: the dialog stays open and both files are left in place.
        word.setText("EXAMPLE");
        ask.findViewById(R.id.confirm_button).performClick();
        assertTrue(ask.isShowing());
        assertTrue(forms.exists() && image.exists());

        // The longer word is accepted: both the database and the image are deleted, and a second
        // dialog replaces the first.
        word.setText("EXAMPLECO");
        ask.findViewById(R.id.confirm_button).performClick();
        assertFalse(forms.exists() || image.exists());
        // The app then restarts at its launcher once the user has read this (not pressed here:
        // the restart ends the process).
        Dialog done = ShadowDialog.getLatestDialog();
        // Checked by identity, so this fails if the confirmation dialog stayed the latest one.
        assertTrue(done != ask && done.isShowing());
        assertEquals("All Data has been cleared. App will restart now",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void nearlyFullStorageShowsTheWarningOnTheMainScreen() {
        MainFragmentActivity main = main();
        // Posted on the default bus, which the main screen subscribes to, as the storage check
        // would report 80 against 1000.
        EventBus.getDefault().post(new CheckStorageSuccessResponse(new StorageSize(80, 1000)));
        host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), Duration.ofSeconds(10));
        // The critical-storage message, formatted with 90, must be the text of the latest dialog.
        assertEquals(main.getString(R.string.storage_is_critical_message, 90),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
