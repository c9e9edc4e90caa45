/*
 * Request exception with a fixed locked-account message and the call's request details.
 */
package com.norvatra.dragon.exceptions;

import retrofit2.Call;

public class LockedAccountException extends DragonRequestException {

    public <T> LockedAccountException(Call<T> call, String responseId) {
        super(call, "Account Locked", responseId);
    }
}
