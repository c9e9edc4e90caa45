/*
 * Request exception with two forms: a bare fixed message, or a fixed message plus the call's
 * request details.
 */
package com.norvatra.dragon.exceptions;

import retrofit2.Call;

public class InvalidSessionException extends DragonRequestException {
    public InvalidSessionException() {
        super("Invalid session");
    }

    public <T> InvalidSessionException(Call<T> call, String responseId) {
        super(call, "Invalid Session", responseId);
    }
}
