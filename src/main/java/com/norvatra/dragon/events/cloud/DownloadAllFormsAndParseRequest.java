/*
 * Bus request that refreshes the user's departments, then downloads every form of the resulting
 * current department and saves each one's serialized schema locally. Names from the query's
 * values, forms lacking ids and forms whose save throws all go into one failed-names list. That
 * list is the success payload, so a partial download still succeeds and lets the response warn
 * about skipped forms.
 */
package com.norvatra.dragon.events.cloud;

import org.greenrobot.eventbus.EventBus;

import app.dragon.helpers.AppLogger;

import com.google.gson.Gson;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.form.gson.schema.GSONParent;
import com.norvatra.dragon.form.parser.DragonGsonBuilder;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.QueryResult;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.fields.Form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAllFormsAndParseRequest extends AbstractFormRequest<List<String>> {
    private static final String TAG = "DownloadAllFormsAndParseRequest";

    /**
     * Falls back to a fixed label so null or empty names still count in the failure list.
     */
    private static String formName(Form form) {
        String name = form.getName();
        return name == null || name.isEmpty() ? "Unnamed form" : name;
    }
    private List<String> getFormsForCurrentDepartment(LocalStorage localStorage, RemoteStorage remoteStorage, String currentDeptId) {
        QueryResult allForms = remoteStorage.listForms(currentDeptId);
        // Seeds the failure list with the query's values, so they are reported alongside forms
        // skipped here.
        List<String> failedForms = new ArrayList<>(allForms.getValues());
        List<Form> savableForms = new ArrayList<>();
        for (Form form : (List<Form>) allForms.getItems()) {
            // Both ids are dereferenced later when saving and when building the map, so forms
            // missing either are skipped here.
            if (form.getRevision() != null && form.getRootFormId() != null) {
                savableForms.add(form);
            } else {
                String formName = formName(form);
                failedForms.add(formName);
                AppLogger.warn(TAG, "FormSkipped", "form", formName, "reason", "missing revision or rootFormId");
            }
        }

        // Metadata, when present, is saved as the department's map; otherwise a map is built only
        // if nothing failed so far, so a partial set never overwrites it. Example: one skipped
        // form leaves the stored map unchanged and logs a warning with count 1.
        Map<String, String> formDescriptors = allForms.getMetadata();
        if (formDescriptors != null) {
            localStorage.saveMap(currentDeptId, formDescriptors);
        } else if (failedForms.isEmpty()) {
            setFormPermissionsForDepartment(localStorage, savableForms, currentDeptId);
        } else {
            AppLogger.warn(TAG, "FormPermissionsNotUpdated", "department", currentDeptId, "missingForms", failedForms.size());
        }

        // Save failures are appended after the check above, so they never block the map.
        failedForms.addAll(saveFormSchemas(localStorage, savableForms));

        return failedForms;
    }

    /**
     * Serializes each form through GSONParent with the field Gson and stores it under its revision
     * web id with name, display version, root id and form id; a RuntimeException skips just that
     * form and records its name.
     */
    private List<String> saveFormSchemas(LocalStorage localStorage, List<Form> service) {
        Gson fieldGson = new DragonGsonBuilder().createFieldGson();
        List<String> failedForms = new ArrayList<>();
        for (Form form : service) {
            try {
                GSONParent parent = new GSONParent(form);
                localStorage.saveSetting(form.getRevision().getWebId(), fieldGson.toJson(parent), form.getName(), form.getDisplayVersion(), form.getRootFormId().getWebId(), form.getId());
            } catch (RuntimeException e) {
                String formName = formName(form);
                failedForms.add(formName);
                AppLogger.warn(TAG, "FormSaveSkipped", "form", formName, "reason", e.toString());
            }
        }
        return failedForms;
    }
    /**
     * Maps each form's revision web id to its root form web id and saves the map under the given
     * key, which the caller passes as the department id.
     */
    private void setFormPermissionsForDepartment(LocalStorage localStorage, List<Form> service, String currentUserId) {
        Map<String, String> permissions = new HashMap<>();
        for (Form form : service) {
            permissions.put(form.getRevision().getWebId(), form.getRootFormId().getWebId());
        }
        localStorage.saveMap(currentUserId, permissions);
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new DownloadAllFormsAndParseFailureResponse(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<String> failedForms) {
        return new DownloadAllFormsAndParseSuccessResponse(failedForms);
    }

    @Override
    protected List<String> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        String currentUsername = localStorage.getCurrentUsername();
        String currentDeptId = localStorage.getCurrentDepartmentId();

        // Runs first and may replace the stored department, so the forms are listed for the id
        // stored after it.
        updateDepartmentMembership(localStorage, remoteStorage, currentDeptId, currentUsername);

        return getFormsForCurrentDepartment(localStorage, remoteStorage, localStorage.getCurrentDepartmentId());
    }
}
