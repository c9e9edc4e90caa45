/*
 * Request exception with a fixed message. The no-argument form records no request details, while
 * the call form copies the call's request data and response id.
 */
package com.norvatra.dragon.exceptions;

import retrofit2.Call;

public class DisabledDeviceSessionException extends DragonRequestException {

    public DisabledDeviceSessionException() {
        super("Disabled device session");
    }

    public <T> DisabledDeviceSessionException(Call<T> call, String responseId) {
        super(call, "Disabled Session", responseId);
    }
}
