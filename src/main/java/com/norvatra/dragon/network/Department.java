/*
 * Holds one department as Gson reads it: an id, a name and a list of token strings. Each
 * hasFeature method checks whether one fixed token is among those strings.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A department the user belongs to, with the feature tokens that switch parts of the app on.
 */
public class Department {
    /**
     * Each value must match a token string in the department JSON exactly; contains() compares
     * with equals, so case and spelling count.
     */
    private static final String TOKEN_ROUND_TRIP = "feature_round_trip";
    private static final String TOKEN_ASSIGNED_JOBS = "feature_assigned_jobs";
    private static final String TOKEN_GROUP_IKE_ANALYZE = "feature_group_ike_analyze";
    private static final String TOKEN_FIELD_SATELLITE_MAP = "feature_field_satellite_map";
    private static final String TOKEN_ASSET_TYPE = "feature_asset_type";

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Left null when the JSON has no tokens entry, which is why reads go through getTokens.
     */
    @Expose
    @SerializedName("tokens")
    private List<String> tokens;

    public Department(String id, String name, List<String> tokens) {
        this.id = id;
        this.name = name;
        this.tokens = tokens;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Never returns null: with no tokens it returns a new empty list each call, and items added to
     * that list are not kept.
     */
    public List<String> getTokens() {
        return tokens != null ? tokens : new ArrayList<>();
    }

    /**
     * With null tokens this returns false, as do all the other hasFeature checks.
     */
    public boolean hasFeatureRoundTripToken() {
        return getTokens().contains(TOKEN_ROUND_TRIP);
    }

    public boolean hasFeatureAssignedJobsToken() {
        return getTokens().contains(TOKEN_ASSIGNED_JOBS);
    }

    public boolean hasFeatureGroupIkeAnalyzeToken() {
        return getTokens().contains(TOKEN_GROUP_IKE_ANALYZE);
    }

    public boolean hasFeatureFieldSatelliteMap() {
        return getTokens().contains(TOKEN_FIELD_SATELLITE_MAP);
    }

    public boolean hasFeatureAssetTypeToken() {
        return getTokens().contains(TOKEN_ASSET_TYPE);
    }
}
