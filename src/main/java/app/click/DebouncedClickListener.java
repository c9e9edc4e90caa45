/*
 * Lets through one click at a time across every subclass, since the flag is static and stays false
 * until the main looper runs the posted reset.
 */
package app.click;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    static boolean clickable = true;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    // Re-enables clicks once the main looper has handled the posted message
    private static final Runnable resetRunnable = () -> {
        DebouncedClickListener.clickable = true;
    };

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View v) {

        if (clickable) {
            // Cleared before the subclass handler runs, so a repeat click before the reset is
            // dropped.
            clickable = false;
            handler.post(resetRunnable);

            onDebouncedClick(v);
        }
    }
    
}
