/*
 * Extends the profile with two tokens and a settings object. getSessionToken prefers the access
 * token once one is set, and the department calls pass straight through to the settings.
 */
package com.norvatra.dragon.network.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User extends UserProfile {

    @Expose
    @SerializedName("accessToken")
    private String accessToken;

    @Expose
    @SerializedName("sessionToken")
    private String sessionToken;

    @Expose
    @SerializedName("settings")
    private UserSettings settings;

    public User(String userId, String userName, String sessionToken, UserSettings settings) {
        super(userId, userName);
        this.sessionToken = sessionToken;
        this.settings = settings;
    }

    public String getCurrentDepartmentId() {
        // settings must be non-null; a settings object with no department gives null.
        return settings.getDepartmentId();
    }

    public String getSessionToken() {
        // The constructor leaves accessToken null, so sessionToken is returned until
        // setAccessToken supplies one, and setting null falls back to it again.
        return accessToken != null ? accessToken : sessionToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setCurrentDepartmentId(String departmentId) {
        settings.setDepartment(departmentId);
    }
}
