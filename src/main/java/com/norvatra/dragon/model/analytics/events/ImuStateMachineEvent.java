/*
 * Reports an outcome of the IMU state machine. The type string is used both as the event name and
 * as a parameter key. The result text gets the device serial and a timestamp appended once, at
 * construction.
 */
package com.norvatra.dragon.model.analytics.events;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsEvent;

public class ImuStateMachineEvent implements AnalyticsEvent {

    private final String resultDescription;
    private final String type;

    public ImuStateMachineEvent(String type, String result) {
        this.type = type;
        // Runs during construction, so the timestamp marks when the event was created, not when it
        // is sent.
        this.resultDescription = wrapResultWithDeviceInfo(result);
    }

    private String wrapResultWithDeviceInfo(String result) {
        // Uses the default locale and time zone. The pattern yields day-month-year, then an
        // underscore, then hour-minute-second, with a two-digit year.
        String timeStamp = new SimpleDateFormat("dd-MM-yy_HH-mm-ss").format(new Date());
        // The result becomes result_serial_timestamp; a null result turns into the text "null".
        return result + "_" + Build.SERIAL + "_" + timeStamp;
    }

    @Override
    public String getAnalyticsEventName() {
        return type;
    }

    @Override
    public Map<String, Object> getAnalyticsParameters() {
        Map<String, Object> params = new HashMap<>();
        // Puts the type in as a key with the constant value 0, next to the description.
        params.put(type, 0);
        params.put("Description", resultDescription);
        return params;
    }

    @Override
    public String getEventCategory() {
        return "ImuStateMachine";
    }

    @Override
    public String getEventLabel() {
        return null;
    }

}
