/*
 * Login failure event that picks the message shown on the login view from the exception's type,
 * and shows the login button again before showing it.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.exceptions.InvalidUsernameOrPasswordException;
import com.norvatra.dragon.exceptions.LockedAccountException;

import app.presenter.LoginView;

public class LoginFailureResponse extends AbstractFailureBusResponse<LoginView.LoginActions> {
    public LoginFailureResponse(Exception e) {
        super(e);
    }

    @Override
    protected void onShowCustomErrorMessage(LoginView.LoginActions view) {
        if (getException() instanceof InvalidUsernameOrPasswordException) {
            view.showLoginRejected();
        } else if(getException() instanceof LockedAccountException) {
            view.showTooManyLogins();
        } else {
            view.showNotAuthorized();
        }
    }

    @Override
    protected void onPreShow(LoginView.LoginActions view) {
        view.showLoginButton();
    }
}
