/*
 * Forwards error, progress-hiding, dismissal and loaded-form calls to a FormView through a weak
 * reference, after also handing the view to the WeakListenerBase constructor. Each method reads
 * the referent once and does nothing if it has been collected.
 */
package app.listener;

import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fields.Form;

import java.lang.ref.WeakReference;

import app.ui.misc.FormView;

public class WeakLoginListener extends WeakListenerBase implements FormView {

    private final WeakReference listenerRef;


    public WeakLoginListener(FormView listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    /**
     * The exception is handed over, not thrown. If the view is gone, the exception is dropped here
     * without being logged.
     */
    @Override
    public void showError(Exception e) {
        FormView listener = (FormView) listenerRef.get();
        if (listener != null) {
            listener.showError(e);
        }
    }

    @Override
    public void hideProgress() {
        FormView listener = (FormView) listenerRef.get();
        if (listener != null) {
            listener.hideProgress();
        }
    }

    @Override
    public void dismiss() {
        FormView listener = (FormView) listenerRef.get();
        if (listener != null) {
            listener.dismiss();
        }
    }

    @Override
    public void onFormLoaded(Form form, Collection collection) {
        FormView listener = (FormView) listenerRef.get();
        if (listener != null) {
            listener.onFormLoaded(form, collection);
        }
    }
}
