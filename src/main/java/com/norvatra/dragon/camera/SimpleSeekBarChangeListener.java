package com.norvatra.dragon.camera;

import android.widget.SeekBar;

/**
 * A seek bar listener for controls that only follow the progress; touches are not tracked.
 */
public abstract class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
  /**
   * Subclasses implement only onProgressChanged; touch start and stop do nothing.
   */
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
