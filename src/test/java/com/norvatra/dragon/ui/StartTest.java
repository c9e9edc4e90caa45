package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.norvatra.dragon.R;
import com.norvatra.dragon.network.Department;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import launcher.Host;

/**
 * The start: splash, sign-in through the sign-in stand-in, the main screen's drawer and tabs,
 * logout, and a start with a user already signed in.
 */
@RunWith(RobolectricTestRunner.class)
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
    public void startShowsSplashThenSignIn() {
        host.start();
        assertTrue(host.launch() instanceof SplashActivity);
        host.runUntilShowing(LoginActivity.class);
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
