/*
 * Holds completion listeners and gives each one the finished task, in the order they were added.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.util.ArrayDeque;
import java.util.Queue;

final class ListenerQueue {
    private final Object lock = new Object();
    private Queue queue;
    private boolean dispatching;

    public final void enqueue(CompletionListener listener) {
        synchronized(this.lock) {
            if(this.queue == null) {
                this.queue = new ArrayDeque();
            }

            this.queue.add(listener);
        }
    }

    public final void dispatch(Task task) {
        synchronized(this.lock) {
            // Returns at once if nothing was ever queued or another thread is already draining;
            // listeners added during a drain are picked up by that loop.
            if(this.queue == null || this.dispatching) {
                return;
            }

            this.dispatching = true;
        }

        while(true) {
            CompletionListener listener;
            synchronized(this.lock) {
                listener = (CompletionListener)this.queue.poll();
                if(listener == null) {
                    this.dispatching = false;
                    return;
                }
            }

            // Called outside the lock, so a listener can enqueue more without blocking; polling
            // removes it, so each enqueue gets one call.
            listener.onComplete(task);
        }
    }
}
