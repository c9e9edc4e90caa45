/*
 * A zoom slider fixed at 0..100 percent with buttons that step it by 10. It pushes each value to a
 * CameraController and moves itself when the controller reports a zoom change through
 * ZoomListener. The constructor does all view wiring. Until setCameraPreview supplies a
 * controller, input only moves the slider.
 */
package com.norvatra.dragon.camera;

import com.norvatra.dragon.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.norvatra.ikecamera.CameraController;
import com.norvatra.ikecamera.ZoomListener;

public class CameraPreviewZoomControl extends FrameLayout implements ZoomListener {
  private Context context;
  private CameraController cameraPreview;
  private SeekBar seekBar;

  public CameraPreviewZoomControl(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void bindButtons() {
    ImageButton negButton = findViewById(R.id.camera_zoom_btn_neg);

    negButton.setOnClickListener(view -> {
      adjustZoom(-10);
    });

    ImageButton posButton = findViewById(R.id.camera_zoom_btn_plus);
    posButton.setOnClickListener(v -> {
      adjustZoom(10);
    });
  }

  private void inflateLayout() {
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.camera_zoom_controller, this);
  }

  private void initSeekBar() {
    seekBar = findViewById(R.id.camera_preview_zoom_seekBar);
    seekBar.setMax(100);
    seekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Because of the fromUser check, onZoomChanged, which sets progress programmatically, does
        // not echo the value back to the controller.
        if (cameraPreview != null && fromUser) {
          cameraPreview.setZoomScalePercent(progress);
        }
      }
    });
    seekBar.setVisibility(VISIBLE);
  }

  private void adjustZoom(int delta) {
    // incrementProgressBy clamps to 0..max. For example, 95 + 10 sends 100 and 5 - 10 sends 0.
    seekBar.incrementProgressBy(delta);
    if (cameraPreview != null) {
      cameraPreview.setZoomScalePercent(seekBar.getProgress());
    }
  }

  @Override
  public void onZoomChanged(int zoom) {
    if (seekBar != null) {
      seekBar.setProgress(zoom);
    }
  }

  @Override
  public void onPreviewTouched(MotionEvent event) {

  }

  /**
   * Registers this view as the controller's zoom listener and calls setZoomEnabled(false) on it.
   * Passing null stops the slider and buttons from forwarding values.
   */
  public void setCameraPreview(CameraController cameraPreview) {
    this.cameraPreview = cameraPreview;
    if (cameraPreview != null) {
      cameraPreview.setZoomListener(this);
      cameraPreview.setZoomEnabled(false);
    }
  }

  public CameraPreviewZoomControl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // Inflation must come first, because initSeekBar and bindButtons look up views from the
    // inflated layout.
    inflateLayout();
    initSeekBar();
    bindButtons();
  }
}
