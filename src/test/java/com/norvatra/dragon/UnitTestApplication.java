package com.norvatra.dragon;

import launcher.Host;

import org.robolectric.shadows.ShadowBuild;

/**
 * The application as the tests run it: on the unit's own hardware (Build.MODEL, which the
 * application reads while it builds its graph) and as a fresh process, whose process-wide bus
 * starts without the subscribers and sticky events of an earlier test.
 */
public class UnitTestApplication extends DragonApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate because the application reads Build.MODEL while it builds its
        // graph.
        ShadowBuild.setModel("norvatra");
        Host.newProcess();
        super.onCreate();
    }
}
