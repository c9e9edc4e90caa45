package com.norvatra.dragon.ui;

import com.norvatra.dragon.DragonApplication;

import launcher.Host;

import org.robolectric.shadows.ShadowBuild;

/**
 * The application the form screen tests start: the real one on an orca unit (the model the graph reads
 * when it starts), where line fields are offered, and as a fresh process, whose process-wide bus starts
 * without the request runners and subscribers of an earlier test.
 */
public class FormTestApplication extends DragonApplication {
    @Override
    public void onCreate() {
        // Both steps come before super.onCreate, so the graph starts on this model and on a fresh
        // bus.
        ShadowBuild.setModel("orca");
        Host.newProcess();
        super.onCreate();
    }
}
