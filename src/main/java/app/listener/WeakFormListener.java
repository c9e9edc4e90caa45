/*
 * Passes form events on to a FormCaptureListener that is reachable only through a weak reference:
 * opening, changes, acceptance, rejection, item changes, clearing, saving and failure reports. The
 * listener is also handed to the WeakListenerBase constructor, and the methods declared here read
 * this class's own reference. Every one of them takes the referent once, checks it for null and
 * forwards its arguments unchanged, so after the listener is collected the events simply vanish.
 */
package app.listener;

import com.norvatra.dragon.form.Form2;

import java.lang.ref.WeakReference;
import java.util.List;

import app.presenter.CommonView;
import app.presenter.FormCaptureView;
import app.presenter.FormCaptureView.FormCaptureListener;

public class WeakFormListener extends WeakListenerBase implements FormCaptureView.FormCaptureListener {

    private final WeakReference listenerRef;

    public WeakFormListener(FormCaptureListener listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void onFormOpened() {
        FormCaptureListener listener = (FormCaptureListener) listenerRef.get();
        if (listener != null) {
            listener.onFormOpened();
        }
    }

    @Override
    public void launchDisabledDeviceScreen() {
        // The local is typed as CommonView, which compiles only because FormCaptureListener is
        // assignable to it. The call is dispatched through that interface, behind the same null
        // guard as the other methods.
        CommonView listener = (FormCaptureListener) listenerRef.get();
        if (listener != null) {
            listener.launchDisabledDeviceScreen();
        }
    }

    @Override
    public void onFormChanged(Form2 form2) {
        FormCaptureListener listener = (FormCaptureListener) listenerRef.get();
        if (listener != null) {
            listener.onFormChanged(form2);
        }
    }

    @Override
    public void onFormAccepted() {
        FormCaptureListener listener = (FormCaptureListener) listenerRef.get();
        if (listener != null) {
            listener.onFormAccepted();
        }
    }

    @Override
    public void onFormRejected() {
        FormCaptureListener listener = (FormCaptureListener) listenerRef.get();
        if (listener != null) {
            listener.onFormRejected();
        }
    }

    @Override
    public void onFormItemsChanged(List list) {
        FormCaptureListener listener = (FormCaptureListener) listenerRef.get();
        if (listener != null) {
            listener.onFormItemsChanged(list);
        }
    }

    @Override
    public void onFormCleared() {
        FormCaptureListener listener = (FormCaptureListener) listenerRef.get();
        if (listener != null) {
            listener.onFormCleared();
        }
    }

    @Override
    public void onFormSaved(Form2 form2) {
        FormCaptureListener listener = (FormCaptureListener) listenerRef.get();
        if (listener != null) {
            listener.onFormSaved(form2);
        }
    }

    /**
     * Title and message are passed on verbatim; if the listener is gone, the failure report is
     * lost rather than retried.
     */
    @Override
    public void onFailedForms(String title, String message) {
        FormCaptureListener listener = (FormCaptureListener) listenerRef.get();
        if (listener != null) {
            listener.onFailedForms(title, message);
        }
    }
}
