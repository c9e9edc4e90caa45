/*
 * Holds one release entry as Gson reads it: id, numeric version, name, creation time, file, hash
 * and type. Every field is private and set only by the constructor or by Gson.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A released app package on the server: its version code, download file and checksum.
 */
public class Version {
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * An int, so a missing or null version in the JSON leaves 0.
     */
    @Expose
    @SerializedName("version")
    private int version;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Gson turns the JSON value into a Date using whatever date format the Gson instance was
     * configured with.
     */
    @Expose
    @SerializedName("createdAt")
    private Date createdAt;

    @Expose
    @SerializedName("file")
    private String file;

    /**
     * Kept exactly as the JSON sends it; this class neither computes nor checks it.
     */
    @Expose
    @SerializedName("hash")
    private String hash;

    @Expose
    @SerializedName("type")
    private String type;

    public Version(String id, int version, String name, Date createdAt, String file, String hash, String type) {
        this.id = id;
        this.version = version;
        this.name = name;
        this.createdAt = createdAt;
        this.file = file;
        this.hash = hash;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getFile() {
        return file;
    }

    public String getHash() {
        return hash;
    }

    public String getType() {
        return type;
    }
}
