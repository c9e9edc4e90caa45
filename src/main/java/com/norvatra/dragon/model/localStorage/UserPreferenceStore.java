/*
 * Persists the signed-in user, their role and some device settings in the default
 * SharedPreferences, and mirrors the user and role in memory. The constructor reads the saved keys
 * once: with both a username and a token it rebuilds a User, otherwise it keeps only the last
 * username. Setters write through with apply() before they update the in-memory object.
 * Department, migration level, basemap and the disabled flag are read from preferences on each
 * call. getUserProfile and getUserRole download from RemoteStorage when the cached data is not
 * valid, and keep the cached data if that download fails.
 */
package com.norvatra.dragon.model.localStorage;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.DeviceInfo;
import app.dragon.helpers.PreferenceStore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norvatra.dragon.exceptions.DragonException;
import com.norvatra.dragon.exceptions.NoInternetConnectionException;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserProfile;
import com.norvatra.dragon.network.user.UserRole;
import com.norvatra.dragon.network.user.UserSettings;

import java.util.ArrayList;

public class UserPreferenceStore implements UserStorage {
    private final String tag = UserPreferenceStore.class.getSimpleName();
    /**
     * All keys live in the default SharedPreferences; lastUserKey holds the username kept by
     * clearCurrentUser and is removed whenever a user is set or updated.
     */
    private final String lastUserKey = "LAST_USER_KEY";
    private final String currentUserIdKey = "CURRENT_USER_ID_KEY";
    private final String currentUserKey = "CURRENT_USER_KEY";
    private final String currentUserFirstNameKey = "CURRENT_USER_FIRST_NAME";
    private final String currentUserLastNameKey = "CURRENT_USER_LAST_NAME";
    private final String sessionTokenKey = "CURRENT_USER_SESSION_TOKEN_KEY";
    private final String departmentKey = "CURRENT_DEPARTMENT_KEY";
    private final String userRoleKey = "CURRENT_USER_ROLE_KEY";
    private final String basemapKey = "SELECTED_BASEMAP_KEY";
    private final String migrationLevelKey = "MIGRATION_LEVEL";
    private final String lastCleanUpKey = "LAST_CLEAN_UP";
    private final String deviceDisabledKey = "DEVICE_DISABLED";
    private final Context context;
    /**
     * Null after setCurrentUser and when a session is restored at startup, the empty default if no
     * user and no last username were saved, and the cleared user's name after clearCurrentUser.
     */
    private String lastUsername;
    /**
     * Null when no session was restored or after clearCurrentUser; setCurrentDepartment,
     * updateCurrentUser, getUserProfile and clearCurrentUser dereference it without checking, so
     * they need it set.
     */
    private User currentUser;
    /**
     * Assigned in loadPreferences even without a user and only replaced by a non-null role, so it
     * is never null, though its id, department and role name may be.
     */
    private UserRole currentRole;

    public UserPreferenceStore(Context context) {
        this.context = context;
        loadPreferences();
    }

    private void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String currentUserId = prefs.getString(currentUserIdKey, null);
        String currentUsername = prefs.getString(currentUserKey, null);
        String token = prefs.getString(sessionTokenKey, null);
        // Rebuilt from the saved user id, the current department and the saved role name, because
        // setCurrentRole persists only the name.
        currentRole = new UserRole(currentUserId, prefs.getString(departmentKey, null), prefs.getString(userRoleKey, null));

