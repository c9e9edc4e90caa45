/*
 * Models one field-level error from an API response: the field it concerns, a Code and an optional
 * message, all read from JSON by Gson. The static instances are reference errors that
 * ApiErrorResponse finds with List.contains. That lookup relies on the equals defined here, so
 * field, message and code must all match. Code maps each constant to its lower-case wire string,
 * both for Gson and for fromValue.
 */
package com.norvatra.dragon.network.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ApiError {

    private static final String ACCOUNT_LOCKED_MESSAGE = "Account locked";

    static final ApiError invalidUsernameError =
        new ApiError("username", Code.INVALID);
    static final ApiError missingUsernameError =
        new ApiError("username", Code.MISSING);
    /**
     * Differs from invalidUsernameError only by its message. An error with field "username", code
     * INVALID and no message equals invalidUsernameError; the same error with message "Account
     * locked" equals only this one.
     */
    static final ApiError lockedAccountError =
        new ApiError("username", ACCOUNT_LOCKED_MESSAGE, Code.INVALID);
    static final ApiError invalidPasswordError =
        new ApiError("password", Code.INVALID);
    static final ApiError missingPasswordError =
        new ApiError("password", Code.MISSING);

    static final ApiError invalidSessionError =
        new ApiError("token", Code.INVALID);
    static final ApiError missingSessionError =
        new ApiError("token", Code.MISSING);

    static final ApiError invalidIntegrityError =
        new ApiError("integrity", Code.INVALID);

    /**
     * A match needs the server's message to equal this text exactly; any difference in wording
     * fails the comparison.
     */
    static final ApiError noLicenseError =
        new ApiError("undefined", "You do no have a valid license to perform this action",
            Code.LICENSE_REQUIRED);

    static final ApiError invalidDepartmentError =
        new ApiError("departmentId", Code.INVALID);

    @Expose
    @SerializedName(value = "field")
    private String field;

    /**
     * The JSON key is "codes", but it maps to a single Code value.
     */
    @Expose
    @SerializedName(value = "codes")
    private Code code;

    @Expose
    @SerializedName(value = "message")
    private String message;

    public ApiError(String field, Code code) {
        this.field = field;
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ApiError)) {
            return false;
        }
        ApiError other = (ApiError) o;
        // Objects.equals treats two null messages as equal, so constants built without a message
        // match only errors whose message is null.
        return Objects.equals(this.field, other.field) &&
            Objects.equals(this.message, other.message) &&
            this.code == other.code;
    }

    public Code getCode() {
        return code;
    }

    public String getField() {
        return field;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public void setField(String field) {
        this.field = field;
    }

    public ApiError(String field, String message, Code code) {
        this.field = field;
        this.message = message;
        this.code = code;
    }

    public enum Code {
        @SerializedName("missing")
        MISSING("missing"),
        @SerializedName("missing_field")
        MISSING_FIELD("missing_field"),
        @SerializedName("invalid")
        INVALID("invalid"),
        @SerializedName("already_exists")
        ALREADY_EXISTS("already_exists"),
        @SerializedName("custom")
        CUSTOM("custom"),
        @SerializedName("license_required")
        LICENSE_REQUIRED("license_required");

        private static final Map<String, Code> CONSTANTS = new HashMap<String, Code>();

        static {
            // Runs after CONSTANTS is created because static initializers execute in textual
            // order; it indexes each constant by its wire value.
            for (Code c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private final String value;

        Code(String value) {
            this.value = value;
        }

        /**
         * Throws IllegalArgumentException for any string that is not a wire value, including null,
         * since the map holds no null key.
         */
        public static Code fromValue(String value) {
            Code constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

        /**
         * Returns the wire value, so getErrorsText prints "invalid" rather than "INVALID".
         */
        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }
    }
}
