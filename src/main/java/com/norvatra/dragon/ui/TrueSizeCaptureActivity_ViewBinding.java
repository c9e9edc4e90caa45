/*
 * Connects the activity's view fields to views looked up by id in a source view tree, and later
 * releases them. The constructor uses Utils.findRequiredViewAsType, which throws if an id is
 * missing or the view is of the wrong type; the quoted field name appears in that error. The
 * source must therefore already contain both inflated layouts. unbind nulls the same fields and
 * can succeed only once per instance.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.norvatra.dragon.R;
import com.norvatra.dragon.camera.CameraBrightnessControl;
import com.norvatra.dragon.camera.CameraPreviewZoomControl;
import com.norvatra.ikecamera.CameraController;

public class TrueSizeCaptureActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; later calls to unbind check it for that reason.
   */
  private TrueSizeCaptureActivity target;

  /**
   * The source is the root searched for every id below. The fields are assigned directly, which is
   * why they are package-private in the activity.
   */
  public TrueSizeCaptureActivity_ViewBinding(TrueSizeCaptureActivity target, View source) {
    this.target = target;

    target.mCameraPreview = Utils.findRequiredViewAsType(source, R.id.cameraPreview, "field 'mCameraPreview'", CameraController.class);
    target.cameraPreviewZoomControl = Utils.findRequiredViewAsType(source, R.id.camera_preview_zoom_control, "field 'cameraPreviewZoomControl'", CameraPreviewZoomControl.class);
    target.laserCrossHairRed = Utils.findRequiredViewAsType(source, R.id.ic_crosshair_laser_red, "field 'laserCrossHairRed'", ImageView.class);
    target.laserCrossHairGreen = Utils.findRequiredViewAsType(source, R.id.ic_crosshair_laser_green, "field 'laserCrossHairGreen'", ImageView.class);
    target.captureButton = Utils.findRequiredViewAsType(source, R.id.record_button, "field 'captureButton'", ImageButton.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.captureStateTextView = Utils.findRequiredViewAsType(source, R.id.capture_state, "field 'captureStateTextView'", TextView.class);
    target.pointToPointPreview = Utils.findRequiredViewAsType(source, R.id.p2p_preview, "field 'pointToPointPreview'", ImageView.class);
    target.overlays = Utils.findRequiredViewAsType(source, R.id.overlays, "field 'overlays'", RelativeLayout.class);
    target.upForwardArrow = Utils.findRequiredViewAsType(source, R.id.up_forward_arrow, "field 'upForwardArrow'", ImageView.class);
    target.downBackwardArrow = Utils.findRequiredViewAsType(source, R.id.down_backward_arrow, "field 'downBackwardArrow'", ImageView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightArrow'", ImageView.class);
    target.leftArrow = Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'leftArrow'", ImageView.class);
    target.additionalTextDisplay = Utils.findRequiredViewAsType(source, R.id.additional_text_display, "field 'additionalTextDisplay'", TextView.class);
    // The info button is bound to the frame-rate button id.
    target.infoButton = Utils.findRequiredViewAsType(source, R.id.frame_rate_button, "field 'infoButton'", ImageButton.class);
    target.sensorsPitch = Utils.findRequiredViewAsType(source, R.id.sensors_pitch, "field 'sensorsPitch'", TextView.class);
    target.sensorsRoll = Utils.findRequiredViewAsType(source, R.id.sensors_roll, "field 'sensorsRoll'", TextView.class);
    target.sensorsBearing = Utils.findRequiredViewAsType(source, R.id.sensors_bearing_tn, "field 'sensorsBearing'", TextView.class);
    target.sensorsBearingRelative = Utils.findRequiredViewAsType(source, R.id.sensors_bearing_rn, "field 'sensorsBearingRelative'", TextView.class);
    target.sensorsGps = Utils.findRequiredViewAsType(source, R.id.sensors_gps, "field 'sensorsGps'", TextView.class);
    target.sensorsLaser = Utils.findRequiredViewAsType(source, R.id.sensors_laser, "field 'sensorsLaser'", TextView.class);
    target.sensorsLaserStatus = Utils.findRequiredViewAsType(source, R.id.sensors_laser_status, "field 'sensorsLaserStatus'", TextView.class);
    target.sensorsCameraStatus = Utils.findRequiredViewAsType(source, R.id.sensors_camera, "field 'sensorsCameraStatus'", TextView.class);
    target.aeLockIndicator = Utils.findRequiredViewAsType(source, R.id.ae_lock_indicator, "field 'aeLockIndicator'", TextView.class);
    // findRequiredView does no cast because the field is a plain View. It is bound to the progress
    // spinner id.
    target.cameraGuidelines = Utils.findRequiredView(source, R.id.camera_progress_spinner, "field 'cameraGuidelines'");
    // The presenter also receives this control in setupContent, so both hold the same instance.
    target.brightnessControl = Utils.findRequiredViewAsType(source, R.id.brightness_slider, "field 'brightnessControl'", CameraBrightnessControl.class);
    target.aimInstruction = Utils.findRequiredViewAsType(source, R.id.aim_instruction, "field 'aimInstruction'", TextView.class);
  }

  @Override
  public void unbind() {
    TrueSizeCaptureActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind hits the check above.
    this.target = null;

    // Drops every view reference set by the constructor, leaving the activity's view fields null
    // again.
    target.mCameraPreview = null;
    target.cameraPreviewZoomControl = null;
    target.laserCrossHairRed = null;
    target.laserCrossHairGreen = null;
    target.captureButton = null;
    target.titleTextView = null;
    target.captureStateTextView = null;
    target.pointToPointPreview = null;
    target.overlays = null;
    target.upForwardArrow = null;
    target.downBackwardArrow = null;
    target.rightArrow = null;
    target.leftArrow = null;
    target.additionalTextDisplay = null;
    target.infoButton = null;
    target.sensorsPitch = null;
    target.sensorsRoll = null;
    target.sensorsBearing = null;
    target.sensorsBearingRelative = null;
    target.sensorsGps = null;
    target.sensorsLaser = null;
    target.sensorsLaserStatus = null;
    target.sensorsCameraStatus = null;
    target.aeLockIndicator = null;
    target.cameraGuidelines = null;
    target.brightnessControl = null;
    target.aimInstruction = null;
  }
}
