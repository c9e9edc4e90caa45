/*
 * A brightness slider with minus and plus buttons that maps an exposure range [min, max] onto seek
 * bar progress 0..(max - min) and reports progress + min to a BrightnessListener. The constructor
 * inflates the child views. onFinishInflate then wires them with the default range 0..4, starting
 * at progress 2. onInitExposure wires them again with the camera's range and current value. The
 * listener hears only user drags and button taps, not setValue calls.
 */
package com.norvatra.dragon.camera;

import com.norvatra.dragon.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.norvatra.ikecamera.ExposureRangeListener;

public class CameraBrightnessControl extends LinearLayout implements ExposureRangeListener {
  private SeekBar seekBar;
  private BrightnessListener listener;
  private int maxValue = 4;
  private int minValue = 0;
  /**
   * Starting progress of the seek bar, already shifted so that 0 is the range minimum (current -
   * min).
   */
  private int progressInset = 2;
  private ImageButton negButton, posButton;

  public CameraBrightnessControl(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 0);
  }

  private void bindButtons() {
    negButton = findViewById(R.id.camera_brightness_button_neg);

    negButton.setOnClickListener(v -> {
      // SeekBar clamps progress, so without this bound a tap at the low end would report the same
      // value again.
      if (seekBar.getProgress() > 0) {
        setValue(seekBar.getProgress() - 1);
        // Reported here because a programmatic setProgress reaches the seek bar callback with
        // fromUser false, which that callback ignores.
        notifyListener(seekBar.getProgress() + minValue);
      }
    });

    posButton = findViewById(R.id.camera_brightness_button_plus);
    posButton.setOnClickListener(v -> {
      if (seekBar.getProgress() < maxValue - minValue) {
        setValue(seekBar.getProgress() + 1);
        notifyListener(seekBar.getProgress() + minValue);
      }
    });
  }

  private void initSeekBar() {
    seekBar = findViewById(R.id.camera_brightness_seekBar);

    seekBar.setMax(maxValue - minValue);
    seekBar.setProgress(progressInset);
    seekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          notifyListener(progress + minValue);
        }
      }
    });
  }

  private void notifyListener(int progress) {
    if (listener != null) {
      listener.onBrightnessChanged(progress);
    }
  }

  void inflateLayout(Context context) {
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.camera_brightness_controller, this);
  }

  @Override
  public void onInitExposure(int min, int max, int current) {
    // A maximum of exactly 3 is replaced by 2. For example min -2, max 3, current 0 gives seek bar
    // max 2 - (-2) = 4 and starting progress 2.
    this.maxValue = max == 3 ? 2 : max;
    this.minValue = min;
    progressInset = current - min;

    // Re-running both steps replaces the seek bar listener and both click handlers, so they use
    // the new min and max.
    initSeekBar();
    bindButtons();
  }

  /**
   * Raw 0-based progress, not the progress + minValue value sent to the listener.
   */
  public int getValue() {
    return seekBar.getProgress();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initSeekBar();
    bindButtons();
  }

  @Override
  public void setEnabled(boolean enabled) {
    posButton.setEnabled(enabled);
    negButton.setEnabled(enabled);
    seekBar.setEnabled(enabled);

  }

  public CameraBrightnessControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    // Child views exist after this. The framework calls onFinishInflate, which binds them, when
    // this view itself comes from XML.
    inflateLayout(context);
  }

  public void setListener(BrightnessListener listener) {
    this.listener = listener;
  }

  public void setValue(int value) {
    seekBar.setProgress(value);
  }

  public interface BrightnessListener {
    void onBrightnessChanged(int brightness);
  }
}
