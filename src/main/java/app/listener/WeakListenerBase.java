package app.listener;

import java.lang.ref.WeakReference;

import app.presenter.CommonView;

/**
 * Base for delegating listeners that keep their target only weakly, so a registered listener alone
 * does not keep the view alive; once it is collected, every call here becomes a no-op.
 */
public abstract class WeakListenerBase implements CommonView {

    private final WeakReference ref; // Hold the listener in a weak reference

    public WeakListenerBase(CommonView target) {
        this.ref = new WeakReference(target); // Initialize with a weak reference to the target listener
    }

    @Override
    public void showDialog(String key, String value, String error, String type, String title) {
        // Read the reference once into a local so the null check and the call use the same object
        // even if collection happens in between.
        CommonView listener = (CommonView) ref.get(); // Retrieve the listener from the weak reference
        if (listener != null) {
            // Forward the call to the actual listener if it exists
            listener.showDialog(key, value, error, type, title);
        }
    }

    @Override
    public void showSimpleSnackbar() {
        // Repeat pattern: retrieve the listener and call the corresponding method if it is still valid
        CommonView listener = (CommonView) this.ref.get();
        if (listener != null) {
            listener.showSimpleSnackbar();
        }
    }

    @Override
    public void showMessage(String code, String message) {
        CommonView listener = (CommonView) this.ref.get();
        if (listener != null) {
            listener.showMessage(code, message);
        }
    }

    @Override
    public void showLoginSnackbar() {
        CommonView listener = (CommonView) this.ref.get();
        if (listener != null) {
            listener.showLoginSnackbar();
        }
    }

    @Override
    public void launchDisabledDeviceScreen() {
        CommonView listener = (CommonView) this.ref.get();
        if (listener != null) {
            listener.launchDisabledDeviceScreen();
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        // Retrieve the listener and return its "isReady" state, if the listener is still alive
        CommonView view = (CommonView) this.ref.get();
        // A collected target reads as not ready, so callers never act on a view that is gone.
        return view != null ? view.isNetworkAvailable() : false; // If view is null, return false
    }

    @Override
    public void showMessageWithCode(String s, String s2, String s3) {
        CommonView listener = (CommonView) this.ref.get();
        if (listener != null) {
            listener.showMessageWithCode(s, s2, s3);
        }
    }

    @Override
    public void showNetworkError() {
        CommonView listener = (CommonView) this.ref.get();
        if (listener != null) {
            listener.showNetworkError();
        }
    }

}
