/*
 * Declares the HTTP endpoints of the backend as a Retrofit service interface, which
 * RetrofitRemoteStorage turns into a live client through createService and calls once per
 * operation. Each method returns an unexecuted Call, so nothing reaches the network until the
 * caller runs it. Every method takes a header map that carries whatever authorization, device and
 * department headers the caller built. Paths are relative to the server URL given to the base
 * class, except in the two download methods, whose @Url argument replaces the whole path.
 */
package com.norvatra.dragon.model.remoteStorage;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.JsonArray;
import com.norvatra.dragon.form.gson.productivityTracking.ProductivityTrackingWrapper;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.Job;
import com.norvatra.dragon.network.Name;
import com.norvatra.dragon.network.Version;
import com.norvatra.dragon.network.fields.Form;
import com.norvatra.dragon.network.response.FormSummaryResponse;
import com.norvatra.dragon.network.response.ProductivityTrackingEventResponse;
import com.norvatra.dragon.network.user.Auth0Credentials;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserProfile;
import com.norvatra.dragon.network.user.UserRole;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

/**
 * retrofit2 API interface.
 */
public interface DragonApi {

    /**
     * Both version checks read the same file and differ only in the fixed type query parameter.
     */
    @GET("version.json?type=gps")
    Call<Version> getGpsVersion(@HeaderMap Map<String, String> headers);

    @GET("version.json?type=field")
    Call<Version> getFieldVersion(@HeaderMap Map<String, String> headers);

    /**
     * The credentials are serialized into the JSON body of the POST, next to the passed headers.
     */
    @POST("authenticate")
    Call<User> authenticate(@HeaderMap Map<String, String> headers, @Body Auth0Credentials cred);

    @GET("my-role.json")
    Call<UserRole> getMyRole(@HeaderMap Map<String, String> headers);

    @GET("department.json")
    Call<List<Department>> listDepartments(@HeaderMap Map<String, String> headers);

    @GET("me.json")
    Call<UserProfile> getMyProfile(@HeaderMap Map<String, String> headers);

    /**
     * Shares the form.json path with listFormsJson; this variant filters by revision and lets Gson
     * map the reply straight to Form objects.
     */
    @GET("form.json")
    Call<List<Form>> listFormsByRevision(@HeaderMap Map<String, String> headers, @Query("revision") String revision);

    @GET("calibration/{calibrationId}.json")
    Call<Calibration> getCalibration(@HeaderMap Map<String, String> headers, @Path("calibrationId") String calibrationId);

    @GET("form/{formId}.json")
    Call<Form> getForm(@HeaderMap Map<String, String> headers, @Path("formId") String formId);

    @GET("job.json")
    Call<List<Job>> listJobs(@HeaderMap Map<String, String> headers, @Query("assignedTo") String assignedTo);

    @GET("capture.json")
    Call<List<Capture>> listCaptures(@HeaderMap Map<String, String> headers, @Query("uuid") String uuid, @Query("integrity") String integrity);

    @GET("collection.json")
    Call<List<Collection>> listCollections(@HeaderMap Map<String, String> headers, @Query("jobId") String jobId, @Query("assignedTo") String assignedTo);

    /**
     * Same endpoint as listCollections with an added hasCapture query parameter taken from the
     * boolean named dummy, which Retrofit writes as true or false.
     */
    @GET("collection.json")
    Call<List<Collection>> listCollectionsWithCaptures(@HeaderMap Map<String, String> headers, @Query("jobId") String jobId, @Query("assignedTo") String assignedTo, @Query("hasCapture") boolean dummy);

    /**
     * Returns the untyped JSON array so the caller can parse each form on its own and skip those
     * that fail.
     */
    @GET("form.json")
    Call<JsonArray> listFormsJson(@HeaderMap Map<String, String> headers);

    /**
     * Posts a JSON body to obtain form summaries, which the caller uses when the full form list
     * cannot be read.
     */
    @POST("ike/action/form-summary")
    Call<FormSummaryResponse> getFormSummaries(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @GET
    Call<ResponseBody> downloadFile(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<ResponseBody> downloadFileFromUrl(@HeaderMap Map<String, String> headers, @Url String url);

    @POST("collection.json")
    Call<Collection> createCollection(@HeaderMap Map<String, String> headers, @Body Collection collection);

    @POST("collection/{collectionId}.json")
    Call<Collection> updateCollection(@HeaderMap Map<String, String> headers, @Path("collectionId") String collectionId, @Body Collection collection);

    @POST("job.json")
    Call<Job> createJob(@HeaderMap Map<String, String> headers, @Body Name name);

    /**
     * The image bytes form the request body while every capture attribute travels as a query
     * parameter; a null metadata value is left out of the URL.
     */
    @POST("capture.jpeg")
    Call<Capture> uploadCapture(
            @HeaderMap Map<String, String> headers,
            @Query("uuid") String uuid,
            @Query("zoom") float zoom,
            @Query("type") Capture.Type type,
            @Query("collectedAt") String collectedAt,
            @Query("integrity") String integrity,
            @Query("metadata") String metadata,
            @Body RequestBody imageBytes
    );

    @POST("event.json")
    Call<ProductivityTrackingEventResponse> submitProductivityEvent(@HeaderMap Map<String, String> headers, @Body ProductivityTrackingWrapper events);

    @POST("calibration.json")
    Call<Calibration> saveCalibration(@HeaderMap Map<String, String> headers, @Body Calibration calibration);

    /**
     * Declares no body, so Retrofit sends an empty one; the JSON content type header is fixed here
     * and added alongside the passed map.
     */
    @Headers("Content-Type: application/json")
    @POST("logout")
    Call<Id> logout(@HeaderMap Map<String, String> headers);
}
