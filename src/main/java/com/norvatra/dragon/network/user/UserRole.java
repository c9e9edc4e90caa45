/*
 * Represents a role granted to one user in one department. isApplicable matches it against a user
 * and a department, while canUpload and noAccess classify the role string.
 */
package com.norvatra.dragon.network.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UserRole {

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("departmentId")
    private String departmentId;

    @Expose
    @SerializedName("role")
    private String role;

    public UserRole(String userId, String departmentId, String role) {
        this.userId = userId;
        this.departmentId = departmentId;
        this.role = role;
    }

    public boolean canUpload() {
        // Exact, case-sensitive match against four role names, so "Editor" gives false; role must
        // be non-null, which isValid checks.
        return role.equals("user") || role.equals("root") || role.equals("editor") || role.equals("data-admin");
    }

    public String getRole() {
        return this.role;
    }

    public boolean isApplicable(User user, String departmentId) {
        // Objects.equals lets a null id match only another null.
        return Objects.equals(userId, user.getId()) && Objects.equals(this.departmentId, departmentId);
    }

    public boolean isValid() {
        return  userId != null && departmentId != null && role != null;
    }

    public boolean noAccess() {
        // The literal comes first, so a null role gives false here.
        return "none".equals(role);
    }
}
