/*
 * Handles login. Setup injects dependencies, binds views, and cancels both scheduled update jobs.
 * It shows a device-disabled dialog when launched with the DISABLE_DEVICE extra, and asks the user
 * to install a bundled root certificate when the Android CA store lacks it. Tapping login shows a
 * spinner and starts authentication through componentHelper with a callback. On success the
 * credentials go to LoginPresenter; on failure the error description is shown. The presenter then
 * calls back through the LoginView.LoginActions methods to open the main screen, reschedule update
 * jobs or show a rejection message.
 */
package com.norvatra.dragon.ui;

import app.dialog.DisableDeviceDialog;

import app.dragon.helpers.AppLogger;

import app.device.DeviceProfile;

import app.presenter.LoginPresenter;
import app.presenter.LoginView;

import org.greenrobot.eventbus.EventBus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.security.KeyChain;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.callback.Callback;
import com.auth0.android.result.Credentials;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class LoginActivity extends BaseActivity implements LoginView.LoginActions  {
    private final static String TAG = LoginActivity.class.getSimpleName();

    @BindView(R.id.login_button)
    Button loginButton;

    @BindView(R.id.spinner)
    ProgressBar spinner;

    @BindView(R.id.loading_layout)
    RelativeLayout spinnerLayout;

    /**
     * Plain explicit intent for starting this screen from another context.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Injected in setupContent; the update-job methods below rely on it, so it must be injected
     * before they run.
     */
    public DeviceProfile updateManager;

    @Override
    protected LoginView createPresenter(Bundle savedInstanceState, EventBus eventBus) {
        return new LoginPresenter(this, eventBus);
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Injection has to come before stopUpdateChecks and disableUpdateChecks, which use
        // updateManager, and binding before any view is touched.
        DragonApplication.getComponent(getApplicationContext()).inject(this);
        ButterKnife.bind(this);
        stopUpdateChecks();
        disableUpdateChecks();
        // The extra defaults to false, so a normal launch shows no disabled dialog.
        boolean startedByLogout = getIntent().getBooleanExtra("DISABLE_DEVICE", false);
        if (startedByLogout) {
            showDeviceDisabledDialog();
        }

        // This check runs whether or not the disabled dialog was shown, so both dialogs can appear
        // together.
        if (!isRootCertInstalled()) {
            // Show dialog explaining that Cert setup is required
            showCertificateDialog();
        }
    }

    /**
     * Scans every alias in the Android CA store for a certificate whose issuer name contains "ISRG
     * Root X1". Any store error is logged and the method returns false, which leads to the install
     * dialog.
     */
    private boolean isRootCertInstalled() {
        boolean isInstalled = false;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
            if (keyStore != null) {
                // The system CA store takes no stream or password, but it still has to be loaded
                // before aliases can be read.
                keyStore.load(null, null);
                Enumeration<String> aliases = keyStore.aliases();
                while (aliases.hasMoreElements()) {
                    Certificate cert = keyStore.getCertificate(aliases.nextElement());
                    // The cast assumes every entry in this store is an X.509 certificate.
                    X509Certificate x509 = (X509Certificate) cert;
                    String certDN = x509.getIssuerDN().getName();
                    if (certDN.contains("ISRG Root X1")) {
                        isInstalled = true;
                        break;
                    }
                }
            }
        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
            AppLogger.error(TAG, e.getMessage());
            e.printStackTrace();
        }

        return isInstalled;
    }

    /**
     * Reads the PEM from app assets, parses it as X.509, and passes its encoded bytes and a
     * display name to the system KeyChain installer. Read or parse failures are logged and
     * rethrown unchecked.
     */
    private void installRootCertificate() {
        Intent installIntent = KeyChain.createInstallIntent();
        InputStream in;

        try {
            in = this.getAssets().open("cert/isrgrootx1.pem");
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate caCert = (X509Certificate) certificateFactory.generateCertificate(in);

            installIntent.putExtra(KeyChain.EXTRA_CERTIFICATE, caCert.getEncoded());
            installIntent.putExtra(KeyChain.EXTRA_NAME, "ISRG Root X1");

            startActivityForResult(installIntent, 0);
        } catch (IOException | CertificateException e) {
            AppLogger.error(TAG, e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void showNotAuthorized() {
        // Each rejection path restores the login button before showing its message.
        showLoginButton();
        createInfoSnackbar(R.string.login_not_authorized);
    }

    @Override
    public void scheduleFieldUpdates() {
        // A false return from the scheduler is reported to the user with a long toast.
        if (!updateManager.scheduleFieldUpdateJob(this)) {
            Toast.makeText(this, R.string.update_schedule_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void prefillLogin(String login) {
    }

    @Override
    public void showLoginRejected() {
        showLoginButton();
        createInfoSnackbar(R.string.login_passcode_re_enterprise);
    }

    public void showDeviceDisabledDialog() {
        new DisableDeviceDialog().build(this).show();
    }

    @Override
    public void scheduleGcaUpdates() {
        if (!updateManager.scheduleGcaUpdateJob(this)) {
            Toast.makeText(this, R.string.update_schedule_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showTooManyLogins() {
        showLoginButton();
        createInfoSnackbar(R.string.too_many_logins);
    }

    @Override
    public void openMainScreen() {
        // Finishing removes the login screen from the back stack once the main screen opens.
        Intent intent = new Intent(this, MainFragmentActivity.class);
        startActivity(intent);
        finish();
    }

    public void showLoginError(String errorMsg) {
        showLoginButton();
        createTextSnackbar(errorMsg);
    }

    public void showCertificateDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.login_certificate_dlg_title));
        alertDialogBuilder.setMessage(getResources().getString(R.string.login_certificate_dlg_text));
        // The dialog is not cancelable, so the only way out is this button, which starts the
        // certificate install.
        alertDialogBuilder.setPositiveButton(R.string.got_it, (DialogInterface dialog, int which) -> {
            installRootCertificate();
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * Cancels the field-update job, while disableUpdateChecks cancels the GCA job; setup calls
     * both.
     */
    public void stopUpdateChecks() {
        AppLogger.info(TAG, "Stopping Update Checker");
        updateManager.cancelFieldUpdateJob(this);
    }

    public void disableUpdateChecks() {
        AppLogger.info(TAG, "Stopping Update Checker");
        updateManager.cancelGcaUpdateJob(this);
    }

    @Override
    public void showLoading() {
        // Everything runs on the UI thread. There hideSpinner runs immediately, so the layout ends
        // up visible.
        runOnUiThread(() -> {
            hideKeyboard();
            hideSpinner();
            spinnerLayout.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showLoginButton() {
        // Hides the spinner layout and shows the button; the button itself is not hidden here.
        runOnUiThread(() -> {
            hideSpinner();
            loginButton.setVisibility(View.VISIBLE);
        });
    }

    private void hideSpinner() {
        runOnUiThread(() -> {
            spinnerLayout.setVisibility(View.INVISIBLE);
        });
    }

    public void onCheckUpdatesClick(View view) {
        // A false return from runFieldUpdate means no update could be started, shown as a short
        // toast.
        if (!updateManager.runFieldUpdate(getApplicationContext())) {
            Toast.makeText(this, R.string.update_could_not_schedule, Toast.LENGTH_SHORT).show();
        }
    }

    public void onLoginButtonClick(View v) {
        // The spinner goes up before authentication starts, so the user sees progress at once.
        showLoading();
        Callback<Credentials, AuthenticationException> listener = new Callback<Credentials, AuthenticationException>() {
            @Override
            public void onSuccess(Credentials result) {
                handleLoginSuccess(result);
            }

            @Override
            public void onFailure(AuthenticationException error) {
                onLoginFailure(error);
            }

            // Shows the description from the authentication error and drops the spinner so the
            // user can try again.
            public void onLoginFailure(AuthenticationException logoutError) {
                showLoginError(logoutError.getDescription());
                hideSpinner();
            }

            public void handleLoginSuccess(Credentials credentials) {
                // The outer instance is needed inside the anonymous callback, and it keeps the
                // spinner up while the presenter handles the credentials.
                LoginActivity.this.showLoading();
                ((LoginView) getPresenter()).onLoginSuccess(credentials);
            }
        };
        // componentHelper runs the authentication flow and reports back through the listener
        // above.
        componentHelper.start(this, listener);
    }

    public void openInstructionsInBrowser(View view) {
        // The instructions address comes from a string resource and opens in whatever app handles
        // viewing it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.instructions_link)));
        startActivity(intent);
    }

}
