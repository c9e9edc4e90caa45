/*
 * Implements RemoteStorage on top of the Retrofit DragonApi client, turning each call into one
 * request through the base class's executeOnce and casting the result. Almost every request starts
 * from baseParams, which prefers the live session token over the stored one, and department-scoped
 * calls add the department header to that map. Listing forms is the one involved path: the full
 * list is parsed form by form, and on a non-fatal request error the code falls back to fetching
 * summaries and then each form in parallel. Forms that fail along either path are collected as
 * skipped names instead of failing the whole operation.
 */
package com.norvatra.dragon.model.remoteStorage;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.dragon.helpers.AppLogger;

import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.norvatra.dragon.exceptions.DisabledDeviceSessionException;
import com.norvatra.dragon.exceptions.DragonException;
import com.norvatra.dragon.exceptions.DragonRequestException;
import com.norvatra.dragon.exceptions.InvalidDepartmentException;
import com.norvatra.dragon.exceptions.InvalidSessionException;
import com.norvatra.dragon.exceptions.LockedAccountException;
import com.norvatra.dragon.exceptions.NoLicenseException;
import com.norvatra.dragon.exceptions.PermissionDeniedException;
import com.norvatra.dragon.form.gson.productivityTracking.ProductivityTrackingWrapper;
import com.norvatra.dragon.model.localStorage.DeviceInfoSource;
import com.norvatra.dragon.model.localStorage.UserStorage;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Collection;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import retrofit2.Call;

import session.SessionProvider;

/**
 * retrofit2 implementation for the remote storage.
 */
public class RetrofitRemoteStorage extends RetrofitBase implements RemoteStorage {
    /**
     * Header through which each department-scoped request names its department.
     */
    private static final String DEPARTMENT_ID = "x-ike-department-id";
    private static final String BEST_NAME_KEY = "name";
    private static final String BEST_ID_KEY = "id";
    private static final String UNKNOWN_FORM_NAME = "Unnamed form";
    /**
     * Pool size for the per-form downloads in fallbackFormList; at most this many form requests
     * run at once.
     */
    private static final int FALLBACK_THREADS = 4;
    private final String tag = RetrofitRemoteStorage.class.getSimpleName();
    private UserStorage preferences;
    private SessionProvider sessionProvider;

    private DragonApi api;

    public RetrofitRemoteStorage(DeviceInfoSource deviceInfoSource, UserStorage preferences, ConnectivityManager connectivityManager, SessionProvider sessionProvider) {
        super(deviceInfoSource, connectivityManager, sessionProvider.getServerUrl());
        this.preferences = preferences;
        this.sessionProvider = sessionProvider;
        // Built once here against the server URL handed to the base constructor; every method
        // reuses this client.
        api = (DragonApi) createService(DragonApi.class); //Build service
    }

    /**
     * Decides which request errors must abort form listing instead of being skipped: HTTP 401 or
     * 403, or any of the listed session, license, permission, department or account exception
     * types whatever their status. For example a plain DragonRequestException with status 404 is
     * not fatal, so that form is skipped, while an InvalidSessionException always ends the
     * operation.
     */
    private static boolean isFatal(DragonRequestException e) {
        int status = e.getStatusCode();
        return status == 401
                || status == 403
                || e instanceof InvalidSessionException
                || e instanceof DisabledDeviceSessionException
                || e instanceof NoLicenseException
                || e instanceof PermissionDeniedException
                || e instanceof InvalidDepartmentException
                || e instanceof LockedAccountException;
    }

