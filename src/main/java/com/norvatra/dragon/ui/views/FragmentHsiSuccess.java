/*
 * Fragment for the success page of the HSI flow, whose one done button calls onDone on the host
 * activity.
 */
package com.norvatra.dragon.ui.views;

import host.HostActivity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.R;

/**
 * Success page of the HSI flow.
 */

public class FragmentHsiSuccess extends Fragment {

    @BindView(R.id.done)
    Button done;


    private void setupListeners() {
        // The activity is cast when clicked, so the host has to implement HostActivity.
        done.setOnClickListener(view -> ((HostActivity)getActivity()).onDone());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.fragment_hsi_success, container, false);

        ButterKnife.bind(this, v);

        setupListeners();

        return v;
    }
}
