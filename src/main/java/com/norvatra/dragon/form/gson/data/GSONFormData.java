/*
 * Serializable record of one form submission: a version number, its own UUID, the related record
 * UUID, a map of field values and a creation timestamp. All of these are set in the constructors
 * and read through getters.
 */
package com.norvatra.dragon.form.gson.data;

import java.io.Serializable;
import java.util.HashMap;

public class GSONFormData implements Serializable {
    private int version;
    private String uuid;
    private String recorduuid;
    private HashMap<String, Object> data;
    // timestamp of when the object is created
    private final long createdat;

    public GSONFormData(int version, String uuid, String recorduuid, HashMap<String,Object> data) {
        // When no timestamp is given, createdat is set to 0.
        this(version, uuid, recorduuid, data, 0);
    }

    public GSONFormData(int version, String uuid, String recorduuid, HashMap<String, Object> data, long createdat) {
        super();
        this.version = version;
        this.uuid = uuid;
        this.recorduuid = recorduuid;
        this.data = data;
        // createdat is final, unlike the other fields, so it cannot change after construction.
        this.createdat = createdat;
    }

    public long getCreatedAt() {
        return createdat;
    }

    public HashMap<String, Object> getData() {
        return data;
    }
    public String getRecorduuid() {
        return recorduuid;
    }
    public String getUUID() {
        return uuid;
    }
    public int getVersion() {
        return version;
    }
}
