/*
 * Reads and removes one boolean in the default shared preferences, keyed by a string resource.
 */
package app.dragon.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norvatra.dragon.R;

public abstract class PreferenceStore {
    private static String getPrefKey(Context context) {
        return context.getResources().getString(R.string.is_syncing_disabled);
    }

    public static boolean getFlag(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key reads as false, so clearFlag returns the flag to false.
        return prefs.getBoolean(getPrefKey(context), false);
    }

    public static void clearFlag(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(getPrefKey(context));
        // apply() writes to disk asynchronously, while the in-memory value is removed at once.
        editor.apply();
    }
}
