/*
 * Gson maps a JSON object whose "results" array holds form summaries onto this class. Callers read
 * the list through getResults, and each FormSummary exposes its id, revision and uuid, plus a
 * label that falls back from the display name to the plain name.
 */
package com.norvatra.dragon.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FormSummaryResponse {

    /**
     * Null when the JSON carries no "results" value.
     */
    @Expose
    @SerializedName("results")
    private List<FormSummary> results;

    public List<FormSummary> getResults() {
        // A null list yields a fresh empty list on each call and that list is not stored, so items
        // added to it are lost.
        return results == null ? new ArrayList<FormSummary>() : results;
    }

    public static class FormSummary {

        @Expose
        @SerializedName("objectId")
        private String objectId;

        @Expose
        @SerializedName("displayname")
        private String displayName;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("uuid")
        private String uuid;

        @Expose
        @SerializedName("revision")
        private String revision;

        public FormSummary() {}

        public FormSummary(String objectId, String displayName, String name) {
            // uuid and revision stay null with this constructor.
            this(objectId, displayName, name, null, null);
        }

        public FormSummary(String objectId, String displayName, String name, String uuid, String revision) {
            this.objectId = objectId;
            this.displayName = displayName;
            this.name = name;
            this.uuid = uuid;
            this.revision = revision;
        }

        public String getBestName() {
            // An empty displayName counts as missing: displayName "" with name "Pump 3" gives
            // "Pump 3", and both null gives null.
            return displayName != null && !displayName.isEmpty() ? displayName : name;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getRevision() {
            return revision;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
