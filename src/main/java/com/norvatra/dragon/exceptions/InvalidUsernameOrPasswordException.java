/*
 * Request exception with a fixed credentials message, recording the call's request details and
 * response id.
 */
package com.norvatra.dragon.exceptions;

import retrofit2.Call;

public class InvalidUsernameOrPasswordException extends DragonRequestException {
    public <T> InvalidUsernameOrPasswordException(Call<T> call, String responseId) {
        super(call, "Invalid Username or Password", responseId);
    }
}
