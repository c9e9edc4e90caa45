/*
 * Fragment for one step of a guided tumble sequence. newInstance stores a sequence number and an
 * animation resource. The view uses them to show a numbered title and a background animation, and
 * a long press on the hold button reports that number to the host through TumbleListener.
 * showLoadingState can be called afterwards to swap this content for a progress bar and a hint.
 */
package com.norvatra.dragon.ui.views;

import host.HostActivity;

import app.dragon.helpers.AppLogger;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.R;

import pl.droidsonroids.gif.GifTextView;

/**
 * Shows one guided tumble step of the HSI flow.
 */

public class FragmentHsiGuidedTumble extends Fragment {

    /**
     * Tag used for debug logging in this fragment.
     */
    private static final String TAG = "FragmentHsiGuidedTumble";

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.anim_view)
    GifTextView animView;

    @BindView(R.id.hold_when_done)
    Button holdWhenDone;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.user_hint)
    TextView userHint;

    /**
     * The first argument is stored under "tumble_seq" and used as a number: showContent formats it
     * into the title, and the long-press handler sends it back to the host.
     */
    public static FragmentHsiGuidedTumble newInstance(int msgResId, int animId) {

        FragmentHsiGuidedTumble f = new FragmentHsiGuidedTumble();

        Bundle args = new Bundle();
        args.putInt("tumble_seq", msgResId);
        args.putInt("anim_id", animId);
        f.setArguments(args);

        return f;
    }


    private void showContent() {
        Bundle args = getArguments();

        int sequence = args.getInt("tumble_seq");
        int animId = args.getInt("anim_id");

        // The sequence number fills the placeholder in the tumble_device string, so step 2 gets a
        // title built from 2.
        title.setText(getResources().getString(R.string.tumble_device, sequence));

        // The animation resource is set as the background of the GIF view.
        animView.setBackgroundResource(animId);

        setupHoldButton();
    }

    /**
     * Can only be called after onCreateView, because it uses the bound views. It shows the
     * progress bar and hint and hides the button, title and animation.
     */
    public void showLoadingState() {

        userHint.setText(getString(2131886354));

        progressBar.setVisibility(View.VISIBLE);

        holdWhenDone.setVisibility(View.GONE);
        title.setVisibility(View.INVISIBLE);
        // Freezes the GIF as well as hiding it, so it stops moving while hidden.
        animView.setFreezesAnimation(true);
        animView.setVisibility(View.INVISIBLE);
    }


    private void setupHoldButton() {

        // Only a long press reports the step; the sequence is read again from the arguments when
        // the press happens.
        holdWhenDone.setOnLongClickListener(v -> {

            AppLogger.debug(TAG, "onLongClick");

            ((TumbleListener) getActivity()).onTumbleHeld(
                    getArguments().getInt("tumble_seq"));

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(1600);

        // The fade is attached rather than started, so it runs over 1.6 s when the button is next
        // drawn.
        holdWhenDone.setAnimation(fadeIn);
    }


    /**
     * The host activity has to implement this interface, because the long-press handler casts the
     * activity to it.
     */
    public interface TumbleListener extends HostActivity {
        void onTumbleHeld(int sequence);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.fragment_hsi_guided_tumble, container, false);

        ButterKnife.bind(this, v);

        showContent();

        return v;
    }
}
