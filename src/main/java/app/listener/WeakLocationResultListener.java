/*
 * Relays result, progress and warning calls to a LocationResultView held only through a weak
 * reference, so this relay does not keep the view reachable. Each method fetches the view once and
 * forwards its argument unchanged when the view is present. After the reference is cleared every
 * call becomes a no-op, so a result sent then is lost rather than delivered later.
 */
package app.listener;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;

import java.lang.ref.WeakReference;

import app.presenter.LocationResultView;

public class WeakLocationResultListener extends WeakListenerBase implements LocationResultView {
    private final WeakReference<LocationResultView> target;

    public WeakLocationResultListener(LocationResultView target) {
        super(target);
        // The same target also goes to WeakListenerBase; this field is the one the forwarding
        // methods read.
        this.target = new WeakReference<>(target);
    }

    @Override
    public void requestClose() {
        LocationResultView target = this.target.get();
        if (target != null) target.requestClose();
    }

    @Override
    public void returnResult(GSONLocationResult result) {
        LocationResultView target = this.target.get();
        // If the view has been collected, this result is discarded, and the caller gets no sign
        // that it was not delivered.
        if (target != null) target.returnResult(result);
    }

    @Override
    public void showLocationWarning() {
        LocationResultView target = this.target.get();
        if (target != null) target.showLocationWarning();
    }

    @Override
    public void showProgress() {
        LocationResultView target = this.target.get();
        if (target != null) target.showProgress();
    }

    @Override
    public void showCaptureStart() {
        LocationResultView target = this.target.get();
        if (target != null) target.showCaptureStart();
    }

    @Override
    public void closeScreen() {
        LocationResultView target = this.target.get();
        if (target != null) target.closeScreen();
    }

    @Override
    public void onLocationUpdate(GSONGeographicLocation location) {
        LocationResultView target = this.target.get();
        if (target != null) target.onLocationUpdate(location);
    }

    @Override
    public void updateProgress(int i) {
        LocationResultView target = this.target.get();
        // The progress value is passed through with no range check here.
        if (target != null) target.updateProgress(i);
    }

    @Override
    public void showCapturedResult(GSONLocationResult result) {
        LocationResultView target = this.target.get();
        if (target != null) target.showCapturedResult(result);
    }

    @Override
    public void showSavedResult(GSONLocationResult result) {
        LocationResultView target = this.target.get();
        if (target != null) target.showSavedResult(result);
    }

    @Override
    public void hideLocationWarning() {
        LocationResultView target = this.target.get();
        if (target != null) target.hideLocationWarning();
    }
}
