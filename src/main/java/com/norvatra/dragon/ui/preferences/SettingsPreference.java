/*
 * Hosts the settings screen: it supplies a SettingsPresenter as the lifecycle presenter, shows a
 * SettingsFragment as the whole content area, fills in default preference values and turns on the
 * home button.
 */
package com.norvatra.dragon.ui.preferences;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.ui.BaseActivity;

import app.presenter.LifecycleCallbacks;
import app.presenter.SettingsPresenter;

public class SettingsPreference extends BaseActivity {

    @Override
    protected LifecycleCallbacks createPresenter(Bundle savedInstanceState, EventBus mEventBus) {
        return new SettingsPresenter();
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // Display the fragment as the main content.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new settings.SettingsFragment()).commit();
        // With readAgain set to false, default values from this preference resource are written
        // only if defaults have not been applied before, so values the user has already changed
        // are kept.
        androidx.preference.PreferenceManager.setDefaultValues(this, 2132082689, false);

        setHomeButtonEnabled(true);

    }
}
