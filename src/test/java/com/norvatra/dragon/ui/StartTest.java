package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import launcher.Host;

/**
 * The start: splash, sign-in through the sign-in stand-in, the main screen's drawer and tabs,
 * logout, and a start with a user already signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    private final Host host = new Host();

    private MainFragmentActivity signIn() {
        host.start();
        host.launch();
        LoginActivity login = host.runUntilShowing(LoginActivity.class);
        login.findViewById(R.id.login_button).performClick();
        return host.runUntilShowing(MainFragmentActivity.class);
    }

    private static Spinner departments(MainFragmentActivity main) {
        NavigationView drawer = main.findViewById(R.id.nvNav);
        return drawer.getHeaderView(0).findViewById(R.id.content_technology);
    }

    private static String header(MainFragmentActivity main, int id) {
        NavigationView drawer = main.findViewById(R.id.nvNav);
        return ((TextView) drawer.getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsSplashThenSignInAndChecksTheLaserFirmware() {
        host.start();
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
        Host.server().grantSeat(Host.USER);
        main.findViewById(R.id.fab).performClick();
        JobsCreateActivity create = host.runUntilShowing(JobsCreateActivity.class);
        ((EditText) create.findViewById(R.id.job_name)).setText("Pole audit");
        create.findViewById(R.id.selected_form).performClick();
        host.runUntil(() -> create.findViewById(R.id.form_list) != null
                && ((ListView) create.findViewById(R.id.form_list)).getCount() > 0, Duration.ofSeconds(20));
        ((ListView) create.findViewById(R.id.form_list)).performItemClick(null, 0, 0);
        host.runUntil(() -> create.findViewById(R.id.save_job_button) != null, Duration.ofSeconds(10));
        create.findViewById(R.id.save_job_button).performClick();

        host.runUntil(() -> main == host.current() && jobs(main).contains("Pole audit"), Duration.ofSeconds(20));
    }

    private static List<String> jobs(MainFragmentActivity main) {
        List<String> names = new ArrayList<>();
        RecyclerView list = main.findViewById(R.id.list);
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            names.add(((AssetResult) ((SelectableAdapter) list.getAdapter()).getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void signingInShowsUserAndDepartmentInTheDrawer() {
        MainFragmentActivity main = signIn();
        host.runUntil(() -> departments(main).getAdapter() != null, Duration.ofSeconds(20));
        assertEquals(Host.USER, header(main, R.id.textView17));
        assertEquals("Fran Fieldworker", header(main, R.id.textView18));
        assertEquals("North Depot", ((Department) departments(main).getSelectedItem()).getName());
    }

    @Test
    public void switchingDepartmentChangesTheTabs() {
        MainFragmentActivity main = signIn();
        BottomNavigationView tabs = main.findViewById(R.id.navigation_bottom);
        Menu menu = tabs.getMenu();
        host.runUntil(() -> departments(main).getAdapter() != null && menu.findItem(R.id.action_company_jobs).isVisible(),
                Duration.ofSeconds(20));
        assertTrue(menu.findItem(R.id.action_assigned_jobs).isVisible());

        // The user picks the second department in the drawer's spinner.
        Spinner spinner = departments(main);
        spinner.setSelection(1);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        // A department without tokens has only the user's own jobs: no tabs to switch between.
        host.runUntil(() -> tabs.getVisibility() == View.GONE, Duration.ofSeconds(20));
    }

    @Test
    public void logoutReturnsToSignIn() {
        MainFragmentActivity main = signIn();
        NavigationView drawer = main.findViewById(R.id.nvNav);
        drawer.getMenu().performIdentifierAction(R.id.menuLogOut, 0);
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, Duration.ofSeconds(10));
        // The confirmation's "yes" is its negative button.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.runUntilShowing(LoginActivity.class);
    }

    @Test
    public void secondStartWithStoredUserGoesStraightToMain() {
        signIn().finish();
        host.launch();
        host.runUntilShowing(MainFragmentActivity.class);
    }
}
