/*
 * Defines the operations the app needs from the remote backend in plain Java types, with no
 * Retrofit or HTTP detail, so callers depend only on this contract; RetrofitRemoteStorage is the
 * implementation shown. Most operations take a department id that scopes the request.
 */
package com.norvatra.dragon.model.remoteStorage;

import okhttp3.ResponseBody;

import com.norvatra.dragon.form.gson.productivityTracking.ProductivityTrackingWrapper;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Job;
import com.norvatra.dragon.network.Version;
import com.norvatra.dragon.network.fields.Form;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserProfile;
import com.norvatra.dragon.network.user.UserRole;

import java.util.List;

public interface RemoteStorage {

    Version getGpsVersion();

    Version getFieldVersion();

    User authenticate(String email, String password);

    void getValues();

    UserRole getRole(String departmentId);

    UserProfile getItems();

    List listDepartments();

    Form getFormByRevision(String departmentId, String revision);

    Form getFormById(String departmentId, String formId);

    Calibration getCalibration(String departmentId, String calibrationId);

    /**
     * Returns both the parsed forms and the names of forms that could not be used, rather than
     * failing the whole list.
     */
    QueryResult listForms(String departmentId);

    List listJobs(String departmentId, String assignedTo);

    List listCollections(String departmentId, String jobId, String assignedTo, boolean hasCapture);

    Capture getCapture(String departmentId, String uuid, String integrity);

    /**
     * Creates or updates depending on whether the collection already carries a web id.
     */
    Collection saveCollection(String departmentId, Collection collection);

    Job createJob(String departmentId, String name);

    Capture uploadCapture(String departmentId, Capture capture, byte[] imageData);

    byte[] downloadCapture(String departmentId, String url);

    ResponseBody downloadFile(String url);

    Calibration saveCalibration(String departmentId, Calibration calibration);

    /**
     * True signals that the server acknowledged every submitted entry.
     */
    boolean submitProductivityEvent(String departmentId, ProductivityTrackingWrapper pt);

    void disconnect();

}
