/*
 * Carries a job, form and collection UUID as extras with no target component, because it uses
 * Intent's no-argument constructor; each getter reads one UUID back and returns null when it is
 * absent.
 */
package app.capture.intent;

import android.content.Intent;

public class JobFormCollectionIntent extends Intent {
    public JobFormCollectionIntent(String jobUuid, String formUuid, String collectionUuid) {
        putExtra("JOB_UUID", jobUuid);
        putExtra("FORM_UUID", formUuid);
        putExtra("COLLECTION_UUID", collectionUuid);
    }

    public static String getCollectionUuid(Intent intent) {
        return intent.getStringExtra("COLLECTION_UUID");
    }

    public static String getFormUuid(Intent intent) {
        return intent.getStringExtra("FORM_UUID");
    }

    public static String getJobUuid(Intent intent) {
        return intent.getStringExtra("JOB_UUID");
    }
}
