package app.presenter;

import com.auth0.android.result.Credentials;

/**
 * View contract for login and its nested user actions.
 */
public interface LoginView extends LifecycleCallbacks {
    void onLoginSuccess(Credentials credentials);

    public interface LoginActions extends BaseActivity {
        void onForgotPassword();

        void onSignUpClicked();

        void onEmailChanged(String email);

        void onTermsClicked();

        void onLoginClicked();

        void onLogout();

        void onPasswordReset();

        void onSettingsClicked();

        void onHelpClicked();
    }
}
