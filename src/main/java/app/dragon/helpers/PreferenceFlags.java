/*
 * Reads a boolean preference that only counts when the current session passes a feature check.
 */
package app.dragon.helpers;

import android.content.Context;
import android.preference.PreferenceManager;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;

public abstract class PreferenceFlags {
    private static String getFlagKey(Context context){
        return context.getResources().getString(R.string.is_reporting_enabled);
    }

    /**
     * Returns false regardless of the stored value when the session check fails. Otherwise it
     * returns the stored boolean, which defaults to false if never set.
     */
    public static boolean isFlagEnabled(Context context) {
        if (!DragonApplication.from(context).getSession().hasIkeAnalyzeEnabled()) return false;

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getFlagKey(context), false);
    }
}
