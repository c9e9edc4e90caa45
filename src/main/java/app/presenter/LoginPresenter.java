/*
 * Handles sign-in by posting event-bus requests and mapping their responses to the login view. On
 * start it asks for the last user to prefill the name. A successful login callback posts the login
 * request and shows loading, and a successful response schedules background updates before opening
 * the main screen.
 */
package app.presenter;

import android.os.Bundle;

import com.auth0.android.result.Credentials;
import com.norvatra.dragon.events.cloud.LoginFailureResponse;
import com.norvatra.dragon.events.cloud.LoginRequest;
import com.norvatra.dragon.events.cloud.LoginSuccessResponse;
import com.norvatra.dragon.events.filesystem.LastUserFailureResponse;
import com.norvatra.dragon.events.filesystem.LastUserRequest;
import com.norvatra.dragon.events.filesystem.LastUserSuccessResponse;

import app.device.DeviceProfile;
import app.listener.WeakSimpleListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPresenter extends BasePresenter implements LoginView {

    private final LoginActions loginView;

    DeviceProfile featureSettings;

    public LoginPresenter(LoginActions view, EventBus eventBus) {
        super(eventBus);
        this.loginView = new WeakSimpleListener(view);
    }


    private void requestLastUser() {
        postEvent(new LastUserRequest());
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
    }

    @Override
    public void onStarted() {
        super.onStarted();
        requestLastUser();
    }

    public void loginWith(Credentials credentials) {
        postEvent(new LoginRequest(credentials));
    }

    @Override
    public void onLoginSuccess(Credentials credentials) {
        loginWith(credentials);
        loginView.showLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LastUserSuccessResponse response) {
        // The name is prefilled only for a non-null response with a non-empty username; a failed
        // lookup is ignored below.
        if (response != null && !response.getUsername().isEmpty()) {
            loginView.prefillLogin(response.getUsername());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LastUserFailureResponse response) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoginSuccessResponse response) {
        loginView.scheduleFieldUpdates();
        // Field updates are always scheduled. The extra update job is scheduled only when a device
        // profile was injected and reports a plus model.
        if (featureSettings != null && featureSettings.isPlusModel()) {
            loginView.scheduleGcaUpdates();
        }
        loginView.openMainScreen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoginFailureResponse response) {
        // The failure response renders its own error on the login view.
        response.show(loginView);
    }
}
