/*
 * Forwards a successful task by handing this listener and the task to a HashUtils runnable on the
 * given executor; unsuccessful tasks are ignored. onCancelled clears the listener under the lock,
 * and completions after that are dropped. The static accessors let that runnable read the listener
 * and use the same lock.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class CancellableTaskListener implements CompletionListener {

    private final Executor executor;

    private final Object lock = new Object();

    private OnSuccessListener listener;

    public CancellableTaskListener(Executor executor, OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        if(task.isSuccessful()) {
            synchronized(this.lock) {
                if(this.listener == null) return;
            }

            this.executor.execute(new HashUtils(this, task));
        }

    }

    @Override
    public final void onCancelled() {
        synchronized(this.lock) {
            this.listener = null;
        }

    }

    static OnSuccessListener getListener(CancellableTaskListener listener) {
        return listener.listener;
    }

    static Object getLock(CancellableTaskListener listener) {
        return listener.lock;
    }
}
