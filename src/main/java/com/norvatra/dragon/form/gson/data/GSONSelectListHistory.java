/*
 * Serializable holder that pairs a version, uuid and record uuid with a map of BoundedHistory
 * objects keyed by string. Only the map can be read back. The constructor stores the caller's map
 * by reference, so changes made through getListHistory are shared with the caller.
 */
package com.norvatra.dragon.form.gson.data;

import app.dragon.helpers.BoundedHistory;

import java.io.Serializable;
import java.util.HashMap;

public class GSONSelectListHistory implements Serializable {

    private int version;
    private String uuid;
    private String recorduuid;

    private HashMap<String, BoundedHistory> map;

    public GSONSelectListHistory(int maxVersion, String uuid, String recorduuid, HashMap<String, BoundedHistory> map) {
        this.version = maxVersion;
        this.uuid = uuid;
        this.recorduuid = recorduuid;

        this.map = map;
    }

    public HashMap<String, BoundedHistory> getListHistory(){
        return this.map;
    }
}
