/*
 * Cancels listener registrations when an activity stops. getOrCreate finds or makes the one
 * callback attached to the activity's lifecycle fragment. addListener records listeners weakly.
 * onStop calls onCancelled on each listener that can still be reached, then forgets them all.
 */
package app.tasks;

import android.app.Activity;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TaskOnStopCallback extends LifecycleCallback {

    private final List pendingTaskOnStopRequests = new ArrayList();

    private TaskOnStopCallback(LifecycleFragment fragment) {
        super(fragment);
        // Registering under this tag is what lets getCallbackOrNull find the same instance on
        // later getOrCreate calls.
        mLifecycleFragment.addCallback("TaskOnStopCallback", this);
    }

    public static TaskOnStopCallback getOrCreate(Activity activity) {
        LifecycleFragment fragment = LifecycleCallback.getFragment(activity);
        // Locking the fragment makes lookup and creation one step, so two threads cannot each
        // create a callback for the same activity.
        synchronized (fragment) {
            TaskOnStopCallback callback = (TaskOnStopCallback) fragment.getCallbackOrNull("TaskOnStopCallback", TaskOnStopCallback.class);
            if (callback == null) {
                callback = new TaskOnStopCallback(fragment);
            }

            return callback;
        }
    }

    @Override
    public final void onStop() {
        synchronized (pendingTaskOnStopRequests) {
            Iterator iterator = pendingTaskOnStopRequests.iterator();

            while (iterator.hasNext()) {
                WeakReference reference = (WeakReference) iterator.next();
                CompletionListener actualListener = (CompletionListener) reference.get();
                if (actualListener != null) {
                    actualListener.onCancelled();
                }
            }

            // Once the pass ends the list is emptied, including collected entries, so a listener
            // must be added again to be cancelled by a later stop.
            pendingTaskOnStopRequests.clear();
        }
    }

    public final void addListener(CompletionListener listener) {
        synchronized (pendingTaskOnStopRequests) {
            pendingTaskOnStopRequests.add(new WeakReference(listener));
        }
    }
}
