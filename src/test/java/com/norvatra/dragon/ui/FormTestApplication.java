package com.norvatra.dragon.ui;

import com.norvatra.dragon.DragonApplication;

import org.robolectric.shadows.ShadowBuild;

/**
 * The application the form screen tests start: the real one on an orca unit (the model the graph reads
 * when it starts), where line fields are offered.
 */
public class FormTestApplication extends DragonApplication {
    @Override
    public void onCreate() {
        ShadowBuild.setModel("orca");
        super.onCreate();
    }
}
