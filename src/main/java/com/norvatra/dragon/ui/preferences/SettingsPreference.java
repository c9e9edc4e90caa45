package com.norvatra.dragon.ui.preferences;

import android.os.Bundle;

import c7.c_2;

import com.norvatra.dragon.ui.BaseActivity;

import app.presenter.LifecycleCallbacks;
import presenter.SettingsPresenter;

/**
 * Activity hosting the settings screen; its content is a single preference fragment placed in the
 * window's content root.
 */
public class SettingsPreference extends BaseActivity {

    @Override
    protected LifecycleCallbacks createPresenter(Bundle savedInstanceState, c_2 mEventBus) {
        return new SettingsPresenter();
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // Display the fragment as the main content.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new settings.SettingsFragment()).commit();
        // The false flag applies defaults only on first run, so values the user has already
        // changed are kept.
        androidx.preference.PreferenceManager.setDefaultValues(this, 2132082689, false);

        setHomeButtonEnabled(true);

    }
}
