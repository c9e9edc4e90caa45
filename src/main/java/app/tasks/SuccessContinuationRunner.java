/*
 * Calls the owner's continuation with the finished task and chains the task it returns into the
 * owner's source. Failures of the call go into the source, including a ClassCastException when the
 * value is not a Task; a RuntimeExecutionException is unwrapped to its Exception cause. A null
 * return fails through the owner. Otherwise the owner listens on the returned task with the direct
 * executor.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

final class SuccessContinuationRunner implements Runnable {

    SuccessContinuationRunner(SuccessContinuationListener message, Task task) {
        this.owner = message;
        this.task = task;
    }

    final SuccessContinuationListener owner;
    final Task task;


    @Override
    public final void run() {
        Task downstream;
        try {
            downstream = (Task) SuccessContinuationListener.getContinuation(this.owner).then(this.task);
        } catch (RuntimeExecutionException e) {
            if (e.getCause() instanceof Exception) {
                Exception cause = (Exception) e.getCause();
                SuccessContinuationListener.getSource(this.owner).setException(cause);
            } else {
                SuccessContinuationListener.getSource(this.owner).setException(e);
            }

            return;
        } catch (Exception e) {
            SuccessContinuationListener.getSource(this.owner).setException(e);
            return;
        }

        if (downstream == null) {
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
        } else {
            downstream.addOnSuccessListener(TaskExecutors.direct, this.owner);
            downstream.addOnFailureListener(TaskExecutors.direct, this.owner);
            downstream.addOnCanceledListener(TaskExecutors.direct, this.owner);
        }

    }
}