    private Form getFormResult(Future<Form> future) {
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new DragonException("Interrupted downloading forms");
        } catch (ExecutionException e) {
            // Unwraps the task's DragonException so an error raised inside fetchFormSafely reaches
            // the caller with its original type and status.
            if (e.getCause() instanceof DragonException) {
                throw (DragonException) e.getCause();
            }
            throw new DragonException("Failed downloading forms: " + e.getMessage());
        }
    }

    /**
     * Picks a label for a form whose JSON could not be parsed: the name field if it is a
     * primitive, else the id field, else the placeholder. Any runtime error, such as the element
     * not being an object, also yields the placeholder.
     */
    private String getFormName(JsonElement raw) {
        try {
            JsonObject obj = raw.getAsJsonObject();
            for (String key : new String[]{BEST_NAME_KEY, BEST_ID_KEY}) {
                JsonElement el = obj.get(key);
                if (el != null && el.isJsonPrimitive()) return el.getAsString();
            }
        } catch (RuntimeException ignored) {}
        return UNKNOWN_FORM_NAME;
    }

    /**
     * Returns null on a non-fatal request error so the caller counts that form as skipped, while
     * fatal errors propagate. Unlike the other requests here it goes through executeWithRetry.
     */
    private Form fetchFormSafely(final Map headers, final FormSummaryResponse.FormSummary form) {
        final Call<Form> call = api.getForm(headers, form.getObjectId());
        try {
            return (Form) executeWithRetry(call);
        } catch (DragonRequestException e) {
            if (isFatal(e)) throw e;
            AppLogger.warn(tag, "FormSkipped", "form", form.getObjectId(), "status", e.getStatusCode(), "reason", e.getMessage());
            return null;
        }
    }

    /**
     * Uses the current session token when available and falls back to the stored one.
     *
     * @return authorization headers for API requests
     */
    private Map baseParams() {
        String currentToken = sessionProvider.getToken();
        if (currentToken != null) return buildAuthHeaders(currentToken);
        return buildAuthHeaders(preferences.getSessionToken());
    }

    private List fetchFormSummaries(Map headers) {
        // The summary endpoint is a POST, so an empty JSON object is sent as its body.
        RequestBody emptyBody = RequestBody.create(MediaType.get("application/json"), "{}");
        FormSummaryResponse resp = (FormSummaryResponse) executeOnce(api.getFormSummaries(headers, emptyBody));
        // A null response counts as no summaries, which leaves the fallback with empty lists.
        return resp == null ? new ArrayList<FormSummaryResponse.FormSummary>() : resp.getResults();
    }

    private String formDisplayName(FormSummaryResponse.FormSummary form) {
        String name = form.getBestName();
        // A missing or empty best name falls back to the placeholder.
        return name == null || name.isEmpty() ? UNKNOWN_FORM_NAME : name;
    }

    /**
     * Parses each form on its own so one unsupported record does not fail the entire list.
     *
     * @param rawForms form list as returned by the server
     * @return successfully parsed forms plus skipped form names
     */
    private QueryResult parseForms(JsonArray rawForms) {
        List<Form> forms = new ArrayList<>();
        List<String> skippedFormNames = new ArrayList<>();
        // A null array yields an empty result rather than an error.
        if (rawForms == null) return new QueryResult(forms, skippedFormNames);

        // One Gson instance from the base class is reused for every element.
        Gson strictGson = buildGson();
        for (JsonElement raw : rawForms) {
            try {
                Form form = strictGson.fromJson(raw, Form.class);
                // Gson returns null for a JSON null element; throwing here sends that element down
                // the same skip path as a parse failure.
                if (form == null) throw new IllegalStateException("Form parsed to null");
                forms.add(form);
            } catch (RuntimeException e) {
                String skippedFormName = getFormName(raw);
                skippedFormNames.add(skippedFormName);
                AppLogger.warn(tag, "FormParseSkipped", "form", skippedFormName, "reason", e.toString());
            }
        }

        return new QueryResult(forms, skippedFormNames);
    }

    /**
     * Maps revision to uuid for summaries that have both; when two summaries share a revision the
     * later one wins.
     */
    private Map buildRevisionMap(List<FormSummaryResponse.FormSummary> summaries) {
        Map<String, String> map = new java.util.HashMap<>();
        for (FormSummaryResponse.FormSummary form : summaries) {
            if (form.getRevision() != null && form.getUuid() != null) {
                map.put(form.getRevision(), form.getUuid());
            }
        }
        return map;
    }

    // Downloads the forms one by one, skipping the ones that fail without a fatal error.
    private QueryResult fallbackFormList(Map headers, String departmentId) {
        List<FormSummaryResponse.FormSummary> summaries = fetchFormSummaries(headers);
        List<Form> forms = new ArrayList<>();
        List<String> skippedFormNames = new ArrayList<>();
        ExecutorService executor = Executors.newFixedThreadPool(FALLBACK_THREADS);
        try {
            List<Future<Form>> futures = new ArrayList<>(summaries.size());
            for (final FormSummaryResponse.FormSummary form : summaries) {
                futures.add(executor.submit(new Callable<Form>() {
                    @Override
                    public Form call() {
                        // Every task reads the same headers map, which already holds the
                        // department header set by listForms.
                        return fetchFormSafely(headers, form);
                    }
                }));
            }
            // Results are read in submission order, so index i pairs each future with
            // summaries.get(i) for its display name. For summaries A, B and C where B's request
            // hits a non-fatal error, forms becomes A and C and skipped holds B's name. A fatal
            // error rethrown by getFormResult leaves the loop at once.
            for (int i = 0; i < futures.size(); i++) {
                Form parsed = getFormResult(futures.get(i));
                if (parsed == null) skippedFormNames.add(formDisplayName(summaries.get(i)));
                else forms.add(parsed);
            }
        } finally {
            // Running in finally, shutdownNow also fires when a fatal error escapes, interrupting
            // downloads still in progress.
            executor.shutdownNow();
        }
        AppLogger.warn(tag, "FormListFallbackEnd",
                "department", departmentId, "downloaded", forms.size(), "skipped", skippedFormNames.size());
        // Unlike parseForms, this result also carries the revision map built from the summaries.
        return new QueryResult(forms, skippedFormNames, buildRevisionMap(summaries));
    }

    @Override
    public void getValues() {
        // Sends the logout request; an InvalidSessionException is logged and swallowed, while any
        // other error propagates.
        try {
            Map headers = baseParams();
            executeOnce(api.logout(headers));
        } catch (InvalidSessionException e) {
            AppLogger.warn(tag, "Logout: Logging the user out with an invalid session");
        }
    }

    @Override
    public Form getFormByRevision(String departmentId, String revision) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        List<Form> responses = (List<Form>) executeOnce(api.listFormsByRevision(headers, revision));
        // Only the first match is returned, or null when the server returns an empty list.
        return responses.isEmpty() ? null : responses.get(0);
    }

    @Override
    public UserProfile getItems() {
        Map headers = baseParams();
        return (UserProfile) executeOnce(api.getMyProfile(headers));
    }

    @Override
    public Capture getCapture(String departmentId, String uuid, String integrity) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        // The lookup by uuid and integrity returns a list; the first entry is returned, or null
        // when it is empty.
        List<Capture> captures = (List<Capture>) executeOnce(api.listCaptures(headers, uuid, integrity));
        return captures.isEmpty() ? null : captures.get(0);
    }

    @Override
    public QueryResult listForms(String departmentId) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        try {
            // The whole list is fetched as raw JSON so parseForms can skip individual bad forms.
            return parseForms((JsonArray) executeOnce(api.listFormsJson(headers)));
        } catch (DragonRequestException e) {
            // Fatal errors end the listing; any other request error switches to the per-form
            // fallback, reusing the headers that already carry the department id.
            if (isFatal(e)) throw e;
            AppLogger.warn(tag, "FormListFallbackStart", "department", departmentId, "reason", e.getMessage());
            return fallbackFormList(headers, departmentId);
        }
    }

    // Creates a new job
    @Override
    public Job createJob(String departmentId, String jobName) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        return (Job) executeOnce(api.createJob(headers, new Name(jobName)));
    }

    @Override
    public List listCollections(String departmentId, String jobId, String assignedTo, boolean force) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        // When force is true the hasCapture parameter is not sent; otherwise the request adds
        // hasCapture=false.
        return force ? (List) executeOnce(api.listCollections(headers, jobId, assignedTo)) :
                (List) executeOnce(api.listCollectionsWithCaptures(headers, jobId, assignedTo, false));
    }

    @Override
    public User authenticate(String email, String password) {
        // Builds the authorization headers from the password argument rather than from baseParams,
        // and also sends email and password in the body.
        Map headers = buildAuthHeaders((String)password);
        return (User) executeOnce(api.authenticate(headers, new Auth0Credentials(email, password)));
    }

    @Override
    public UserRole getRole(String department) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, department);
        return (UserRole) executeOnce(api.getMyRole(headers));
    }

    @Override
    public void disconnect() {
        // Only delegates to the base class's checkNetwork; no request is made here.
        checkNetwork();
    }

    @Override
    public Version getGpsVersion() {
        Map headers = baseParams();
        return (Version) executeOnce(api.getGpsVersion(headers));
    }

    @Override
    public Form getFormById(String departmentId, String formId) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        return (Form) executeOnce(api.getForm(headers, formId));
    }

    @Override
    public Collection saveCollection(String departmentId, Collection collection) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        // A null web id selects creation; otherwise the record at that web id is updated.
        Call<Collection> call = (collection.getWebId() == null) ?
                api.createCollection(headers, collection) :
                api.updateCollection(headers, collection.getWebId(), collection);
        return (Collection) executeOnce(call);
    }

    @Override
    public List listJobs(String departmentId, String assignedTo) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        return (List) executeOnce(api.listJobs(headers, assignedTo));
    }

    @Override
    public List listDepartments() {
        Map headers = baseParams();
        return (List) executeOnce(api.listDepartments(headers));
    }

    @Override
    public ResponseBody downloadFile(String url) {
        // Uses device headers only, with neither the session token nor a department header.
        return (ResponseBody) executeOnce(api.downloadFile(buildDeviceHeaders(), url));
    }

    @Override
    public Capture uploadCapture(String departmentId, Capture capture, byte[] imageBytes) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        RequestBody body = RequestBody.create(MediaType.get("image/jpeg"), imageBytes);
        // Metadata, the capture encoded through encodeBody, is sent only for TRUESIZE captures;
        // for other types it stays null and Retrofit omits that query parameter.
        String metaData = capture.getType() == Capture.Type.TRUESIZE ? encodeBody(capture) : null;
        // collectedAt is sent as an ISO 8601 string that includes milliseconds.
        return (Capture) executeOnce(api.uploadCapture(headers, capture.getUuid(), capture.getZoom(), capture.getType(), ISO8601Utils.format(capture.getCollectedAt(), true), capture.getIntegrity(), metaData,body));
    }

    @Override
    public boolean submitProductivityEvent(String departmentId, ProductivityTrackingWrapper productivityWrapper){
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        ProductivityTrackingEventResponse response = (ProductivityTrackingEventResponse) executeOnce(api.submitProductivityEvent(headers, productivityWrapper));
        // Succeeds only when the server's reported count equals the number of entries sent; for 10
        // entries and a count of 9 it returns false.
        return response.getCount() == productivityWrapper.getEntryCount();
    }

    @Override
    public Calibration saveCalibration(String departmentId, Calibration calibration) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        return (Calibration) executeOnce(api.saveCalibration(headers, calibration));
    }

    @Override
    public byte[] downloadCapture(String departmentId, String url) {
        Map headers = baseParams();
        headers.put(DEPARTMENT_ID, departmentId);
        try {
            // Reading the body into memory can throw IOException, which is wrapped in a
            // DragonException that names the URL.
            return ((ResponseBody) executeOnce(api.downloadFileFromUrl(headers, url))).bytes();
        } catch (java.io.IOException e) {
            throw new DragonException("Failed downloading " + url + ": " + e.getMessage());
        }
    }

    @Override
    public Calibration getCalibration(String departmentId, String webId) {
         Map headers = baseParams();
         headers.put(DEPARTMENT_ID, departmentId);
        return (Calibration) executeOnce(api.getCalibration(headers, webId));
    }

    @Override
    public Version getFieldVersion() {
        // With a stored user the request carries authorization headers; otherwise it carries only
        // device headers.
        return (Version) executeOnce(preferences.hasUser() ? api.getFieldVersion(baseParams()) : api.getFieldVersion(buildDeviceHeaders()));
    }
}
