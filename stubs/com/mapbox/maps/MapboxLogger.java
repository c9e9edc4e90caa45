// Stand-in for com.mapbox.maps.MapboxLogger of the Mapbox Maps SDK (not served): writes to android.util.Log.
package com.mapbox.maps;

import android.util.Log;

public final class MapboxLogger {
    private MapboxLogger() {
    }

    public static void logW(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }
}
