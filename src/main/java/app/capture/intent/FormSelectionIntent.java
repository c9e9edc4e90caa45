/*
 * Opens FormActivity with the selected job, form, collection and job name, and optionally a form
 * instance id and form id. The longer constructor delegates to the shorter one first, then adds
 * the two extra ids. Each static getter returns null both for a null intent and for a missing key,
 * so callers can pass an intent that may be absent.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.ui.FormActivity;

public class FormSelectionIntent extends Intent {
    public FormSelectionIntent(Context packageContext, String jobUuid, String formUuid, String collectionUuid,
                               String jobName) {
        super(packageContext, FormActivity.class);
        putExtra("SELECTED_JOB_UUID", jobUuid);
        putExtra("SELECTED_FORM_UUID", formUuid);
        putExtra("SELECTED_COLLECTION_UUID", collectionUuid);
        putExtra("SELECTED_JOB_NAME", jobName);
    }

    public FormSelectionIntent(Context packageContext, String jobUuid, String formUuid, String collectionUuid,
                               String formInstanceId, String formId, String jobName) {
        // Chaining keeps the four shared keys written in one place; the two added keys are absent
        // on intents made by the shorter constructor.
        this(packageContext, jobUuid, formUuid, collectionUuid, jobName);
        putExtra("SELECTED_FORM_INSTANCE_ID", formInstanceId);
        putExtra("SELECTED_FORM_ID", formId);
    }

    public static String getCollectionUuid(Intent intent) {
        // Same null guard in each getter: getCollectionUuid(null) returns null rather than
        // throwing.
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("SELECTED_COLLECTION_UUID");
        }
    }

    /**
     * Only set by the longer constructor; null otherwise.
     */
    public static String getFormId(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("SELECTED_FORM_ID");
        }
    }

    public static String getFormInstanceId(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("SELECTED_FORM_INSTANCE_ID");
        }
    }

    public static String getJobName(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("SELECTED_JOB_NAME");
        }
    }

    public static String getFormUuid(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("SELECTED_FORM_UUID");
        }
    }

    public static String getJobUuid(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("SELECTED_JOB_UUID");
        }
    }
}
