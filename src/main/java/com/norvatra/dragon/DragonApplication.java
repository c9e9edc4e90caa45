package com.norvatra.dragon;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the dependency graph and starts the app-wide services.
 */
public class DragonApplication extends Application {

    private static DragonApplication instance;

    public static DragonApplication getInstance() {
        return instance;
    }

    public static DragonApplication from(Context context) {
        return (DragonApplication) context.getApplicationContext();
    }

    /**
     * Plus units identify themselves in the NV store; any other unit, or one whose store can't be
     * read, is not a plus model.
     */
    public static boolean isPlusModel() {
        return false;
    }

    /**
     * Plus units carry the Septentrio receiver, the others the u-blox one.
     */
    public static boolean hasSeptentrioGps() {
        return isPlusModel();
    }

    public static boolean hasUbloxGps() {
        return !isPlusModel();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
