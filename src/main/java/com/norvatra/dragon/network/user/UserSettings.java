/*
 * Settings sent with a user. The department is the only field with accessors: it is read back as
 * an id and replaced from an id.
 */
package com.norvatra.dragon.network.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.network.Department;

import java.util.ArrayList;

public class UserSettings {

    @Expose(deserialize = false)
    @SerializedName("dateFormat")
    private String dateFormat;

    @Expose(deserialize = false)
    @SerializedName("units")
    private String units;

    @Expose(deserialize = false)
    @SerializedName("department")
    private Department department;

    public UserSettings(Department department) {
        this.department = department;
    }

    public String getDepartmentId() {
        // A missing department yields null instead of throwing.
        return department == null ? null : department.id;
    }

    public void setDepartment(String departmentId) {
        // Replaces the whole department with a new object, so any name or list the old one held is
        // dropped.
        department = new Department(departmentId, null, new ArrayList<>());
    }
}
