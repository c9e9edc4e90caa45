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
    public void showNotAuthorized() {
        // The reference is read once per call, so a target collected between calls simply stops
        // receiving events.
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get(); // Retrieve the target listener from the weak reference
        if (listener != null) {
            listener.showNotAuthorized(); // Forward the call to the actual listener if it's valid
        }
    }

    @Override
    public void scheduleFieldUpdates() {
        // Retrieve the target listener from the weak reference and forward the method call
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.scheduleFieldUpdates();
        }
    }

    @Override
    public void prefillLogin(String s) {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.prefillLogin(s);
        }
    }

    @Override
    public void showLoginRejected() {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.showLoginRejected();
        }
    }

    @Override
    public void scheduleGcaUpdates() {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.scheduleGcaUpdates();
        }
    }

    @Override
    public void showTooManyLogins() {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.showTooManyLogins();
        }
    }

    @Override
    public void openMainScreen() {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            listener.openMainScreen();
        }
    }

    @Override
    public void showLoading() {
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            // Cancel is dropped silently if the target is already gone.
            listener.showLoading();
        }
    }

    @Override
    public void showLoginButton() {
        // Retrieve the target listener from the weak reference and forward the showLoginButton method call
        LoginView.LoginActions listener = (LoginView.LoginActions) this.simpleRef.get();
        if (listener != null) {
            // Finish is the last event forwarded here, and it is still ignored once the target is
            // collected.
            listener.showLoginButton();
        }
    }


}
