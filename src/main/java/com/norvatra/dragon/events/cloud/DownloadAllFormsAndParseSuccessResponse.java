/*
 * Success response for the form download carrying the names of failed forms, plus title and
 * message text for warning about a partial download.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadAllFormsAndParseSuccessResponse extends AndroidAbstractSuccessBusResponse {
    private static final String PARTIAL_DOWNLOAD_TITLE = "Some Forms Unavailable";
    private static final String SINGLE_FORM_MESSAGE = "Couldn't download 1 form. All other forms loaded normally.";
    private static final String MULTIPLE_FORMS_MESSAGE = "Couldn't download %d forms. All other forms loaded normally.";

    private final List<String> failedFormNames;

    public DownloadAllFormsAndParseSuccessResponse(List<String> failedFormNames) {
        // Null becomes an empty list, so hasFailedForms and the message never see a null list.
        this.failedFormNames = failedFormNames == null ? new ArrayList<>() : failedFormNames;
    }

    public List<String> getFailedFormNames() {
        return failedFormNames;
    }

    public boolean hasFailedForms() {
        return !failedFormNames.isEmpty();
    }

    public String getFailedFormsTitle() {
        return PARTIAL_DOWNLOAD_TITLE;
    }

    /**
     * Returns null with no failures, fixed singular text for one, and otherwise the count
     * formatted with US locale; three names give Couldn't download 3 forms.
     */
    public String getFailedFormsMessage() {
        if (failedFormNames.isEmpty()) {
            return null;
        }
        if (failedFormNames.size() == 1) {
            return SINGLE_FORM_MESSAGE;
        }
        return String.format(Locale.US, MULTIPLE_FORMS_MESSAGE, failedFormNames.size());
    }
}
