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
import c7.c_2;
import c7.m_2;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles sign-in by posting requests on the event bus and relaying responses to a weakly held
 * view.
 */
public class LoginPresenter extends BasePresenter implements LoginView {

    private final LoginActions loginView;

    DeviceProfile featureSettings;

    public LoginPresenter(LoginActions view, c_2 eventBus) {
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
        // Asks for the last user each time the screen starts, so the username field can be
        // prefilled.
        requestLastUser();
    }

    public void loginWith(Credentials credentials) {
        postEvent(new LoginRequest(credentials));
    }

    @Override
    public void onLoginSuccess(Credentials credentials) {
        // Progress is shown after the request is posted; the success response hides it again.
        loginWith(credentials);
        loginView.showLoginProgress();
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LastUserSuccessResponse response) {
        // An empty stored username is ignored, so the field stays blank.
        if (response != null && !response.getUsername().isEmpty()) {
            loginView.showLastUsername(response.getUsername());
        }
    }


    /**
     * A missing last user is not an error here, so nothing is shown.
     */
    @m_2(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LastUserFailureResponse response) {
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoginSuccessResponse response) {
        loginView.hideLoginProgress();
        // featureSettings may not be injected, in which case the Plus-device step is skipped but
        // login still completes.
        if (featureSettings != null && featureSettings.isPlusDevice()) {
            loginView.onPlusDeviceLogin();
        }
        loginView.onLoginComplete();
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoginFailureResponse response) {
        response.show(loginView);
    }
}
