/*
 * Unchecked exception describing a failed HTTP request made through a Retrofit Call. Every
 * constructor funnels into the five-argument one, which stores the message, response id, status
 * code and cause. That constructor also copies the request's path, method and two headers when a
 * call is given. getErrorCode appends the ray header to a code supplied by the caller, and
 * toLogObject exposes the request details as key/value pairs for logging.
 */
package com.norvatra.dragon.exceptions;

import app.logging3.Loggable;

import retrofit2.Call;

public class DragonRequestException extends DragonException implements Loggable {

    /**
     * Status stored by every constructor that is not given an explicit status code.
     */
    public static final int NO_STATUS_CODE = -1;
    private final String method;

    private final String responseId;
    private final String rayId;
    private final String departmentId;
    private final String path;
    private final int statusCode;
    private final Exception exception;

    public <T> DragonRequestException(Call<T> call, String message, String responseId) {
        this(message, call, responseId, null);
    }

    public <T> DragonRequestException(Call<T> call, String message, String responseId, int statusCode) {
        this(message, call, responseId, null, statusCode);
    }

    /**
     * e must not be null, because its message becomes this exception's message; no response id is
     * recorded.
     */
    public <T> DragonRequestException(Call<T> call, Exception e) {
        this(e.getMessage(), call, null, e);
    }

    public <T> DragonRequestException(String message, Call<T> call, String responseId, Exception e) {
        this(message, call, responseId, e, NO_STATUS_CODE);
    }

    public DragonRequestException(String message) {
        this(message, null, null, null);
    }

    public <T> DragonRequestException(String message, Call<T> call, String responseId, Exception e, int statusCode) {
        super(message);
        this.exception = e;
        this.responseId = responseId;
        this.statusCode = statusCode;

        // The path is the URL's encoded path; each header value is null when that header is absent
        // from the request.
        if (call != null) {
            path = call.request().url().encodedPath();
            method = call.request().method();
            rayId = call.request().header("x-ike-device-ray");
            departmentId = call.request().header("x-ike-department-id");
        }
        else {
            path = null;
            method = null;
            rayId = null;
            departmentId = null;
        }
    }

    /**
     * get error code with extra information like ray id
     *
     * @param errorCode default code
     * @return final error code with extra information appended
     */
    public String getErrorCode(final String errorCode) {
        // Example: code "E42" with ray "abc" gives "E42-abc"; a null or empty ray returns "E42"
        // unchanged.
        final StringBuilder resultErrorCode = new StringBuilder(errorCode);
        if (rayId != null && !rayId.isEmpty()) {
            resultErrorCode.append("-").append(rayId);
        }

        return resultErrorCode.toString();
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Object[] toLogObject() {
        // Alternating names and values, five pairs in all; every value is null when the exception
        // was built without a call.
        return new Object[]{
                "method", method,
                "path", path,
                "responseId", responseId,
                "rayId", rayId,
                "departmentId", departmentId
        };
    }
}
