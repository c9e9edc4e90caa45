/*
 * Wraps a CommonLoadView so that form display, validation errors, save results and view finishing
 * reach it only while it is still reachable through a weak reference. The constructor passes the
 * listener to the WeakListenerBase constructor and also keeps its own weak reference, which the
 * methods declared here read. Each of those methods fetches the referent once, forwards the call
 * with its arguments if the referent is present, and otherwise ignores the call.
 */
package app.listener;

import com.norvatra.dragon.form.Form2;
import app.asset.AssetResult;

import java.lang.ref.WeakReference;

import app.presenter.CommonLoadView;

public class WeakCommonLoadListener extends WeakListenerBase implements CommonLoadView {

    /**
     * The reference is raw, so reads cast it to CommonView; the cast matches because the
     * constructor is the only writer.
     */
    private final WeakReference listenerRef;

    public WeakCommonLoadListener(CommonLoadView listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void showForm(Form2 form2) {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.showForm(form2);
        }
    }

    @Override
    public void clearErrors() {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.clearErrors();
        }
    }

    @Override
    public void finishView() {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.finishView();
        }
    }

    @Override
    public void showEmptyNameError() {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.showEmptyNameError();
        }
    }

    @Override
    public void showFormError() {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.showFormError();
        }
    }

    /**
     * The AssetResult goes through as given. If the view has been collected, the saved-job notice
     * is dropped and nothing else receives it.
     */
    @Override
    public void onJobSaved(AssetResult assetResult) {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.onJobSaved(assetResult);
        }
    }

    @Override
    public void showDuplicateJobNameError() {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.showDuplicateJobNameError();
        }
    }

    @Override
    public void showSaveError() {
        CommonLoadView listener = (CommonLoadView) listenerRef.get();
        if (listener != null) {
            listener.showSaveError();
        }
    }
}
