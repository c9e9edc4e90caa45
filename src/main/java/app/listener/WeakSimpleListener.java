package app.listener;

import java.lang.ref.WeakReference;

import app.presenter.LoginView;

/**
 * Weak forwarder for LoginActions; CommonView methods go through the base class's reference.
 */
public class WeakSimpleListener extends WeakListenerBase implements LoginView.LoginActions {

    private final WeakReference simpleRef; // Hold the target listener in a weak reference

    public WeakSimpleListener(LoginView.LoginActions target) {
        super(target); // Pass the target to the base class as well
        this.simpleRef = new WeakReference(target); // Create a weak reference to the LoginActions
    }

    @Override
    public void onCameraReady() {
        // The reference is read once per call, so a target collected between calls simply stops
        // receiving events.
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get(); // Retrieve the target listener from the weak reference
        if (listener != null) {
            listener.onCameraReady(); // Forward the call to the actual listener if it's valid
        }
    }

    @Override
    public void onHidden() {
        // Retrieve the target listener from the weak reference and forward the method call
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.onHidden();
        }
    }

    @Override
    public void onNameChanged(String s) {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.onNameChanged(s);
        }
    }

    @Override
    public void onPageChanged() {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.onPageChanged();
        }
    }

    @Override
    public void onCancelled() {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onVisible() {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.onVisible();
        }
    }

    @Override
    public void onSelected() {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.onSelected();
        }
    }

    @Override
    public void onCancel() {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            // Cancel is dropped silently if the target is already gone.
            listener.onCancel();
        }
    }

    @Override
    public void onFinish() {
        // Retrieve the target listener from the weak reference and forward the onFinish method call
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            // Finish is the last event forwarded here, and it is still ignored once the target is
            // collected.
            listener.onFinish();
        }
    }


}
