/*
 * Wraps a Play services TaskCompletionSource that producers complete and consumers observe through
 * getTask. setResult and setException throw IllegalStateException if the task is already complete;
 * the try variants return false instead.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class TaskSource {

    private final TaskCompletionSource completionSource = new TaskCompletionSource();

    public Task getTask() {
        return this.completionSource.getTask();
    }

    public void setException(Exception exception) {
        completionSource.setException(exception);
    }

    public void setResult(Object result) {
        completionSource.setResult(result);
    }

    public boolean trySetException(Exception exception) {
        return completionSource.trySetException(exception);
    }

    public boolean trySetResult(Object result) {
        return completionSource.trySetResult(result);
    }
}
