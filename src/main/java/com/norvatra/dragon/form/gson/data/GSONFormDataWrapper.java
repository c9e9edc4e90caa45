package com.norvatra.dragon.form.gson.data;

/**
 * Wrapper holding a serialized form data record and its metadata.
 */
public class GSONFormDataWrapper {
    /**
     * Fields are package-private with no modifier, so GSON and classes in the package can write
     * them directly.
     */
    String uuid; //uid of record
    String displayName; //display name from form
    double latitude; //latitude from form
    double longitude; //longitude from form
    String formUuid; //uid from form definition
    String jobUuid;
    String json; //serialized form data
    /**
     * createdAt, modifiedAt and uploadedAt have no setters, so they are fixed at construction.
     */
    long createdAt; //time that the form data record was created
    long modifiedAt; //time that the form data record was last modified
    long uploadedAt; //time that the form was uploaded
    /**
     * Whether this record is a copy; this is the one flag that can change after construction.
     */
    boolean copy;

    public GSONFormDataWrapper(String uuid, String displayName, double latitude, double longitude,
                               String formUuid, String jobUuid, String json, long createdAt,
                               long modifiedAt, long uploadedAt, boolean copy) {
        super();
        this.uuid = uuid;
        this.displayName = displayName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.formUuid = formUuid;
        this.jobUuid = jobUuid;
        this.json = json;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.uploadedAt = uploadedAt;
        this.copy = copy;
    }
    public long getCreatedAt() {
        return createdAt;
    }
    public String getDisplayName() {
        return displayName;
    }
    public String getFormUuid() {
        return formUuid;
    }

    public String getJobUuid() {
        return jobUuid;
    }

    public String getJson() {
        return json;
    }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public long getModifiedAt() {
        return modifiedAt;
    }
    public long getUploadedAt() {
        return uploadedAt;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isCopy() {
        return copy;
    }

    public void setCopy(boolean copy) {
        this.copy = copy;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFormUuid(String formUuid) {
        this.formUuid = formUuid;
    }

    public void setJobUuid(String jobUuid) {
        this.jobUuid = jobUuid;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
