/*
 * Base for API clients: it builds one Retrofit instance over an OkHttp client and a Gson that uses
 * custom adapters and only @Expose fields, and subclasses get services from createService. Calls
 * run synchronously through executeWithRetry or executeOnce, which check connectivity and then
 * call execute. execute logs each attempt and returns the body on success. It maps 401, 403 and
 * 422 errors to specific exceptions, and retries statuses other than 400 and 404, unknown hosts
 * and timeouts with a cloned call after growing delays. Device details captured at construction
 * feed the headers that buildDeviceHeaders and buildAuthHeaders return.
 */
package com.norvatra.dragon.model.remoteStorage;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import app.dragon.helpers.IdGenerator;

import app.dragon.helpers.AppLogger;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.auth0.android.jwt.JWT;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.exceptions.DisabledDeviceSessionException;
import com.norvatra.dragon.exceptions.DragonRequestException;
import com.norvatra.dragon.exceptions.IntegrityValidationFailedException;
import com.norvatra.dragon.exceptions.InvalidDepartmentException;
import com.norvatra.dragon.exceptions.InvalidSessionException;
import com.norvatra.dragon.exceptions.LockedAccountException;
import com.norvatra.dragon.exceptions.NoInternetConnectionException;
import com.norvatra.dragon.exceptions.NoLicenseException;
import com.norvatra.dragon.exceptions.OfficeConnectionException;
import com.norvatra.dragon.exceptions.PermissionDeniedException;
import com.norvatra.dragon.model.localStorage.DeviceInfoSource;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.error.ApiErrorResponse;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.parser.CaptureTypeAdapter;
import com.norvatra.dragon.network.parser.FieldInstanceDataTypeAdapter;
import com.norvatra.dragon.network.parser.FieldInstanceTypeAdapter;
import com.norvatra.dragon.network.parser.IdTypeAdapter;
import com.norvatra.dragon.network.parser.ProviderTypeAdapter;
import com.norvatra.dragon.utils.GsonUtcDate;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

public abstract class RetrofitBase {
    /**
     * Used for tokens that isJwt rejects; JWTs get bearerTokenFormat instead.
     */
    private final String authTokenFormat = "token %s";
    private final String bearerTokenFormat = "Bearer %s";
    /**
     * execute numbers attempts from 0, so executeWithRetry may send a request up to four times, as
     * attempts 0 to 3.
     */
    private final int maxRetries = 3;
    private static final String TAG = RetrofitBase.class.getSimpleName();
    /**
     * Copied once in the constructor and sent unchanged by buildDeviceHeaders.
     */
    private String deviceOs;
    private String deviceHash;
    private String deviceModel;
    private String deviceSerial;
    private String deviceVersion;
    /**
     * May be null, in which case checkNetwork only logs a warning.
     */
    private ConnectivityManager connectivityManager;
    private Retrofit retrofit;

    public RetrofitBase(DeviceInfoSource deviceInfo, ConnectivityManager connectivityManager, String serverUrl) {
        deviceOs = deviceInfo.getOsVersion();
        deviceHash = deviceInfo.getDeviceId();
        deviceModel = deviceInfo.getModel();
        deviceSerial = deviceInfo.getSerialNumber();
        deviceVersion = deviceInfo.getAppVersion();
        this.connectivityManager = connectivityManager;
        retrofit = buildRetrofit(serverUrl);
    }

    /**
     * E.g. token abc123 gives "token abc123"; a null token throws InvalidSessionException instead.
     */
    private String buildSessionHeader(String token) {
        if (token == null) throw new InvalidSessionException();
        return String.format(authTokenFormat, token);
    }

    /**
     * Requires the token to parse as a JWT: a null token, or an Error raised while parsing,
     * becomes InvalidSessionException, and the header is built from JWT.toString().
     */
    private String buildBearerHeader(String token) {
        if (token == null) throw new InvalidSessionException();

        JWT jwtSessionToken;
        try {
            jwtSessionToken = new JWT(token);
        } catch(Error e) {
            throw new InvalidSessionException();
        }
        return String.format(bearerTokenFormat, jwtSessionToken.toString());
    }

    /**
     * The 5 second connect timeout keeps unreachable hosts short, while reads and writes allow 30
     * seconds; timeouts surface as SocketTimeoutException, which execute retries.
     */
    private OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * Extracts query parameters from the request URL for logging
     */
    private String extractQueryParams(Request request) {
        // Returns null for a URL without a query, and long queries go through truncate.
        String query = request.url().query();
        if (query == null || query.isEmpty()) {
            return null;
        }
        return truncate(query);
    }

