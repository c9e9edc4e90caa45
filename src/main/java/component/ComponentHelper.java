/*
 * Wraps Auth0 web login and logout around a CredentialsManager backed by shared preferences.
 * Factory builds the Auth0 account from the network settings' client id and domain and keeps only
 * the application context. start saves the login's credentials before passing them on, so
 * hasStoredCredentials and requestCredentials see them afterwards. logout clears the store first
 * and then ends the browser session.
 */
package component;

import android.app.Activity;
import android.content.Context;

import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.authentication.storage.CredentialsManager;
import com.auth0.android.authentication.storage.CredentialsManagerException;
import com.auth0.android.authentication.storage.SharedPreferencesStorage;
import com.auth0.android.callback.Callback;
import com.auth0.android.provider.WebAuthProvider;
import com.auth0.android.result.Credentials;

import data.NetworkSettings;
import data.NetworkSettingsFactory;

/**
 * Sign-in for a screen: the web login and logout of the sign-in domain, and the credentials they
 * leave in the app's storage.
 */
public class ComponentHelper {
    /**
     * offline_access asks for a refresh token, which lets requestCredentials renew expired
     * credentials without a new login.
     */
    private static final String SCOPE = "openid profile email offline_access";

    private final Auth0 account;
    private final CredentialsManager credentialsManager;

    public static class Factory {
        public static ComponentHelper create(Activity activity) {
            NetworkSettings settings = NetworkSettingsFactory.INSTANCE.create(activity);
            Auth0 account = new Auth0(settings.getSignInClientId(), settings.getSignInDomain());
            // The storage gets the application context, so the helper does not hold on to the
            // activity.
            return new ComponentHelper(activity.getApplicationContext(), account);
        }
    }

    ComponentHelper(Context context, Auth0 account) {
        this.account = account;
        // The manager renews through the same account's authentication client and keeps
        // credentials in shared preferences.
        this.credentialsManager = new CredentialsManager(new AuthenticationAPIClient(account),
                new SharedPreferencesStorage(context));
    }

    public boolean hasStoredCredentials() {
        // Also true when the access token has expired but a refresh token is stored.
        return credentialsManager.hasValidCredentials();
    }

    /**
     * The stored credentials, renewed through the sign-in domain when they have expired.
     */
    public void requestCredentials(Callback<Credentials, CredentialsManagerException> callback) {
        credentialsManager.getCredentials(callback);
    }

    /**
     * Opens the sign-in page; the credentials it yields are stored before the callback gets them.
     */
    public void start(Context context, final Callback<Credentials, AuthenticationException> callback) {
        WebAuthProvider.login(account)
                .withScope(SCOPE)
                .start(context, new Callback<Credentials, AuthenticationException>() {
                    @Override
                    public void onSuccess(Credentials credentials) {
                        // Saved before the callback runs, so code it starts already finds the
                        // credentials stored.
                        credentialsManager.saveCredentials(credentials);
                        callback.onSuccess(credentials);
                    }

                    @Override
                    public void onFailure(AuthenticationException error) {
                        callback.onFailure(error);
                    }
                });
    }

    public void logout(Context context, Callback<Void, AuthenticationException> callback) {
        // Local credentials are cleared before the browser logout, so they are gone even if that
        // step fails or is cancelled.
        signOut();
        WebAuthProvider.logout(account).start(context, callback);
    }

    public void signOut() {
        // Clears only the local store; unlike logout, it leaves the sign-in domain's browser
        // session in place.
        credentialsManager.clearCredentials();
    }
}
