package updater;

import android.content.Context;

/**
 * Tells whoever asked for a field software update check how it ended: status 0 the check failed,
 * 1 the installed version is current, 2 a newer version is available (its update screen opens).
 */
public class UpdateFieldNotifier {

    public interface UpdateFieldCallback {
        void onError();

        void onComplete();

        void onCancelled();
    }

    private static UpdateFieldCallback callback;

    public static synchronized void registerCallback(Context context, UpdateFieldCallback callback) {
        // A second registration replaces the first, which then hears nothing.
        UpdateFieldNotifier.callback = callback;
    }

    /**
     * The registered callback hears the outcome once; a check started without one tells nobody.
     */
    public static synchronized void setUpdateStatus(Context context, int status) {
        UpdateFieldCallback listener = callback;
        // Cleared before telling, so a callback registered during the call survives, while a
        // repeated status goes to nobody.
        callback = null;
        tell(listener, status);
    }

    static void tell(UpdateFieldCallback listener, int status) {
        if (listener == null) {
            return;
        }
        if (status == 0) {
            listener.onError();
        } else if (status == 1) {
            listener.onComplete();
        } else {
            listener.onCancelled();
        }
    }
}
