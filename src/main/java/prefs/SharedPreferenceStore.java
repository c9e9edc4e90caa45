package prefs;

/**
 * The orca's AppInfo.
 */
public class SharedPreferenceStore extends AppInfo {
}
