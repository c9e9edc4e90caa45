package com.norvatra.dragon.form.gson.data;

import app.store.CacheStore;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 *
 * Handle deserialization of form data history (history of unique answers for autofill)
 *
 * The parseJSON() method accepts an empty string or null value as an argument, in which case a GSON
 * object with an empty map is added to nestedListHistory or selectListHistory.
 *
 */
public class GSONFormDataHistory implements Serializable {
    private GSONNestedListHistory nestedListHistory;
    private GSONSelectListHistory selectListHistory;
    /**
     * With this fallback, null or empty input still parses to an object with an empty map, so
     * getFormDataHistory never gets null histories.
     */
    private final String EMPTY_MAP = "{\"map\":{}}";

    /**
     * Constructor to be used by GSON.
     *
     * @param nestedListHistory Json string of nested list history object
     * @param selectListHistory Json string of select list history object
     */
    public GSONFormDataHistory(String nestedListHistory, String selectListHistory) {
        this.nestedListHistory = parseJSON(nestedListHistory, GSONNestedListHistory.class);
        this.selectListHistory = parseJSON(selectListHistory, GSONSelectListHistory.class);
    }

    /**
     * Whether GSON returns null for whitespace-only input is left to GSON; only null and "" get
     * the fallback.
     */
    private <T> T parseJSON(String json, Class<T> targetClass) {
        Gson gson = new Gson();
        if (json == null || json.isEmpty()) {
            json = EMPTY_MAP;
        }
        return gson.fromJson(json, targetClass);
    }

    /**
     * Get business object
     *
     * @return CacheStore object
     */
    public CacheStore getFormDataHistory() {
        CacheStore formDataHistory = new CacheStore(nestedListHistory.getListHistory(), selectListHistory.getListHistory());
        return formDataHistory;
    }
}
