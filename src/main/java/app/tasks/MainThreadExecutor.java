/*
 * Posts each runnable to a main-looper Handler, so it runs later on the main thread, even when it
 * is submitted from that thread.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;


import java.util.concurrent.Executor;

final class MainThreadExecutor implements Executor {
    private final Handler mainHandler;

    public MainThreadExecutor() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void execute(Runnable runnable) {
        this.mainHandler.post(runnable);
    }
}
