/*
 * Tests that run DragonApplication from the start through launcher.Host, which starts the app,
 * launches it and runs it until a given screen shows or a condition holds. signIn() is the common
 * path: launch, press login on LoginActivity, then wait for MainFragmentActivity. The other tests
 * build on it to check the drawer header, tabs, job creation, logout and a second start.
 * Version12Application writes an older forms.db before its super.onCreate, so the app starts on
 * that database.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.asset.AssetResult;
import app.linepoints.SelectableAdapter;
import app.sensor.BootloaderState;

import app.dragon.helpers.FileUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.events.sensors.laser.BootLoaderStateChangeEvent;
import com.norvatra.dragon.network.Department;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import launcher.Host;
import sqlite.DatabaseHelper;

/**
 * The start: splash, sign-in through the sign-in stand-in, the main screen's drawer and tabs,
 * logout, a start with a user already signed in, and a start on a database of an older version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own Host.
     */
    private final Host host = new Host();

    private MainFragmentActivity signIn() {
        host.start();
        host.launch();
        LoginActivity login = host.runUntilShowing(LoginActivity.class);
        // The login button is pressed without typing anything.
        login.findViewById(R.id.login_button).performClick();
        return host.runUntilShowing(MainFragmentActivity.class);
    }

    private static Spinner departments(MainFragmentActivity main) {
        NavigationView drawer = main.findViewById(R.id.nvNav);
        // The departments spinner sits in the drawer's first header view.
        return drawer.getHeaderView(0).findViewById(R.id.content_technology);
    }

    private static String header(MainFragmentActivity main, int id) {
        NavigationView drawer = main.findViewById(R.id.nvNav);
        return ((TextView) drawer.getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsSplashThenSignInAndChecksTheLaserFirmware() {
        host.start();
        // The first screen launch shows is the splash.
        assertTrue(host.launch() instanceof SplashActivity);
        host.runUntilShowing(LoginActivity.class);
        // The splash's firmware check finds the unit's laser up to date.
        host.runUntil(() -> EventBus.getDefault().getStickyEvent(BootLoaderStateChangeEvent.class) != null
                && EventBus.getDefault().getStickyEvent(BootLoaderStateChangeEvent.class).getState() == BootloaderState.DONE,
                Duration.ofSeconds(10));
    }

    @Test
    public void aJobSavedOnTheNewJobScreenShowsOnTheJobListAtOnce() {
        MainFragmentActivity main = signIn();
        // The server grants the user a seat before the new-job screen is opened.
        Host.server().grantSeat(Host.USER);
        main.findViewById(R.id.fab).performClick();
        JobsCreateActivity create = host.runUntilShowing(JobsCreateActivity.class);
        ((EditText) create.findViewById(R.id.job_name)).setText("Pole audit");
        create.findViewById(R.id.selected_form).performClick();
        // The form list appears only after the form picker is opened, so the test waits for it to
        // exist and have entries.
        host.runUntil(() -> create.findViewById(R.id.form_list) != null
                && ((ListView) create.findViewById(R.id.form_list)).getCount() > 0, Duration.ofSeconds(20));
        ((ListView) create.findViewById(R.id.form_list)).performItemClick(null, 0, 0);
        host.runUntil(() -> create.findViewById(R.id.save_job_button) != null, Duration.ofSeconds(10));
        create.findViewById(R.id.save_job_button).performClick();

        // Passes only once the main screen is showing again and its list holds the new job.
        host.runUntil(() -> main == host.current() && jobs(main).contains("Pole audit"), Duration.ofSeconds(20));
    }

    private static List<String> jobs(MainFragmentActivity main) {
        List<String> names = new ArrayList<>();
        RecyclerView list = main.findViewById(R.id.list);
        // With no list present, the loop adds nothing and an empty list is returned.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            // Relies on the list's adapter being a SelectableAdapter whose items are AssetResult.
            names.add(((AssetResult) ((SelectableAdapter) list.getAdapter()).getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void signingInShowsUserAndDepartmentInTheDrawer() {
        MainFragmentActivity main = signIn();
        host.runUntil(() -> departments(main).getAdapter() != null, Duration.ofSeconds(20));
        // Header field textView17 holds the user id and textView18 holds the display name.
        assertEquals(Host.USER, header(main, R.id.textView17));
        assertEquals("Fran Fieldworker", header(main, R.id.textView18));
        assertEquals("North Depot", ((Department) departments(main).getSelectedItem()).getName());
    }

    @Test
    public void switchingDepartmentChangesTheTabs() {
        MainFragmentActivity main = signIn();
        BottomNavigationView tabs = main.findViewById(R.id.navigation_bottom);
        Menu menu = tabs.getMenu();
        // Waits for both the departments and the company-jobs tab, so the first department's tabs
        // are in place before switching.
        host.runUntil(() -> departments(main).getAdapter() != null && menu.findItem(R.id.action_company_jobs).isVisible(),
                Duration.ofSeconds(20));
        assertTrue(menu.findItem(R.id.action_assigned_jobs).isVisible());

        // The user picks the second department in the drawer's spinner.
        Spinner spinner = departments(main);
        spinner.setSelection(1);
        // The listener is called directly with position 1 so the switch is handled at once, not
        // left to layout.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        // A department without tokens has only the user's own jobs: no tabs to switch between.
        host.runUntil(() -> tabs.getVisibility() == View.GONE, Duration.ofSeconds(20));
    }

    @Test
    public void logoutReturnsToSignIn() {
        MainFragmentActivity main = signIn();
        NavigationView drawer = main.findViewById(R.id.nvNav);
        drawer.getMenu().performIdentifierAction(R.id.menuLogOut, 0);
        // Logout asks for confirmation before it returns to sign-in.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, Duration.ofSeconds(10));
        // The confirmation's "yes" is its negative button.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.runUntilShowing(LoginActivity.class);
    }

    @Test
    public void secondStartWithStoredUserGoesStraightToMain() {
        // Finishing main leaves the signed-in user stored, so the next launch goes past sign-in.
        signIn().finish();
        host.launch();
        host.runUntilShowing(MainFragmentActivity.class);
    }

    /**
     * A unit upgraded from an older version: its forms.db is at version 12, made by onUpgrade's
     * inline steps, with two jobs of a pole form and their form data, and a row of a form no
     * longer stored; it is in place before the app starts.
     */
    public static class Version12Application extends DragonApplication {
        @Override
        public void onCreate() {
            File folder = FileUtils.getDatabaseFolder(this);
            // Created in the app's database folder before super.onCreate, so the app finds it on
            // its first open.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(folder, "forms.db"), null);
            // The tables and views that onUpgrade's inline steps alter, index or drop.
            for (String sql : ("CREATE TABLE form_schema (uuid TEXT PRIMARY KEY, json TEXT, display_name TEXT, created_at INTEGER);"
                    + "CREATE TABLE job (uuid TEXT PRIMARY KEY, name TEXT, form_uuid TEXT);"
                    + "CREATE TABLE form_data (uuid TEXT PRIMARY KEY, form_uuid TEXT, job_uuid TEXT, json TEXT, display_name TEXT,"
                    + " latitude REAL, longitude REAL, created_at INTEGER, modified_at INTEGER, uploaded_at INTEGER);"
                    + "CREATE TABLE form_image_data (uuid TEXT, left_corner REAL, top_corner REAL, right_corner REAL,"
                    + " bottom_corner REAL, rotation REAL);"
                    + "CREATE TABLE form_image (form_data_uuid TEXT);"
                    + "CREATE VIEW view_form_data_list AS SELECT 1; CREATE VIEW view_job_list AS SELECT 1;"
                    + "CREATE VIEW view_form_list AS SELECT 1").split(";")) {
                db.execSQL(sql);
            }
            try {
                // Without a context, onUpgrade runs its inline steps 1 to 11 and stops where step 12
                // reads its asset.
                new DatabaseHelper(null, folder.getPath(), null).onUpgrade(db, 1, 12);
            } catch (NullPointerException atStep12) {
                // Marks the file as version 12 after the upgrade steps that ran.
                db.setVersion(12);
            }
            // A form whose only field is the text field pole_number, which is also its title.
            String pole = "{\"version\":\"2\",\"uuid\":\"form-1\",\"form\":{\"type\":\"form\",\"name\":\"pole\","
                    + "\"displayname\":\"Pole\",\"schema\":{\"label\":[\"pole_number\"],\"fields\":[{\"type\":\"text\","
                    + "\"name\":\"pole_number\",\"displayname\":\"Pole number\",\"title\":true}]}}}";
            db.execSQL("INSERT INTO form_schema (uuid, json, display_name) VALUES (?, ?, ?)", new Object[]{"form-1", pole, "Pole"});
            // The job table was created without department_uuid, so this insert depends on the
            // upgrade steps having added that column.
            db.execSQL("INSERT INTO job (uuid, name, form_uuid, department_uuid) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
                    new Object[]{"job-1", "Elm Rd", "form-1", "d-north", "job-2", "Oak Ave", "form-1", "d-north"});
            // Rows are migrated by form, so the one of the removed form comes last.
            db.execSQL("INSERT INTO form_data (uuid, form_uuid, job_uuid, json, display_name)"
                    + " VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)",
                    new Object[]{"r-1", "form-1", "job-1", "{\"data\":{\"pole_number\":\"P-1\"}}", "P-1",
                            "r-2", "form-1", "job-2", "{\"data\":{\"pole_number\":\"P-2\"}}", "P-2",
                            "r-3", "removed-form", "job-2", "{\"data\":{\"pole_number\":\"P-3\"}}", "P-3"});
            // Closed before super.onCreate so the app opens the file itself.
            db.close();
            super.onCreate();
        }
    }

    @Test
    @Config(application = Version12Application.class)
    public void aVersion12DatabaseIsUpgradedAndItsFormDataMigratedAtStart() {
        MainFragmentActivity main = signIn();
        // The splash has migrated the rows before sign-in: each job lists its one collection.
        host.runUntil(() -> !withText(main, "Elm Rd (1)").isEmpty() && !withText(main, "Oak Ave (1)").isEmpty(),
                Duration.ofSeconds(20));
        // Opens the job by clicking the first view whose text contains "Oak Ave".
        withText(main, "Oak Ave").get(0).performClick();
        JobsDetailActivity job = host.runUntilShowing(JobsDetailActivity.class);
        host.runUntil(() -> !withText(job, "P-2").isEmpty(), Duration.ofSeconds(20));
        // r-3 belongs to a form that is not stored, so it is not listed under the job.
        assertTrue(withText(job, "P-3").isEmpty());
        withText(job, "P-2").get(0).performClick();
        FormActivity form = host.runUntilShowing(FormActivity.class);
        host.runUntil(() -> !withText(form, "Pole number").isEmpty() && !withText(form, "P-2").isEmpty(), Duration.ofSeconds(20));
        // The refused row is left as it was, for a later start to try again.
        String forms = new File(FileUtils.getDatabaseFolder(form), "forms.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(forms, null, SQLiteDatabase.OPEN_READONLY)) {
            // group_concat joins the uuids of all unmigrated rows, so the result equals "r-3" only
            // if that is the one row left with migrated = 0.
            assertEquals("r-3", DatabaseUtils.stringForQuery(db, "SELECT group_concat(uuid) FROM form_data WHERE migrated = 0", null));
        }
    }

    /** The visible views of the screen whose text holds the given text. */
    private static List<View> withText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