        // A session is restored only when both username and token are saved; a saved id alone
        // falls back to reading the last username.
        if (currentUsername == null || token == null) {
            lastUsername = prefs.getString(lastUserKey, "");
        } else {
            UserSettings settings = buildSettings(prefs);
            currentUser = new User(currentUserId, currentUsername, token, settings);
        }
    }

    /**
     * The Department carries only the saved id, with null as its second argument and an empty
     * list; nothing else about it is persisted.
     */
    private UserSettings buildSettings(SharedPreferences preferences) {
        String departmentId = preferences.getString(departmentKey, null);
        Department department = new Department(departmentId, null, new ArrayList<>());
        return new UserSettings(department);
    }

    /**
     * Uses its own NEW_FEATURES_PREFS file: the first call for a key returns true and stores
     * false, so every later call for that key returns false.
     */
    @Override
    public boolean consumeNewFeatureFlag(String featureKey) {
        SharedPreferences newFeaturesPrefs = context.getSharedPreferences("NEW_FEATURES_PREFS", Context.MODE_PRIVATE);
        boolean showDialog = newFeaturesPrefs.getBoolean(featureKey, true);
        if (showDialog) {
            newFeaturesPrefs.edit().putBoolean(featureKey, false).apply();
        }
        return showDialog;
    }

    /**
     * Writes the id and refreshes the DeviceInfo ids with the current username before updating
     * currentUser, which must be non-null at that point.
     */
    @Override
    public void setCurrentDepartment(String currentDepartmentId) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(departmentKey, currentDepartmentId);
        editor.apply();
        DeviceInfo.setDeviceIds(getCurrentUsername(), currentDepartmentId);

        currentUser.setCurrentDepartmentId(currentDepartmentId);
    }

    /**
     * Defaults to 1 when no level has been stored.
     */
    @Override
    public int getMigrationLevel() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPrefs.getInt(migrationLevelKey, 1);
    }

    @Override
    public void setMigrationLevel(int level) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putInt(migrationLevelKey, level);
        editor.apply();
    }

    @Override
    public String getCurrentUsername() {
        return currentUser == null ? null : currentUser.getUsername();
    }

    /**
     * Only the role name is persisted; role must be non-null, and currentRole is replaced after
     * the write is queued.
     */
    @Override
    public void setCurrentRole(UserRole role) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(userRoleKey, role.getRole());
        editor.apply();
        this.currentRole = role;
    }

    @Override
    public void setBasemap(String provider) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(basemapKey, provider);
        editor.apply();
    }

    @Override
    public String getSessionToken() {
        return currentUser == null ? null : currentUser.getSessionToken();
    }

    /**
     * isDisabled is unboxed for putBoolean, so it must not be null.
     */
    @Override
    public void setDeviceDisabled(Boolean isDisabled) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putBoolean(deviceDisabledKey, isDisabled);
        editor.apply();
    }

    /**
     * Does nothing without a user; the stored value is read back from currentUser after
     * setAccessToken, so the preference matches what getSessionToken returns.
     */
    @Override
    public void updateSessionToken(String newToken) {
        if(currentUser == null)return;
        currentUser.setAccessToken(newToken);
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(sessionTokenKey, currentUser.getSessionToken());
        editor.apply();
    }

    /**
     * Not part of UserStorage; it refreshes the id, username and names from a profile but leaves
     * the token untouched, and currentUser must already be set.
     */
    public void updateCurrentUser(UserProfile profile) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(currentUserIdKey, profile.getId());
        editor.putString(currentUserKey, profile.getUsername());
        editor.putString(currentUserFirstNameKey, profile.getFirstName());
        editor.putString(currentUserLastNameKey, profile.getLastName());
        editor.remove(lastUserKey);
        editor.apply();

        currentUser.updateCurrentUser(profile);
    }

    /**
     * Returns an empty string when unset, whereas loadPreferences reads the same key with a null
     * default.
     */
    @Override
    public String getCurrentDepartmentId() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPrefs.getString(departmentKey, "");
    }

    @Override
    public boolean hasUser() {
        return currentUser != null;
    }

    /**
     * Persists identity, names and token but not the department, so DeviceInfo receives the
     * department saved before this user; the last username is cleared both in memory and on disk.
     */
    @Override
    public void setCurrentUser(User user) {
        lastUsername = null;
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(currentUserIdKey, user.getId());
        editor.putString(currentUserKey, user.getUsername());
        editor.putString(currentUserFirstNameKey, user.getFirstName());
        editor.putString(currentUserLastNameKey, user.getLastName());
        editor.putString(sessionTokenKey, user.getSessionToken());
        editor.remove(lastUserKey);
        editor.apply();
        DeviceInfo.setDeviceIds(user.getUsername(), getCurrentDepartmentId());

        currentUser = user;
    }

    /**
     * A valid user is returned at once; otherwise remoteStorage.getItems() is merged through
     * updateCurrentUser. On a download failure the still-invalid user is returned after a debug
     * log when offline or a warning otherwise. currentUser must be non-null.
     */
    @Override
    public UserProfile getUserProfile(RemoteStorage remoteStorage) {
        if (currentUser.isValid()) {
            return currentUser;
        }

        try {
            AppLogger.info(tag, "Downloading missing data for user");
            updateCurrentUser(remoteStorage.getItems());
        } catch (NoInternetConnectionException e) {
            AppLogger.debug(tag, "Error downloading missing data for user", e);
        } catch (DragonException e) {
            AppLogger.warn(tag, "Error downloading missing data for user", e);
        }

        return currentUser;
    }

    /**
     * Keeps the username as lastUsername and removes id, username, token and basemap, but leaves
     * names, department, role and migration level in place, so the next setCurrentUser reuses the
     * saved department. currentUser must be non-null.
     */
    @Override
    public void clearCurrentUser() {
        lastUsername = currentUser.getUsername();
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(lastUserKey, lastUsername);
        editor.remove(currentUserIdKey);
        editor.remove(currentUserKey);
        editor.remove(sessionTokenKey);
        editor.remove(basemapKey);
        PreferenceStore.clearFlag(context);

        currentUser = null;
        editor.apply();
    }

    /**
     * Refreshes when the cached role is invalid or not applicable to the current user and
     * department; a downloaded role is persisted through setCurrentRole, and on failure the cached
     * role is returned.
     */
    @Override
    public UserRole getUserRole(RemoteStorage remoteStorage) {
        if (!currentRole.isValid() || !currentRole.isApplicable(currentUser, getCurrentDepartmentId())) {
            try {
                AppLogger.info(tag, "Downloading missing data for user role");
                setCurrentRole(remoteStorage.getRole(getCurrentDepartmentId()));
            } catch (NoInternetConnectionException e) {
                AppLogger.debug(tag, "Error downloading missing data for user role", e);
            } catch (DragonException e) {
                AppLogger.warn(tag, "Error downloading missing data for user role", e);
            }
        }
        return currentRole;
    }

    /**
     * Same result as getCurrentUsername: null when no user is set.
     */
    @Override
    public String getUsername() {
        return getCurrentUsername();
    }

    /**
     * False until setDeviceDisabled has stored a value.
     */
    @Override
    public boolean isDeviceDisabled() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(deviceDisabledKey, false);
    }

    /**
     * Null when never set or after clearCurrentUser removed it.
     */
    @Override
    public String getBasemap() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPrefs.getString(basemapKey, null);
    }

    /**
     * Returns the in-memory field only, which is null while a user set through setCurrentUser or
     * restored at startup is signed in.
     */
    @Override
    public String getLastUsername() {
        return lastUsername;
    }
}
