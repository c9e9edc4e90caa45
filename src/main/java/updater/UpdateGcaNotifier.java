package updater;

import android.content.Context;

/**
 * Tells whoever asked for a GCA update check how it ended: status 0 the check failed,
 * 1 the installed version is current, 2 a newer version is available (its update screen opens).
 */
public class UpdateGcaNotifier {

    /**
     * Same callbacks as the field check. The separate type keeps the two registrations apart.
     */
    public interface UpdateGcaCallback extends UpdateFieldNotifier.UpdateFieldCallback {
    }

    private static UpdateGcaCallback callback;

    public static synchronized void registerCallback(Context context, UpdateGcaCallback callback) {
        UpdateGcaNotifier.callback = callback;
    }

    /**
     * The registered callback hears the outcome once; a check started without one tells nobody.
     */
    public static synchronized void setUpdateStatus(Context context, int status) {
        UpdateGcaCallback listener = callback;
        // Shares the status mapping with UpdateFieldNotifier but holds its own callback, so the
        // two checks never cross.
        callback = null;
        UpdateFieldNotifier.tell(listener, status);
    }
}
