/*
 * Contract for keeping the signed-in user's session, role, department and device settings locally.
 * getUserProfile and getUserRole take a RemoteStorage so that an implementation can fetch what the
 * local copy lacks; in UserPreferenceStore the other values come from SharedPreferences or memory.
 */
package com.norvatra.dragon.model.localStorage;

import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserProfile;
import com.norvatra.dragon.network.user.UserRole;

public interface UserStorage {
    boolean consumeNewFeatureFlag(String featureKey);

    void setCurrentDepartment(String currentDepartmentId);

    int getMigrationLevel();

    void setMigrationLevel(int level);
    String getCurrentUsername();

    void setCurrentRole(UserRole role);

    void setBasemap(String provide);

    String getSessionToken();

    void setDeviceDisabled(Boolean isDisabled);

    void updateSessionToken(String newToken);

    String getCurrentDepartmentId();

    boolean hasUser();

    void setCurrentUser(User user);

    UserProfile getUserProfile(RemoteStorage remoteStorage);

    void clearCurrentUser();

    UserRole getUserRole(RemoteStorage remoteStorage);

    String getUsername();


    boolean isDeviceDisabled();

    String getBasemap();

    String getLastUsername();
}
