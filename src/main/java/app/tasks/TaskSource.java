package app.tasks;

import com.google.android.gms.tasks.Task;

/**
 * Producer side of a task; the returned task is settled through this object.
 */
public class TaskSource {

    private final TaskImpl completionSource = new TaskImpl();

    public Task getTask() {
        return this.completionSource;
    }

    public void setException(Exception exception) {
        completionSource.setException(exception);
    }

    public void setResult(Object result) {
        completionSource.setResult(result);
    }

    /**
     * The try forms report whether this call settled the task instead of throwing.
     */
    public boolean trySetException(Exception exception) {
        return completionSource.trySetException(exception);
    }

    public boolean trySetResult(Object result) {
        return completionSource.trySetResult(result);
    }
}
