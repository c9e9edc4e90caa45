/*
 * Fragment that shows an error message from a string resource and two buttons that report retry or
 * done to the host activity. The message id comes from the arguments set in newInstance and is
 * read when the view is created.
 */
package com.norvatra.dragon.ui.views;

import host.HostActivity;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.R;

/**
 * Shows an HSI failure message with retry and done actions.
 */

public class FragmentHsiFailBase extends Fragment {

    @BindView(R.id.error_content)
    TextView errorContent;

    @BindView(R.id.retry)
    Button retry;

    @BindView(R.id.done)
    Button done;


    /**
     * The only place where the "error_msg" argument is set, so instances need to come from here
     * for setupViews to find a message id.
     */
    public static FragmentHsiFailBase newInstance(int msgResId) {

        FragmentHsiFailBase f = new FragmentHsiFailBase();

        Bundle args = new Bundle();
        args.putInt("error_msg", msgResId);
        f.setArguments(args);

        return f;
    }

    private void setupViews() {
        Bundle args = getArguments();

        // The arguments are read without a null check, so this needs the bundle set in
        // newInstance.
        int msgResId = args.getInt("error_msg");

        String sKeyboard = getString(msgResId);
        // The resource text is read as HTML, so tags in the string change how it is shown.
        errorContent.setText(Html.fromHtml(sKeyboard));

        // Both buttons cast the activity to HostActivity when clicked, so the host must implement
        // that interface or a click throws ClassCastException.
        retry.setOnClickListener(view ->
                ((HostActivity)getActivity()).onRetry()
        );

        done.setOnClickListener(view ->
                ((HostActivity)getActivity()).onDone()
        );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.fragment_hsi_fail_base, container, false);

        ButterKnife.bind(this, v);

        setupViews();

        return v;
    }
}
