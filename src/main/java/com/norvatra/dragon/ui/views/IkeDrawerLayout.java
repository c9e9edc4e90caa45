/*
 * Turns the drawer into the app's navigation menu: it links a toggle to the toolbar, shows the app
 * version and how long ago updates were checked, fills a department spinner in the header, and
 * forwards menu taps to a DrawerActionListener after recording an analytics event. ButterKnife
 * binds the view fields in onFinishInflate and unbinds them in onDetachedFromWindow. setupDrawer
 * must run after inflation and before the header methods, because it creates the header holder
 * that clearNavigationList, setDeviceList, selectItem and the title setters use.
 */
package com.norvatra.dragon.ui.views;

import app.ui.binding.DepartmentSelectionListener;

import app.dragon.helpers.AppVersion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;
import com.norvatra.dragon.R;
import com.norvatra.dragon.model.analytics.events.AnalyticEvent;
import com.norvatra.dragon.ui.MainFragmentActivity;
import com.norvatra.dragon.ui.viewHolder.NavHeaderViewHolder;

import app.ui.lists.DepartmentAdapter;

import app.device.DeviceProfile;

import app.presenter.DepartmentSelectionView;

import analytics.AnalyticsTracker;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class IkeDrawerLayout extends DrawerLayout implements NavigationView.OnNavigationItemSelectedListener {

    private Unbinder unbinder;
    private DrawerActionListener drawerListener;
    /**
     * Every menu event uses this category and actionName as its action; only the label in the
     * middle differs per item.
     */
    public final String categoryName = "HamburgerMenu";
    public final String actionName = "Pressed";

    private NavHeaderViewHolder navHeaderViewHolder;

    @BindView(R.id.nvNav)
    NavigationView navigationView;
    @BindView(R.id.lastCheckedForUpdates)
    TextView lastCheckedView;
    @BindView(R.id.version)
    TextView versionView;
    DeviceProfile updateChecker;

    public IkeDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupDrawer(MainFragmentActivity mainFragmentActivity, Toolbar toolbar) {

        // The activity becomes the target of all menu actions, so it has to implement
        // DrawerActionListener.
        drawerListener = mainFragmentActivity;

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(mainFragmentActivity, this, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        addDrawerListener(toggle);

        // syncState makes the toolbar icon match whether the drawer is currently open or closed.
        toggle.syncState();

        navHeaderViewHolder = new NavHeaderViewHolder(navigationView.getHeaderView(0));
        navigationView.setNavigationItemSelectedListener(this);

        // When updateChecker is set and reports a plus model, the GCA update menu item is hidden.
        if(updateChecker != null && updateChecker.isPlusModel()) {
            navigationView.getMenu().findItem(R.id.menuGCAUpdate).setVisible(false);
        }

    }

    public void showVersion() {
        versionView.setText(AppVersion.getVersionLabel(getContext()));
    }

    // Shows the last time we checked for updates
    public void showLastCheckedTime(long lastChecked) {
        // Whole hours are counted by truncation: a check 3.5 hours ago gives 3 and the x_hours_ago
        // text, 1.5 hours gives 1 and the an_hour text, 24.9 hours still gives 24, and only 25 or
        // more whole hours show more_than_a_day. A lastChecked in the future makes the difference
        // negative and shows less_than_an_hour.
        long timeDifferenceInMillis = System.currentTimeMillis() - lastChecked;
        long hours = TimeUnit.MILLISECONDS.toHours(timeDifferenceInMillis);
        if (hours < 1) {
            lastCheckedView.setText(R.string.less_than_an_hour);
        } else if (hours < 2) {
            lastCheckedView.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.an_hour), hours));
        } else if (hours > 24) {
            lastCheckedView.setText(R.string.more_than_a_day);
        } else {
            lastCheckedView.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.x_hours_ago), hours));
        }

    }

    public void clearNavigationList() {
        // Listener, adapter and visibility are all reset; selectItem makes the spinner visible
        // again.
        navHeaderViewHolder.getDepartmentSpinner().setOnItemSelectedListener(null);
        navHeaderViewHolder.getDepartmentSpinner().setAdapter(null);
        navHeaderViewHolder.getDepartmentSpinner().setVisibility(View.INVISIBLE);
    }

    public void setDeviceList(DepartmentSelectionView view, List devices) {
        if (navHeaderViewHolder.getDepartmentSpinner() == null) {
            return;
        }
        DepartmentAdapter departmentAdapter = new DepartmentAdapter(getContext(), R.layout.department_list_item, devices);
        navHeaderViewHolder.getDepartmentSpinner().setAdapter(departmentAdapter);
        navHeaderViewHolder.getDepartmentSpinner().setOnItemSelectedListener(new DepartmentSelectionListener(view, departmentAdapter));
        // With zero or one department the spinner stays disabled, so it can only be changed when
        // there is a real choice.
        navHeaderViewHolder.getDepartmentSpinner().setEnabled(devices.size() > 1);
    }

    public void selectItem(int i) {
        // The selection is applied only when setDeviceList has given the spinner an adapter, but
        // the spinner is shown in either case.
        if (navHeaderViewHolder.getDepartmentSpinner().getAdapter() != null) {
            navHeaderViewHolder.getDepartmentSpinner().setSelection(i);
        }
        if (navHeaderViewHolder.getDepartmentSpinner().getVisibility() != View.VISIBLE) {
            navHeaderViewHolder.getDepartmentSpinner().setVisibility(View.VISIBLE);
        }
    }

    public void setHeaderTitle(String email) {
        navHeaderViewHolder.getEmailView().setText(email);
    }

    public void setHeaderSubtitle(String email) {
        navHeaderViewHolder.getUsernameView().setText(email);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Each known item records an analytics event with its own label and then calls the
        // matching listener method; both are skipped when no listener is set, and unknown ids do
        // nothing.
        switch (menuItem.getItemId()) {
            case R.id.menuSettings:
                if (drawerListener != null) {
                    AnalyticsTracker.track(new AnalyticEvent(categoryName,  "Settings", actionName));
                    drawerListener.openSettings();
                }
                break;
            case R.id.menuGCAUpdate:
                if (drawerListener != null) {
                    AnalyticsTracker.track(new AnalyticEvent(categoryName,  "CheckForGCAUpdates", actionName));
                    drawerListener.checkForGcaUpdates();
                }
                break;
            case R.id.menuUpdate:
                if (drawerListener != null) {
                    AnalyticsTracker.track(new AnalyticEvent(categoryName,  "CheckForUpdates", actionName));
                    drawerListener.checkForUpdates();
                }
                break;
            case R.id.menuLogOut:
                if (drawerListener != null) {
                    AnalyticsTracker.track(new AnalyticEvent(categoryName,  "Logout", actionName));
                    drawerListener.logout();
                }
                break;
            case R.id.menuAbout:
                if (drawerListener != null) {
                    AnalyticsTracker.track(new AnalyticEvent(categoryName,  "About", actionName));
                    drawerListener.openAbout();
                }
                break;
            case R.id.menuSupport:
                if (drawerListener != null) {
                    AnalyticsTracker.track(new AnalyticEvent(categoryName,  "Support", actionName));
                    drawerListener.openSupport();
                }
                break;
            case R.id.menuCalibrate:
                if (drawerListener != null) {
                    AnalyticsTracker.track(new AnalyticEvent(categoryName,  "Calibrate", actionName));
                    drawerListener.openCalibration();
                }
                break;
            case R.id.menuClearData:
                if (drawerListener != null) {
                    AnalyticsTracker.track(new AnalyticEvent(categoryName,  "ClearData", actionName));
                    drawerListener.clearData();
                }
                break;
            default:
                break;
        }
        // The drawer closes after every tap, including unknown items.
        closeDrawer(Gravity.START);
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbinder.unbind();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation finishes, so binding happens here rather than in
        // the constructor.
        unbinder = ButterKnife.bind(this);
    }

    /**
     * One callback per drawer menu action, each invoked from onNavigationItemSelected.
     */
    public interface DrawerActionListener {

        void openCalibration();

        void checkForUpdates();

        void openSettings();

        void checkForGcaUpdates();

        void openSupport();

        void clearData();

        void openAbout();

        void logout();

    }

}
