/*
 * Fragment that shows one message from a string resource while the HSI flow starts, and uses a
 * fixed default resource when no message id was given.
 */
package com.norvatra.dragon.ui.views;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.R;

/**
 * Shows a message while the HSI flow starts.
 */

public class FragmentHsiInit extends Fragment {

    @BindView(R.id.hsi_message)
    TextView hsiMessage;

    /**
     * Stores the message resource id under "message_resid", the key onCreateView reads.
     */
    public static FragmentHsiInit newInstance(int msgResId) {

        FragmentHsiInit f = new FragmentHsiInit();

        Bundle args = new Bundle();
        args.putInt("message_resid", msgResId);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.fragment_hsi_init, container, false);

        ButterKnife.bind(this, v);

        Bundle args = getArguments();

        // The default resource is used both when there are no arguments and when the bundle lacks
        // the key, so a fragment created without newInstance still shows a message.
        int msgResId = (args != null) ?
                args.getInt("message_resid", 2131886357) :
                2131886357;

        hsiMessage.setText(getString(msgResId));

        return v;
    }
}
