/*
 * Serializable record of a nested-list history: a version, two identifiers and a map from string
 * keys to PathNode. The map is stored as passed and handed back by getListHistory, so changes made
 * through either side are shared.
 */
package com.norvatra.dragon.form.gson.data;

import com.norvatra.dragon.form.PathNode;

import java.io.Serializable;
import java.util.HashMap;

public class GSONNestedListHistory implements Serializable {

    private int version;
    private String uuid;
    private String recorduuid;

    private HashMap<String, PathNode> map;

    public GSONNestedListHistory(int version, String uuid, String recorduuid, HashMap<String, PathNode> map) {
        this.version = version;
        this.uuid = uuid;
        this.recorduuid = recorduuid;
        this.map = map;
    }

    public HashMap<String, PathNode> getListHistory() {
        return map;
    }
}
