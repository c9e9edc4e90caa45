/*
 * Request exception with a fixed license message plus the call's request details.
 */
package com.norvatra.dragon.exceptions;

import retrofit2.Call;

public class NoLicenseException extends DragonRequestException {
    public <T> NoLicenseException(Call<T> call, String responseId) {
        super(call, "You don't have a valid license to perform this action", responseId);
    }
}
