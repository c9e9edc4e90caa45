/*
 * Request exception with a fixed permissions message, recording the call's request details and
 * response id.
 */
package com.norvatra.dragon.exceptions;

import retrofit2.Call;

public class PermissionDeniedException extends DragonRequestException {
    public <T> PermissionDeniedException(Call<T> call, String responseId) {
        super(call, "Permissions error. You don’t have access to perform this action", responseId);
    }
}
