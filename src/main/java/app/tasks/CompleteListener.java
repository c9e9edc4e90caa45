/*
 * Notified with the finished task when it completes, whatever its outcome.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

public interface CompleteListener {
    void onComplete(Task task);
}
