/*
 * Completes the owner's source from a finished task. A cancelled task cancels the source without
 * calling the continuation. Otherwise the continuation receives the task itself, so it can inspect
 * a failure, and its return value becomes the source's result.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

final class ContinuationRunner implements Runnable {

    ContinuationRunner(ContinuationListener listener, Task task) {
        this.owner = listener;
        this.task = task;
    }

    final ContinuationListener owner;
    final Task task;

    @Override
    public final void run() {
        if (this.task.isCanceled()) {
            ContinuationListener.getSource(this.owner).cancel();
        } else {
            Object result;
            try {
                result = ContinuationListener.getContinuation(this.owner).then(this.task);
            } catch (RuntimeExecutionException e) {
                // When a RuntimeExecutionException wraps an Exception, the cause is stored; for
                // example, a wrapped IOException fails the source with that IOException. A cause
                // that is not an Exception stores the wrapper itself.
                if (e.getCause() instanceof Exception) {
                    Exception cause = (Exception) e.getCause();
                    ContinuationListener.getSource(this.owner).setException(cause);
                } else {
                    ContinuationListener.getSource(this.owner).setException(e);
                }

                return;
            } catch (Exception e) {
                ContinuationListener.getSource(this.owner).setException(e);
                return;
            }

            ContinuationListener.getSource(this.owner).setResult(result);
        }

    }
}
