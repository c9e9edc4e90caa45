/*
 * Package listener told when a task completes or its registration is cancelled.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

interface CompletionListener {

    void onComplete(Task task);

    void onCancelled();

}
