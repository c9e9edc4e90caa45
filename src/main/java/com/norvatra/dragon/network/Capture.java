/*
 * Abstract base for captures, carrying the fields shared by every capture kind. Every Gson-mapped
 * field is marked serialize = false, so it is read from incoming JSON but never written back out.
 * The nested Type enum ties each constant to its wire string, both for Gson through
 * @SerializedName and for fromValue through a lookup map. The corrupt flag has no @Expose and is
 * only a local marker.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class Capture {

    public enum Type {

        @SerializedName("truesize")
        TRUESIZE("truesize"),

        @SerializedName("image")
        IMAGE("image");

        private final String value;
        /**
         * Filled by the static block below from each constant's wire string, so fromValue can look
         * strings up in constant time.
         */
        private final static Map<String, Type> CONSTANTS = new HashMap<String, Type>();

        private Type(String value) {
            this.value = value;
        }

        /**
         * Only exact wire strings match, so "truesize" gives TRUESIZE. Any other input, including
         * null or the constant name "TRUESIZE", throws IllegalArgumentException carrying that
         * input.
         */
        public static Type fromValue(String v) {
            Type constant = CONSTANTS.get(v);
            if (constant == null) {
                throw new IllegalArgumentException(v);
            } else {
                return constant;
            }
        }

        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        static {
            // Enum constants are built before a static block runs, so values() already holds both
            // constants when the map is filled.
            for (Type c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

    }

    /**
     * With serialize = false this field, like the other mapped ones, is only filled when JSON is
     * read.
     */
    @Expose(serialize = false)
    @SerializedName("collectedAt")
    private Date collectedAt;

    @Expose(serialize = false)
    @SerializedName("integrity")
    private String integrity;

    @Expose(serialize = false)
    @SerializedName("mediumUrl")
    private String mediumUrl;

    @Expose(serialize = false)
    @SerializedName("id")
    private String webId;

    // Zoom could be null
    @Expose(serialize = false)
    @SerializedName("zoom")
    private Float zoom;

    @Expose(serialize = false)
    @SerializedName("type")
    private Type type;

    @Expose(serialize = false)
    @SerializedName("uuid")
    private String uuid;

    /**
     * Not exposed to Gson, so it is never sent or read; only setCorrupt changes it.
     */
    private boolean corrupt;

    public static final float DEFAULT_ZOOM = 1f;

    /**
     * mediumUrl is not a parameter and stays null unless deserialization fills it.
     */
    public Capture(Type type, String uuid, String webId, Date collectedAt, Float zoom, String integrity) {
        this.type = type;
        this.uuid = uuid;
        this.webId = webId;
        this.collectedAt = collectedAt;
        this.zoom = zoom;
        this.integrity = integrity;
    }

    public Date getCollectedAt() {
        return collectedAt;
    }

    public String getIntegrity() {
        return integrity;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public Type getType() {
        return this.type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWebId() {
        return webId;
    }

    /**
     * Swaps a stored null for DEFAULT_ZOOM, so callers never get null here; a capture read without
     * a "zoom" key reports 1.0.
     */
    public Float getZoom() {
        if (zoom == null) {
            return DEFAULT_ZOOM;
        } else {
            return zoom;
        }
    }

    public boolean isCorrupt() {
        return corrupt;
    }

    public void setCorrupt(boolean corrupt) {
        this.corrupt = corrupt;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public void setZoom(Float zoom) {
        this.zoom = zoom;
    }

}
