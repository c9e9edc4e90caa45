/*
 * Shows a welcome screen with HTML-formatted text and a start button; a tap on the button calls
 * startCalibration on the hosting activity, which must implement WelcomeListener. The view fields
 * stay null until ButterKnife binds them in onCreateView, so the click listener is attached only
 * after binding.
 */
package com.norvatra.dragon.ui.views;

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

public class FragmentHsiWelcome extends Fragment implements View.OnClickListener{

    @BindView(R.id.btnStartCalibration)
    Button btnStartCalibration;
    @BindView(R.id.welcomeText)
    TextView  welcomeText;

    @Override
    public void onClick(View v) {
        ((WelcomeListener) getActivity()).startCalibration();
    }

    public interface WelcomeListener {
        void startCalibration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hsi_welcome, container, false);

        ButterKnife.bind(this, root);
        btnStartCalibration.setOnClickListener(this);

        welcomeText.setText(Html.fromHtml(getString(R.string.hsi_welcome_text)));

        return root;
    }

}
