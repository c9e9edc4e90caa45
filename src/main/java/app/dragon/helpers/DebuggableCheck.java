/*
 * Reports whether the app's application info has the debuggable flag set.
 */
package app.dragon.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public abstract class DebuggableCheck {
    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
