/*
 * Implements CaptureView by forwarding each call to a real CaptureView reached only through a weak
 * reference, so holders of this listener do not keep that view alive. Every method fetches the
 * view once, checks it for null and passes its arguments on unchanged. Void methods simply do
 * nothing once the view has been cleared. The two methods that return a value fall back to fixed
 * answers: 0 for getControlLevel and false for isReady. Nothing is buffered, so calls made while
 * the view is gone are lost.
 */
package app.listener;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.ui.CaptureView;

import app.measurement.GeoLocation;
import app.measurement.MeasurementResult;
import app.annotation.Annotation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WeakMapListener extends WeakListenerBase implements CaptureView {
    /**
     * Held weakly so the collector may reclaim the view while this listener is still referenced;
     * the constructor passes the same target to WeakListenerBase as well.
     */
    private final WeakReference<CaptureView> target;

    public WeakMapListener(CaptureView target) {
        super(target);
        this.target = new WeakReference<>(target);
    }

    @Override
    public void hideProgress() {
        // One get() per call: the local keeps the view strongly reachable for the length of the
        // call, so it cannot be cleared between the check and the use.
        CaptureView target = this.target.get();
        if (target != null) target.hideProgress();
    }

    @Override
    public void resetCapture() {
        CaptureView target = this.target.get();
        if (target != null) target.resetCapture();
    }

    @Override
    public void clearOverlay() {
        CaptureView target = this.target.get();
        if (target != null) target.clearOverlay();
    }

    @Override
    public void hideControls() {
        CaptureView target = this.target.get();
        if (target != null) target.hideControls();
    }

    @Override
    public void showLoading() {
        CaptureView target = this.target.get();
        if (target != null) target.showLoading();
    }

    @Override
    public void enableCapture() {
        CaptureView target = this.target.get();
        if (target != null) target.enableCapture();
    }

    @Override
    public void dismissDialog() {
        CaptureView target = this.target.get();
        if (target != null) target.dismissDialog();
    }

    @Override
    public void showStartRecording() {
        CaptureView target = this.target.get();
        if (target != null) target.showStartRecording();
    }

    @Override
    public void onSaveStarted() {
        CaptureView target = this.target.get();
        if (target != null) target.onSaveStarted();
    }

    @Override
    public void showCountdown(int i) {
        CaptureView target = this.target.get();
        // The countdown value goes straight through; the proxy does not count down itself or
        // schedule anything.
        if (target != null) target.showCountdown(i);
    }

    @Override
    public void showSaved() {
        CaptureView target = this.target.get();
        if (target != null) target.showSaved();
    }

    @Override
    public void startPreview() {
        CaptureView target = this.target.get();
        if (target != null) target.startPreview();
    }

    @Override
    public void showSaveError(Exception e) {
        CaptureView target = this.target.get();
        // The exception object is passed on as is; if the view is gone, the error is neither
        // reported nor rethrown.
        if (target != null) target.showSaveError(e);
    }

    @Override
    public void showCaptureResult(GeoLocation geoLocation) {
        CaptureView target = this.target.get();
        if (target != null) target.showCaptureResult(geoLocation);
    }

    @Override
    public void setProgress(double v) {
        CaptureView target = this.target.get();
        // The double is forwarded without any range check or rounding.
        if (target != null) target.setProgress(v);
    }

    @Override
    public void resetZoom() {
        CaptureView target = this.target.get();
        if (target != null) target.resetZoom();
    }

    @Override
    public int getControlLevel() {
        // When the view is gone this returns 0, so callers cannot tell a cleared view from a view
        // that reports level 0.
        CaptureView target = this.target.get();
        if (target != null) return target.getControlLevel();
        return 0;
    }

    @Override
    public void hideSpinner() {
        CaptureView target = this.target.get();
        if (target != null) target.hideSpinner();
    }

    @Override
    public void showPermissionDenied() {
        CaptureView target = this.target.get();
        if (target != null) target.showPermissionDenied();
    }

    @Override
    public void showTutorial() {
        CaptureView target = this.target.get();
        if (target != null) target.showTutorial();
    }

    @Override
    public void notifyGallery() {
        CaptureView target = this.target.get();
        if (target != null) target.notifyGallery();

    }

    @Override
    public void showLocation(AttitudeReading attitudeReading) {
        CaptureView target = this.target.get();
        if (target != null) target.showLocation(attitudeReading);
    }

    @Override
    public void finishCapture() {
        CaptureView target = this.target.get();
        if (target != null) target.finishCapture();
    }

    @Override
    public void toggleFlash() {
        CaptureView target = this.target.get();
        if (target != null) target.toggleFlash();
    }

    @Override
    public void showHint() {
        CaptureView target = this.target.get();
        if (target != null) target.showHint();
    }

    @Override
    public void openSettings() {
        CaptureView target = this.target.get();
        if (target != null) target.openSettings();
    }

    @Override
    public void setAltitude(double v) {
        CaptureView target = this.target.get();
        // Like setZoom and setProgress, this forwards the raw double with no conversion here.
        if (target != null) target.setAltitude(v);
    }

    @Override
    public void showMessage(String s) {
        CaptureView target = this.target.get();
        // A null message string is passed on as well; the proxy does not check it.
        if (target != null) target.showMessage(s);
    }

    @Override
    public void onPaused() {
        CaptureView target = this.target.get();
        if (target != null) target.onPaused();
    }

    @Override
    public void showRetry() {
        CaptureView target = this.target.get();
        if (target != null) target.showRetry();
    }

    @Override
    public void setRecordingEnabled(boolean b) {
        CaptureView target = this.target.get();
        // The boolean is forwarded as is; this proxy keeps no flag of its own to compare against.
        if (target != null) target.setRecordingEnabled(b);
    }

    @Override
    public void showStatus(String s) {
        CaptureView target = this.target.get();
        if (target != null) target.showStatus(s);
    }

    @Override
    public void showDetails() {
        CaptureView target = this.target.get();
        if (target != null) target.showDetails();
    }

    @Override
    public void setLocation(double v, double v1) {
        CaptureView target = this.target.get();
        // The two doubles keep their order, and the proxy does not interpret them.
        if (target != null) target.setLocation(v, v1);
    }

    @Override
    public void startTimer() {
        CaptureView target = this.target.get();
        if (target != null) target.startTimer();
    }

    @Override
    public void stopTimer() {
        CaptureView target = this.target.get();
        if (target != null) target.stopTimer();
    }

    @Override
    public void showRecordingIndicator() {
        CaptureView target = this.target.get();
        if (target != null) target.showRecordingIndicator();
    }

    @Override
    public void setZoom(double v) {
        CaptureView target = this.target.get();
        if (target != null) target.setZoom(v);
    }

    @Override
    public void hideRecordingIndicator() {
        CaptureView target = this.target.get();
        if (target != null) target.hideRecordingIndicator();
    }

    @Override
    public void lockOrientation() {
        CaptureView target = this.target.get();
        if (target != null) target.lockOrientation();
    }

    @Override
    public void showWarning() {
        CaptureView target = this.target.get();
        if (target != null) target.showWarning();
    }

    @Override
    public void showDeviceInfo(MeasurementResult measurementResult) {
        CaptureView target = this.target.get();
        if (target != null) target.showDeviceInfo(measurementResult);
    }

    @Override
    public void hideWarning() {
        CaptureView target = this.target.get();
        if (target != null) target.hideWarning();
    }

    @Override
    public void hideAll() {
        CaptureView target = this.target.get();
        if (target != null) target.hideAll();
    }

    @Override
    public void animateTo(double v, boolean b, Runnable runnable) {
        CaptureView target = this.target.get();
        // The Runnable goes to the view along with the other arguments. When the view has been
        // cleared it is dropped too, so this method never runs it, and code waiting on it cannot
        // rely on it running.
        if (target != null) target.animateTo(v, b, runnable);

    }

    @Override
    public void clearTarget() {
        CaptureView target = this.target.get();
        if (target != null) target.clearTarget();
    }

    @Override
    public boolean isReady() {
        CaptureView target = this.target.get();
        // Short-circuit evaluation means isReady is only asked of a present view; a cleared
        // reference reads as not ready.
        return target != null && target.isReady();
    }

    @Override
    public void toggleFullscreen() {
        CaptureView target = this.target.get();
        if (target != null) target.toggleFullscreen();
    }

    @Override
    public void showSummary(ArrayList arrayList, double v, double v1, double v2, GSONGeographicLocation gsonGeographicLocation, String s, Annotation annotation) {
        CaptureView target = this.target.get();
        // All seven arguments pass through unchanged, and the list is the caller's own instance,
        // not a copy.
        if (target != null)
            target.showSummary(arrayList, v, v1, v2, gsonGeographicLocation, s, annotation);

    }

    @Override
    public void onFrame(byte[] bytes, float v) {
        CaptureView target = this.target.get();
        // The byte array is the caller's array, handed over without copying, so any change either
        // side makes to it is visible to the other.
        if (target != null) target.onFrame(bytes, v);
    }

    @Override
    public void setRecordingState(RecordingState recordingState) {
        CaptureView target = this.target.get();
        // The recording state is forwarded unchanged; this proxy keeps no copy of the last state
        // it saw.
        if (target != null) target.setRecordingState(recordingState);
    }

    @Override
    public void showRoute(MeasurementResult measurementResult, AttitudeReading attitudeReading) {
        CaptureView target = this.target.get();
        // Both objects are forwarded together in one call, so the view receives them as a pair or
        // not at all.
        if (target != null) target.showRoute(measurementResult, attitudeReading);

    }

    @Override
    public void setMuted(boolean b) {
        CaptureView target = this.target.get();
        if (target != null) target.setMuted(b);
    }

    /**
     * stopRecording and startRecording are independent pass-throughs. The proxy does not track
     * whether recording is running, so repeated or out-of-order calls reach the view as sent.
     */
    @Override
    public void stopRecording() {
        CaptureView target = this.target.get();
        if (target != null) target.stopRecording();
    }

    @Override
    public void startRecording() {
        CaptureView target = this.target.get();
        if (target != null) target.startRecording();
    }

    @Override
    public void setFrameRate(int i) {
        CaptureView target = this.target.get();
        // The frame rate value is forwarded as given, with no bounds check.
        if (target != null) target.setFrameRate(i);
    }
}