    /**
     * Extracts the request body for logging purposes.
     * Truncates large bodies and summarizes image content.
     */
    private String extractRequestBody(Request request) {
        // Returns null when the request has no body; an IOException while reading returns a
        // bracketed message instead, so such a failure does not reach the caller.
        RequestBody body = request.body();
        if (body == null) {
            return null;
        }

        try {
            String contentTypeStr = null;
            if (body.contentType() != null) {
                contentTypeStr = body.contentType().toString();
            }
            long contentLength = body.contentLength();

            // For image content types, just log the size
            if (contentTypeStr != null && contentTypeStr.startsWith("image/")) {
                // contentLength is -1 when OkHttp does not know the size, and the image bytes are
                // not read into the log.
                return String.format("[Image: type=%s, size=%d bytes]", contentTypeStr, contentLength);
            }

            // For other content, read and truncate
            Buffer buffer = new Buffer();
            // Writing into a Buffer copies the body for logging, and the bytes are decoded as
            // UTF-8 whatever the content type says.
            body.writeTo(buffer);
            String bodyString = buffer.readUtf8();

            if (bodyString.isEmpty()) {
                return String.format("[Empty body: type=%s]", contentTypeStr);
            }

            return truncate(bodyString);
        } catch (IOException e) {
            return "[Unable to read request body: " + e.getMessage() + "]";
        }
    }

    /**
     * Retrofit requires serverUrl to end in a slash, and every service created from this instance
     * shares the same client and Gson.
     */
    private Retrofit buildRetrofit(String serverUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder
                .baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .client(buildHttpClient());
        return builder.build();
    }

    protected Gson buildGson() {
        Type arrayListOfFieldObjectType = new TypeToken<ArrayList<BaseField>>() {
        }.getType();
        Type arrayListOfValueObjectType = new TypeToken<ArrayList<BaseFieldData>>() {
        }.getType();
        Type providerObjectType = new TypeToken<Provider>() {
        }.getType();
        Type idObjectType = new TypeToken<Id>() {
        }.getType();
        Type captureObjectType = new TypeToken<Capture>() {
        }.getType();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(arrayListOfFieldObjectType, new FieldInstanceTypeAdapter());
        gsonBuilder.registerTypeAdapter(arrayListOfValueObjectType, new FieldInstanceDataTypeAdapter());
        gsonBuilder.registerTypeAdapter(providerObjectType, new ProviderTypeAdapter());
        gsonBuilder.registerTypeAdapter(idObjectType, new IdTypeAdapter());
        gsonBuilder.registerTypeAdapter(captureObjectType, new CaptureTypeAdapter());

        gsonBuilder.registerTypeAdapter(Date.class, new GsonUtcDate());

        // Fields without @Expose are skipped in both directions; parseErrorResponse uses a plain
        // Gson, so this rule does not apply to error bodies.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        return gsonBuilder.create();
    }

    /**
     * Returns whether a failed request may be retried; throws for known
     * authorization and validation errors.
     */
    private boolean handleFailure(Call call, Response httpResponse, ApiErrorResponse errorBody) {
        // The server's request id goes into any exception thrown. E.g. a 503 returns true, a 404
        // returns false, and a 401 or 403 always throws.
        String responseId = httpResponse.headers().get("x-request-id");
        int status = httpResponse.code();

        boolean shouldRetry;
        switch (status) {
            case 403:
            case 401:
                // Checks run in order and the first match wins, e.g. a 403 whose message is
                // exactly "Device disabled" throws DisabledDeviceSessionException even if it is
                // also a license error.
                if (errorBody.getMessage().equals("Device disabled"))
                    throw new DisabledDeviceSessionException(call, responseId);
                if (errorBody.isLicenseError())
                    throw new NoLicenseException(call, responseId);
                if (errorBody.getMessage().equals("Permission denied"))
                    throw new PermissionDeniedException(call, responseId);
                if (errorBody.isDisabledDepartment())
                    throw new InvalidDepartmentException(call, responseId);
                // Any other 401 or 403 throws a generic DragonRequestException carrying the status
                // and is never retried.
                throw new DragonRequestException(call, errorBody.getMessage(), responseId, httpResponse.code());
            // 422 errors are matched on flags in the error body; with none set, the message is
            // thrown as a DragonRequestException.
            case 422: {
                if (errorBody.isIntegrityFailed())
                    throw new IntegrityValidationFailedException(call, responseId);
                if (errorBody.isLockedAccount())
                    throw new LockedAccountException(call, responseId);
                if (errorBody.isInvalidDepartment())
                    throw new InvalidDepartmentException(call, responseId);
                if (errorBody.isInvalidSession())
                    throw new InvalidSessionException(call, responseId);
                throw new DragonRequestException(call, errorBody.getMessage(), responseId, httpResponse.code());
            }
            // 400 and 404 are not retried, so execute throws DragonRequestException; every other
            // status, 5xx included, is retryable.
            case 400:
            case 404:
                shouldRetry = false;
                break;
            default:
                shouldRetry = true;
                break;
        }

        return shouldRetry;
    }

