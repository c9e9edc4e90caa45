/*
 * Fills MainFragmentActivity's four view fields from the given root by id. Each lookup is required
 * and type-checked, so a missing view or one of the wrong type fails while binding. unbind nulls
 * the fields and the target, and a second call throws IllegalStateException.
 */
package com.norvatra.dragon.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvatra.dragon.ui.views.IkeDrawerLayout;

public class MainFragmentActivity_ViewBinding implements Unbinder {
    private MainFragmentActivity target;

    public MainFragmentActivity_ViewBinding(MainFragmentActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, 2131297082, "field 'toolbar'", Toolbar.class);
        target.drawer = Utils.findRequiredViewAsType(source, 2131296516, "field 'drawer'", IkeDrawerLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, 2131297036, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.bottomNavigationView = Utils.findRequiredViewAsType(source, 2131296835, "field 'bottomNavigationView'", BottomNavigationView.class);
    }

    @Override
    public void unbind() {
        MainFragmentActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target here makes any later unbind fail the null check above.
            this.target = null;
            activity.toolbar = null;
            activity.drawer = null;
            activity.swipeRefreshLayout = null;
            activity.bottomNavigationView = null;
        }
    }
}
