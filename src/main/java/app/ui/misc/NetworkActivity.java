package app.ui.misc;

import app.feature.FeatureHelper;

import app.presenter.CommonView;

import app.session.UserSession;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.d_2;

import com.norvatra.dragon.DragonApplication;

/**
 * Base activity that receives its dependencies through injection in onCreate.
 */
public abstract class NetworkActivity extends d_2 implements CommonView {
    private UserSession userSession;
    private ConnectivityManager connectivityManager;
    protected FeatureHelper dataStore;

    @Override public boolean isNetworkAvailable() {
        // Reports offline until a ConnectivityManager has been injected.
        if (connectivityManager == null) return false;

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, so the fields are null during the superclass's
        // onCreate.
        DragonApplication.getComponent(getApplicationContext()).inject(this);
    }

    protected UserSession getUserSession() {
        return userSession;
    }

    public void setConnectivityManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public void setUserSession(UserSession userSession) {
        this.userSession = userSession;
    }

    public void setDataStore(FeatureHelper dataStore) {
        this.dataStore = dataStore;
    }
}