    /**
     * Parses the error response body from the failed API response.
     * Attempts to deserialize into ApiErrorResponse, falling back to raw string on failure.
     */
    private ApiErrorResponse parseErrorResponse(Response httpResponse) {
        // Never returns null: a missing body, an unreadable body and a body without a parsed
        // message all fall back to fromRawMessage. string() consumes the body, so it is read only
        // once here.
        ResponseBody responseBody = httpResponse.errorBody();
        if (responseBody == null) {
            return ApiErrorResponse.fromRawMessage("Unknown error (empty response body)");
        }

        String raw;
        try {
            raw = responseBody.string();
        } catch (IOException e) {
            AppLogger.error(TAG, "ErrorBodyReadFailed", "error", e.getMessage(), "status", httpResponse.code());
            return ApiErrorResponse.fromRawMessage("Failed to read error body: " + e.getMessage());
        }

        // Attempt to deserialize into structured ApiErrorResponse
        try {
            // A plain Gson is used, so ApiErrorResponse fields are read without requiring @Expose;
            // a JSON object that lacks a message falls back to the raw text.
            Gson gson = new Gson();
            ApiErrorResponse parsed = gson.fromJson(raw, ApiErrorResponse.class);
            if (parsed != null && parsed.getMessage() != null) {
                return parsed;
            }
        } catch (Exception ignored) {
            // Deserialization failed; fall back to raw message
        }

        return ApiErrorResponse.fromRawMessage(raw);
    }

    /**
     * A Retrofit Call can run only once, so the retry executes a clone with the next attempt
     * number, and the recursion nests at most maxRetries deep.
     */
    private Object retryAfterDelay(Call call, int attempt) {
        // Sleep for 1, 2, and 3 seconds for attempt 1, 2, and 3, respectively
        try {
            // An interrupt ends the wait early, and the retry still runs.
            Thread.sleep((attempt + 1) * 1000);
        } catch (InterruptedException ignored) {
        }
        return execute(call.clone(), attempt + 1);
    }

    /**
     * Truncates a string to a maximum length with ellipsis
     */
    private String truncate(String value) {
        // E.g. a 2500-character body keeps its first 2000 characters, followed by "... (truncated,
        // total length: 2500)".
        final int maxLength = 2000;
        if (value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, maxLength) + "... (truncated, total length: " + value.length() + ")";
    }

