/*
 * Base activity that asks the application component to inject it during onCreate. The injector in
 * this package then fills the connectivity manager, event bus and feature helper through the
 * public setters. isNetworkAvailable reports whether an active network exists and is connected,
 * and subclasses reach the bus through getUserSession and the helper through a protected field.
 */
package app.ui.misc;

import app.feature.FeatureHelper;

import app.presenter.CommonView;

import org.greenrobot.eventbus.EventBus;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvatra.dragon.DragonApplication;

public abstract class NetworkActivity extends AppCompatActivity implements CommonView {
    private EventBus userSession;
    private ConnectivityManager connectivityManager;
    protected FeatureHelper dataStore;

    @Override public boolean isNetworkAvailable() {
        // Before injection has set the manager, the method answers false instead of throwing.
        if (connectivityManager == null) return false;

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DragonApplication.getComponent(getApplicationContext()).inject(this);
    }

    protected EventBus getUserSession() {
        return userSession;
    }

    public void setConnectivityManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public void setUserSession(EventBus userSession) {
        this.userSession = userSession;
    }

    public void setDataStore(FeatureHelper dataStore) {
        this.dataStore = dataStore;
    }
}
