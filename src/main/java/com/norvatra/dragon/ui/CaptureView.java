/*
 * Declares the display operations a capture screen offers on top of CommonView: preview and
 * recording controls, countdown and timer, zoom, flash, location, attitude and altitude readouts,
 * progress, and the outcome of a save. It contains no logic of its own, so any order in which
 * these calls must arrive is kept by its implementations and callers.
 */
package com.norvatra.dragon.ui;

import app.annotation.Annotation;

import app.presenter.CommonView;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;

import java.util.ArrayList;

import app.measurement.GeoLocation;
import app.measurement.MeasurementResult;

public interface CaptureView extends CommonView {
  void hideProgress();

  void enableCapture();

  void notifyGallery();

  void showCountdown(int controlLevel);

  void showSaved();

  void clearOverlay();

  void startTimer();

  void onSaveStarted();

  void showTutorial();

  void showStartRecording();

  void startPreview();

  void showSaveError(Exception e);

  void resetCapture();

  void showHint();

  void setFrameRate(int frameRate);

  void toggleFullscreen();

  void onPaused();

  void showCaptureResult(GeoLocation location);

  void showWarning();

  void setRecordingEnabled(boolean enable);

  void resetZoom();

  void setMuted(boolean isMuted);

  void animateTo(double zoom, boolean animate, Runnable runnable);

  void stopTimer();

  void setZoom(double zoom);

  void lockOrientation();

  void clearTarget();

  void showStatus(String s);

  void finishCapture();

  void hideSpinner();

  /**
   * Three recording phases passed to setRecordingState; OFF, CAPTURING and SAVING are its only
   * values, so a view switching on it handles exactly these three.
   */
  enum RecordingState {
    OFF, CAPTURING, SAVING
  }

  void showDetails();

  void hideRecordingIndicator();

  void setRecordingState(RecordingState recordingState);

  void startRecording();

  void toggleFlash();

  void openSettings();

  void setLocation(double latitude, double longitude);

  void showPermissionDenied();

  void showLocation(AttitudeReading latest);

  void showRetry();

  void hideControls();

  void onFrame(byte[] data, float value);

  /**
   * The overlay is a raw ArrayList, so its element type is not checked at compile time and callers
   * and implementations must agree on it.
   */
  void showSummary(
          ArrayList overlay,
          double trueWidth,
          double trueSurfaceArea,
          double trueLength,
          GSONGeographicLocation center,
          String equipment,
          Annotation annotation);

  void showMessage(String s);

  void stopRecording();

  void showDeviceInfo(MeasurementResult result);

  void showRoute(MeasurementResult result, AttitudeReading lastAR);

  void showRecordingIndicator();

  void hideWarning();

  void hideAll();

  void showLoading();

  /**
   * isReady and getControlLevel are the only members that return a value; every other method is a
   * command returning nothing.
   */
  boolean isReady();

  void dismissDialog();

  void setProgress(double v);

  void setAltitude(double v);

  /**
   * The brightness control's level, as showCountdown sets it.
   */
  int getControlLevel();
}
