/*
 * Request exception with a fixed integrity-failure message plus the call's request details and
 * response id.
 */
package com.norvatra.dragon.exceptions;

import retrofit2.Call;

public class IntegrityValidationFailedException extends DragonRequestException {
    public <T> IntegrityValidationFailedException(Call<T> call, String responseId) {
        super(call,
                "Image Uploaded Integrity Failed", responseId);
    }
}
