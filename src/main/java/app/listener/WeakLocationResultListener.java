package app.listener;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;

import java.lang.ref.WeakReference;

import app.presenter.LocationResultView;

/**
 * Weak forwarding proxy for LocationResultView. Result callbacks arriving after the view has been
 * collected are discarded quietly.
 */
public class WeakLocationResultListener extends WeakListenerBase implements LocationResultView {
    /**
     * Typed reference used for forwarding, separate from the one stored by the base class.
     */
    private final WeakReference<LocationResultView> target;

    public WeakLocationResultListener(LocationResultView target) {
        super(target);
        this.target = new WeakReference<>(target);
    }

    @Override
    public void onSaved() {
        // Taken once per call. A second get() could see null after the first returned the view.
        LocationResultView target = this.target.get();
        if (target != null) target.onSaved();
    }

    /**
     * Result objects are passed by reference. onResultReady, onResultUpdated and onResultChanged
     * each hand over whatever instance the caller supplied, without copying it.
     */
    @Override
    public void onResultReady(GSONLocationResult result) {
        LocationResultView target = this.target.get();
        if (target != null) target.onResultReady(result);
    }

    @Override
    public void onLoad() {
        LocationResultView target = this.target.get();
        if (target != null) target.onLoad();
    }

    @Override
    public void onBegin() {
        LocationResultView target = this.target.get();
        if (target != null) target.onBegin();
    }

    @Override
    public void onCancel() {
        LocationResultView target = this.target.get();
        if (target != null) target.onCancel();
    }

    @Override
    public void onClose() {
        LocationResultView target = this.target.get();
        if (target != null) target.onClose();
    }

    @Override
    public void onLocation(GSONGeographicLocation location) {
        LocationResultView target = this.target.get();
        if (target != null) target.onLocation(location);
    }

    /**
     * The code value is forwarded without interpretation.
     */
    @Override
    public void onCodeReceived(int i) {
        LocationResultView target = this.target.get();
        if (target != null) target.onCodeReceived(i);
    }

    @Override
    public void onResultUpdated(GSONLocationResult result) {
        LocationResultView target = this.target.get();
        if (target != null) target.onResultUpdated(result);
    }

    @Override
    public void onResultChanged(GSONLocationResult result) {
        LocationResultView target = this.target.get();
        if (target != null) target.onResultChanged(result);
    }

    @Override
    public void onEnd() {
        LocationResultView target = this.target.get();
        if (target != null) target.onEnd();
    }
}
