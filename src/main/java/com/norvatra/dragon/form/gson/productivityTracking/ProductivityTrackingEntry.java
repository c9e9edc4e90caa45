/*
 * Records one user action on a form field, tied to a collection id and carrying values, location
 * and optional device details, for export through Gson. username and timestamp lack @Expose, so a
 * Gson instance built to require that annotation leaves them out, and recordedAt carries the time
 * instead. The device is attached after construction, and the web id can be set later on the
 * collection id.
 */
package com.norvatra.dragon.form.gson.productivityTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.network.Id;

import java.util.Date;
import java.util.List;

public class ProductivityTrackingEntry {

    private String username;
    @SerializedName("collectionId")
    @Expose
    private Id collectionUuid;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("field")
    @Expose
    private String field;
    @SerializedName("form")
    @Expose
    private String form;
    @SerializedName("provider")
    @Expose
    private String provider;
    /**
     * Milliseconds since the epoch, as Date(long) expects; recordedAt is derived from it once, in
     * the constructor.
     */
    private long timestamp;
    @SerializedName("recordedAt")
    @Expose
    private final Date recordedAt;
    @SerializedName("value")
    @Expose
    private List<String> value;
    @SerializedName("device")
    @Expose
    private DeviceTrackingEvent device;
    @SerializedName("location")
    @Expose
    private LocationTrackingEvent location;


    public ProductivityTrackingEntry(String uuid, String type, String action, String field, String form, String provider, long timestamp, List<String> value, String username, LocationTrackingEvent location) {
        // The collection id starts with a null web id, which setWebId fills in later on this same
        // Id object.
        this.collectionUuid = new Id(uuid, null);
        this.type = type;
        this.action = action;
        this.field = field;
        this.form = form;
        this.provider = provider;
        this.timestamp = timestamp;
        // Fixed here and final, with no setter for timestamp, so the two always describe the same
        // instant; e.g. timestamp 0 gives the epoch.
        this.recordedAt = new Date(timestamp);
        this.value = value;
        this.username = username;
        this.location = location;
    }

    public String getAction() {
        return action;
    }

    public String getCollectionUuid() {
        // Returns the uuid held inside the Id, not the Id object itself.
        return collectionUuid.getUuid();
    }

    public String getField() {
        return field;
    }

    public String getForm() {
        return form;
    }

    public LocationTrackingEvent getLocation() {
        return location;
    }

    public String getProvider() {
        return provider;
    }

    public Date getRecordedAt() {
        return recordedAt;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public List<String> getValue() {
        return value;
    }

    public void setDeviceInfo(DeviceTrackingEvent device) {
        this.device = device;
    }

    public void setWebId(String webId) {
        // Changes the Id in place; collectionUuid cannot be null here, because the constructor
        // always creates it.
        collectionUuid.setWebId(webId);
    }
}