    /**
     * Sends the call synchronously on the calling thread and returns the converted body of a 2xx
     * response. Each attempt logs a fresh frontend request id. rayId comes from the
     * x-ike-device-ray header that buildDeviceHeaders sets and is null if the call carries no such
     * header.
     */
    private Object execute(Call call, int attempt) {
        Request request = call.request();
        String deviceRid = request.header("x-ike-device-ray");
        String frontendRid = "fr" + IdGenerator.generate();
        long requestStartTime = System.currentTimeMillis();
        AppLogger.info(TAG, "RequestStart", "url", request.url().toString(), "method",
                request.method(), "requestId", frontendRid, "rayId", deviceRid);
        try {
            Response httpResponse = call.execute();
            String responseId = httpResponse.headers().get("x-request-id");
            if (httpResponse.isSuccessful()) {
                AppLogger.debug(TAG, "RequestDone", "duration",
                        System.currentTimeMillis() - requestStartTime, "url", request.url().toString(), "method",
                        request.method(), "requestId", frontendRid, "rayId", deviceRid, "responseId", responseId,
                        "status", httpResponse.code());
                return httpResponse.body();
            }

            // Parse the error response body for structured error handling
            ApiErrorResponse errorBody = parseErrorResponse(httpResponse);

            // Log the failure with appropriate severity based on HTTP status code
            String reason = errorBody.getMessage();
            int status = httpResponse.code();
            // E.g. a 404 maps to 40 and a 503 to 60; 30 covers non-success codes below 400.
            int severity = status < 400 ? 30 : status < 500 ? 40 : 60;
            AppLogger.log(severity, TAG, "RequestFailed", "reason", reason,
                    "reasonKeys", errorBody.getErrorsText(), "duration", System.currentTimeMillis() - requestStartTime, "url",
                    request.url().toString(), "method", request.method(), "requestId", frontendRid, "rayId", deviceRid, "responseId",
                    responseId, "status", status, "attempt", attempt, "requestBody", extractRequestBody(request),
                    "queryParams", extractQueryParams(request));

            // handleFailure runs on every attempt, so 401, 403 and 422 raise their own errors even
            // once retries have run out.
            boolean shouldRetry = this.handleFailure(call, httpResponse, errorBody) && attempt < maxRetries;
            if (shouldRetry) {
                AppLogger.info(TAG, "RequestRetry", "reason", reason,
                        "duration", System.currentTimeMillis() - requestStartTime, "url", request.url().toString(), "method",
                        request.method(), "requestId", frontendRid, "rayId", deviceRid, "responseId", responseId, "status",
                        status, "attempt", attempt);
                return retryAfterDelay(call, attempt);
            } else {
                // Include structured error info in the exception
                throw new DragonRequestException(call, errorBody.getMessage(), responseId, httpResponse.code());
            }

        } catch (UnknownHostException | SocketTimeoutException e) {
            // Unknown hosts and timeouts share the retry budget of HTTP failures; once the retries
            // are used up, the cause is wrapped in DragonRequestException.
            if (attempt < maxRetries) return retryAfterDelay(call, attempt);
            throw new DragonRequestException(call, e);
        } catch (ConnectException e) {
            // A refused connection is not retried.
            throw new OfficeConnectionException();
        } catch (IOException e) {
            // ConnectException and the timeout types are IOException subclasses, so their catches
            // must stay above this one, which wraps any other IOException without retrying.
            throw new DragonRequestException(call, e);
        }
    }

    /**
     * Returns a Retrofit proxy for the interface, which callers cast to serviceClass.
     */
    public Object createService(Class serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * With no ConnectivityManager the check is skipped; otherwise, when there is no connected
     * active network, it throws NoInternetConnectionException before execute runs.
     */
    public void checkNetwork() {
        if (connectivityManager == null) {
            AppLogger.warn(TAG, "ConnectivityManager is null, not " +
                    "checking for internet connection before attempting network operation");
            return;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (null == activeNetwork || !activeNetwork.isConnected()) {
            throw new NoInternetConnectionException();
        }
    }

    /**
     * Starts from a fresh set of device headers and adds Authorization: "a.b.c" takes the Bearer
     * path, "abc123" gives "token abc123", and null fails isJwt, so buildSessionHeader throws
     * InvalidSessionException.
     */
    Map buildAuthHeaders(String token) {
        Map headers = buildDeviceHeaders();
        if (isJwt(token)) {
            headers.put("Authorization", buildBearerHeader(token));
        } else {
            headers.put("Authorization", buildSessionHeader(token));
        }
        return headers;
    }

    /**
     * Each call adds a new ray id with an fx prefix, which execute reads back for logging.
     * deviceModel must be non-null, and the model orca sends the hash under a different header
     * name.
     */
    Map buildDeviceHeaders() {
        Map headers = new HashMap();

        headers.put("x-ike-device-os", deviceOs);

        if (deviceModel.equals("orca")) {
            headers.put("x-ike-device-config-hash", deviceHash);
        } else {
            headers.put("x-ike-device-h1", deviceHash);
        }
        headers.put("x-ike-device-model", deviceModel);
        headers.put("x-ike-device-serial", deviceSerial);
        headers.put("x-ike-device-version", deviceVersion);
        headers.put("x-ike-device-ray", "fx" + IdGenerator.generate());

        return headers;
    }

    /**
     * Checks shape only, not signature or content. split drops trailing empty strings, so "a.b."
     * gives two parts and fails, while "a..c" gives three and passes.
     */
    Boolean isJwt(String token) {
        if (token == null) return false;
        String parts[] = token.split("\\.");
        if (parts.length != 3) return false;

        return true;
    }

    String encodeBody(Object body) {
        Gson g = buildGson();
        String json = g.toJson(body);
        String encoded = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        return encoded;
    }

    /**
     * Throws NoInternetConnectionException when offline, and otherwise allows up to three retries.
     */
    Object executeWithRetry(Call call) {
        checkNetwork();
        return execute(call, 0);
    }

    // Starts at the retry limit, so a failed request is not retried.
    protected Object executeOnce(Call call) {
        // Connectivity is still checked first, and 401, 403 and 422 errors still map to their
        // specific exceptions.
        checkNetwork();
        return execute(call, maxRetries);
    }
}
