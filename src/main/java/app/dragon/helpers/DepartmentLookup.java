/*
 * Searches department lists by id.
 */
package app.dragon.helpers;

import com.norvatra.dragon.network.Department;

import java.util.List;

public abstract class DepartmentLookup {

    public static boolean containsDepartment(String departmentId, List<Department> departments) {
        return indexOfDepartment(departmentId, departments) != -1;
    }

    /**
     * Returns the first index whose non-null id exactly equals departmentId, skipping departments
     * with null ids. A null or empty id, or no match, returns -1.
     */
    public static int indexOfDepartment(String departmentId, List<Department> departments) {
        if (departmentId == null || departmentId.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < departments.size(); i++) {
            if (departments.get(i).getId() != null && departments.get(i).getId().equals(departmentId)) {
                return i;
            }
        }

        return -1;
    }


    public static boolean hasDepartmentIds(List<Department> departments) {
        // Only the first department is checked, so the whole list counts as having ids if that one
        // does. An empty list gives false.
        return departments.size() > 0 && departments.get(0).getId() != null;
    }

}
