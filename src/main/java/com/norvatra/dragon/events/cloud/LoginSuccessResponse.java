/*
 * Login success event that is also an analytics event, named LoginSuccess in category Login, with
 * null parameters and a null label. The constructor is package-private, so only classes in this
 * package, such as LoginRequest, can create it.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import java.util.Map;

import analytics.AnalyticsEvent;

public class LoginSuccessResponse extends AndroidAbstractSuccessBusResponse implements AnalyticsEvent {

    LoginSuccessResponse(){
    }

    @Override
    public String getAnalyticsEventName() {
        return "LoginSuccess";
    }

    @Override
    public String getEventCategory() {
        return "Login";
    }

    @Override
    public Map<String, Object> getAnalyticsParameters() {
        return null;
    }

    @Override
    public String getEventLabel() {
        return null;
    }
}
