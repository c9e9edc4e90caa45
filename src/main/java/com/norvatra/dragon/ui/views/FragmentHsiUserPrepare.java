/*
 * Fragment that asks the user to get ready for calibration and shows a compass while it waits.
 * Between onResume and onPause it receives AttitudeReading events on the main thread and turns the
 * indicator by the negated bearing. currentBearing remembers the last angle so each animation
 * starts where the previous one stopped. The start button hands control to the host through
 * CalibrationListener.
 */
package com.norvatra.dragon.ui.views;

import host.HostActivity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.R;
import com.norvatra.dragon.dto.AttitudeReading;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Asks the user to prepare for calibration while showing a live compass.
 */

public class FragmentHsiUserPrepare extends Fragment implements View.OnClickListener {

    /**
     * The host must implement this interface, because onClick casts the activity to it.
     */
    public interface CalibrationListener extends HostActivity {
        void onStartCalibration();
    }

    @BindView(R.id.start_calibration)
    Button startCalibration;

    @BindView(R.id.compass_background)
    ImageView compassBackground;

    @BindView(R.id.compass_indicator)
    ImageView compassIndicator;

    @BindView(R.id.title)
    TextView title;

    /**
     * Last angle given to the indicator, used as the start of the next rotation; it is 0 when the
     * fragment is created.
     */
    private float currentBearing = 0.0f;


    /**
     * When the two angles are more than 300 degrees apart, one of them is moved down by 360 so the
     * turn goes the short way. For example, from 350 to 10 the gap is 340 and 350 is over 300, so
     * the animation runs from -10 to 10, a 20-degree turn instead of 340.
     */
    private float [] computeShortestRotation(float fromBearing, float toBearing) {

        float delta = Math.abs(fromBearing - toBearing);

        if (isLargeDelta(delta)) {
            if (isLargeDelta(fromBearing)) {
                fromBearing -= 360.0f;
            } else {
                toBearing -= 360.0f;
            }
        }

        return new float[] {fromBearing, toBearing};
    }

    /**
     * Used both for the gap between two angles and for the start angle itself.
     */
    private boolean isLargeDelta(float degrees) {
        return degrees > 300.0f;
    }


    /**
     * Stores a rotation for the compass background, which onCreateView applies once.
     */
    public static FragmentHsiUserPrepare newInstance(int bearing) {

        FragmentHsiUserPrepare f = new FragmentHsiUserPrepare();

        Bundle args = new Bundle();
        args.putInt("background_rotation", bearing);
        f.setArguments(args);

        return f;
    }


    private void updateCompass(AttitudeReading reading) {

        if (reading != null) {
            //Rotate opposite to the sensed bearing
            float newBearing = -(float)reading.getRelativeSensedMagBearingAsDegrees();

            float[] r = computeShortestRotation(currentBearing, newBearing);

            // Both pivots are 0.5 relative to the view, so the indicator turns around its center.
            RotateAnimation rotationAnimation = new RotateAnimation(r[0],
                    r[1], Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotationAnimation.setDuration(210);
            // Keeps the end angle after the animation, so the indicator stays where it stopped.
            rotationAnimation.setFillAfter(true);

            compassIndicator.startAnimation(rotationAnimation);

            // The stored value is the unadjusted new bearing, not r[1], so the next call compares
            // against the raw angle.
            currentBearing = newBearing;
        }
    }

    @Override
    public void onClick(View view) {
        ((CalibrationListener)getActivity()).onStartCalibration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.fragment_hsi_user_prepare, container, false);

        ButterKnife.bind(this, v);

        startCalibration.setOnClickListener(this);

        Bundle bundle = getArguments();

        if (bundle != null) {
            int rotate = bundle.getInt("background_rotation", 0);
            // A value of 0, stored or missing, leaves the background at its layout rotation.
            if (rotate != 0) {
                compassBackground.setRotation(rotate);
            }
        }

        return v;
    }


    @Override
    public void onPause() {
        // Unregistering here and registering in onResume keeps the two calls paired, so readings
        // arrive only while the fragment is resumed.
        super.onPause();
        ((HostActivity)getActivity()).getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HostActivity)getActivity()).getEventBus().register(this);
    }

    /**
     * Delivered on the main thread, because updateCompass starts a view animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(AttitudeReading reading) {
        updateCompass(reading);
    }
}
