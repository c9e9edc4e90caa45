/*
 * Holds an API error body, made of a list of ApiError entries and a top-level message, and
 * classifies it. Each is* check either compares the message with an exact string or searches the
 * list for one of ApiError's reference errors. When the part it inspects is null, the check
 * returns false.
 */
package com.norvatra.dragon.network.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiErrorResponse {

    @Expose
    @SerializedName(value = "errors")
    private ArrayList<ApiError> errors;

    @Expose
    @SerializedName(value = "message")
    private String message;

    /**
     * Leaves errors null, so every list-based check returns false and getErrorsText returns null
     * for such a response.
     */
    public static ApiErrorResponse fromRawMessage(String rawMessage) {
        ApiErrorResponse result = new ApiErrorResponse();
        result.message = rawMessage;
        result.errors = null;
        return result;
    }

    /**
     * Joins entries as field:code with ", " between them: username INVALID and password MISSING
     * give "username:invalid, password:missing". The trailing separator is cut off, an empty list
     * gives "", and a null list gives null.
     */
    public String getErrorsText() {
        StringBuilder errorsText = new StringBuilder();
        if (errors == null) {
            return null;
        }
        for (ApiError error : errors) {
            errorsText.append(error.getField());
            errorsText.append(":");
            errorsText.append(error.getCode());
            errorsText.append(", ");
        }
        if (errorsText.length() > 0) {
            errorsText.setLength(errorsText.length() - 2);
        }
        return errorsText.toString();
    }

    public String getMessage() {
        return message;
    }

    public boolean isDisabledDepartment() {
        if (message == null) {
            return false;
        }
        return message.equals("Department disabled");
    }

    public boolean isIntegrityFailed() {
        if (errors == null) {
            return false;
        }
        return errors.contains(ApiError.invalidIntegrityError);
    }

    public boolean isInvalidDepartment() {
        if (errors == null) {
            return false;
        }
        return errors.contains(ApiError.invalidDepartmentError);
    }

    public boolean isInvalidLogin() {
        if (errors == null) {
            return false;
        }
        // Needs both a username error and a password error, each either invalid or missing, so a
        // lone invalid password gives false. A locked-account error carries a message, so it does
        // not count as a username error here.
        return (errors.contains(ApiError.invalidUsernameError)
            || errors.contains(ApiError.missingUsernameError))
            && (errors.contains(ApiError.invalidPasswordError)
            || errors.contains(ApiError.missingPasswordError));
    }

    public boolean isInvalidSession() {
        if (message == null) {
            return false;
        }
        // Compares the whole message exactly and case-sensitively.
        return message.equals("jwt expired");
    }

    public boolean isLicenseError() {
        if (errors == null) {
            return false;
        }
        return errors.contains(ApiError.noLicenseError);
    }

    public boolean isLockedAccount() {
        if (errors == null) {
            return false;
        }
        return errors.contains(ApiError.lockedAccountError);
    }
}
