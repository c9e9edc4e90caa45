/*
 * Dagger member-injection entry points for NetworkActivity. Each static method hands one
 * dependency to its matching public setter, because the target fields are private.
 */
package app.ui.misc;

import app.feature.FeatureHelper;

import org.greenrobot.eventbus.EventBus;

import android.net.ConnectivityManager;

import dagger.MembersInjector;

public abstract class NetworkActivityInjector implements MembersInjector {
    public static void injectConnectivityManager(NetworkActivity instance, ConnectivityManager o) {
        instance.setConnectivityManager(o);
    }

    public static void injectUserSession(NetworkActivity instance, EventBus o) {
        instance.setUserSession(o);
    }

    public static void injectDataStore(NetworkActivity instance, FeatureHelper o) {
        instance.setDataStore(o);
    }
}
