package app.listener;

import com.norvatra.dragon.form.Form2;
import app.asset.AssetResult;

import java.lang.ref.WeakReference;

import app.presenter.CommonLoadView;

/**
 * Weak forwarder for load lifecycle callbacks; the view may be collected at any time and every
 * call then does nothing.
 */
public class WeakCommonLoadListener extends WeakListenerBase implements CommonLoadView {

    /**
     * Raw reference; reads are cast to CommonLoadView.
     */
    private final WeakReference listenerRef;

    public WeakCommonLoadListener(CommonLoadView listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void onLoadStarted() {
        // A single get() per call keeps the view strongly held until the forward returns.
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.onLoadStarted();
        }
    }

    /**
     * The asset result is forwarded without inspection.
     */
    @Override
    public void onAssetLoaded(AssetResult result) {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.onAssetLoaded(result);
        }
    }

    /**
     * A failure reported after collection is silently ignored.
     */
    @Override
    public void onLoadFailed() {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    /**
     * The form object is passed through by reference; this wrapper never changes it.
     */
    @Override
    public void onFormReady(Form2 form2) {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.onFormReady(form2);
        }
    }

    @Override
    public void onLoadCancelled() {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.onLoadCancelled();
        }
    }

    @Override
    public void onLoadRetry() {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.onLoadRetry();
        }
    }

    /**
     * Completion is not recorded here; a view collected before this point never receives it.
     */
    @Override
    public void onLoadComplete() {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    @Override
    public void onLoadReset() {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.onLoadReset();
        }
    }
}
