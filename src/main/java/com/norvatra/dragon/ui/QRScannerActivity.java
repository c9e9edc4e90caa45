/*
 * Scans a QR code with the camera and returns its text as the activity result. setupContent builds
 * the preview and a rounded overlay in code and creates the scanner; the camera starts when the
 * presenter calls showEmptyState. A scanned value marks the overlay as found, then after half a
 * second is sent through the presenter, which leads to showTypeName setting the OK result and
 * finishing. The camera is stopped in onPause.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.QrScannerIntent;
import app.presenter.LineEditorView;
import app.presenter.SimpleScreenPresenter;
import app.qrscan.QrCodeScanner;
import app.qrscan.ScanListener;
import app.ui.misc.RoundedOverlayView;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.camera.view.PreviewView;

import org.greenrobot.eventbus.EventBus;

import app.annotation.Annotation;

public class QRScannerActivity extends BaseActivity implements LineEditorView, ScanListener {

  private PreviewView cameraView;
  private RoundedOverlayView overlayView;
  private QrCodeScanner scanner;

  private void startScanner() {
    scanner.startCamera(this, cameraView);
  }

  @Override
  protected void setupContent(Bundle savedInstanceState) {
    super.setupContent(savedInstanceState);

    ViewGroup layout = new FrameLayout(this);
    cameraView = new PreviewView(this);
    overlayView = new RoundedOverlayView(this);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
    params.gravity = Gravity.CENTER;

    // Views are stacked in add order, so the overlay draws on top of the camera preview.
    layout.addView(cameraView);
    layout.addView(overlayView);

    setContentView(layout);

    // The activity is both the context and the scan listener for the scanner.
    scanner = new QrCodeScanner(this, this);
  }

  @Override
  public void showEmptyState() {
    // The screen is kept on while the camera runs, so it does not dim during a scan.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    startScanner();
  }

  @Override
  protected SimpleScreenPresenter createPresenter(Bundle savedInstanceState, EventBus eventBus) {
    return new SimpleScreenPresenter(this, eventBus);
  }

  @Override
  public void showTypeName( String typeName ) {
    String fieldName = FieldCaptureIntent.getFieldName(getIntent().getExtras());
    Annotation annotation = CaptureArgs.getCollectionTimingEvent(getIntent());

    // The result carries the scanned text with the field name and annotation from the launching
    // intent.
    setResult(RESULT_OK, new QrScannerIntent(typeName, fieldName, annotation));
    finish();
  }

  @Override
  public boolean shouldAccept(String headline) {
    // Null or empty text is rejected.
    return headline != null && !headline.isEmpty();
  }

  @Override
  public void onCodeScanned(String value) {
    // The scanner's callback thread is not assumed to be the UI thread, so view work is posted to
    // it.
    runOnUiThread(() -> {
      overlayView.setFound(true);

      // The 500 ms delay leaves the found state visible before the value is handed on.
      new Handler(Looper.getMainLooper()).postDelayed(() -> {
        ((SimpleScreenPresenter) getPresenter()).showMessage(value);
      }, 500);
    });
  }

  @Override
  public void onScanError() {
    // A scanner error closes the screen with no result set here.
    runOnUiThread(this::finish);
  }

  @Override protected void onPause() {
    super.onPause();

    // The null check covers a pause before setupContent has created the scanner.
    if (scanner != null)
      scanner.stopCamera();
  }
}
