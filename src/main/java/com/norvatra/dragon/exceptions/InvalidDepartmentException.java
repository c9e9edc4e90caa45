/*
 * Request exception with a fixed department-permission message; it records the call's request data
 * and response id.
 */
package com.norvatra.dragon.exceptions;

import retrofit2.Call;

public class InvalidDepartmentException extends DragonRequestException {
    public <T> InvalidDepartmentException(Call<T> call, String responseId) {
        super(call,
                "Permissions error. No access to perform this action. Please contact your admin for department access.", responseId);
    }
}
