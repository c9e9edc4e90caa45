/*
 * Base for fragments that get the event bus, application and shared preferences by injection in
 * onCreate and that report network availability. The fields are package-private so
 * BaseFragmentInjector can assign them, and they stay null until onCreate has run the component's
 * inject.
 */
package com.norvatra.dragon.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.presenter.CommonView;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.DragonApplication;

/**
 * Base class for processing shared functions.
 */
public abstract class BaseFragment extends Fragment implements CommonView{

    EventBus bus;

    DragonApplication app;

    SharedPreferences preferences;

    protected EventBus getBus() {
        return bus;
    }

    protected DragonApplication getApp(){
        return app;
    }

    @Override
    public boolean isNetworkAvailable(){
        Context context = getContext();
        // A detached fragment has no context, so this reports offline instead of throwing.
        if (context == null){ return false; }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null){ return false; }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Online only when an active network exists and reports itself connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DragonApplication.getComponent(getActivity()).inject(this);
    }
}
