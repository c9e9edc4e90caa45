/*
 * Binds LoginActivity's three view fields from the layout by resource id and fails if one is
 * missing or has the wrong type. unbind clears them again and throws if called a second time.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", Button.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", ProgressBar.class);
        target.spinnerLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'spinnerLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first lets a second unbind be detected and rejected.
        this.target = null;

        target.loginButton = null;
        target.spinner = null;
        target.spinnerLayout = null;

    }
}
