package prefs;

/**
 * The tiger's AppInfo.
 */
public class TigerPreferenceStore extends AppInfo {
}
