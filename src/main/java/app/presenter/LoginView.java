/*
 * Lifecycle-bound login contract receiving Auth0 Credentials on success, with nested LoginActions
 * for the screen: prefill, loading, login button, rejection and authorisation errors, update
 * scheduling and opening the main screen.
 */
package app.presenter;

import com.auth0.android.result.Credentials;

public interface LoginView extends LifecycleCallbacks {
    void onLoginSuccess(Credentials credentials);

    public interface LoginActions extends CommonView {
        void showNotAuthorized();

        void scheduleFieldUpdates();

        void prefillLogin(String login);

        void showLoginRejected();

        void scheduleGcaUpdates();

        void showTooManyLogins();

        void openMainScreen();

        void showLoading();

        void showLoginButton();
    }
}
