/*
 * Applies a SuccessContinuation to an upstream task's result and chains the returned task into the
 * owner's source. Failures before chaining go to the owner. A RuntimeExecutionException is
 * unwrapped to its cause when that cause is an Exception, a CancellationException cancels the
 * source, and any other exception fails it.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

final class ChainedTaskRunner implements Runnable {

    ChainedTaskRunner(ChainedTaskListener chainedTaskListener, Task upstream) {
        this.owner = chainedTaskListener;
        this.task = upstream;
    }

    final ChainedTaskListener owner;
    final Task task;

    @Override
    public final void run() {
        Task downstream;
        try {
            SuccessContinuation continuation = ChainedTaskListener.getContinuation(this.owner);
            Task upstream = this.task;
            Object result = upstream.getResult();
            downstream = continuation.then(result);
        } catch (RuntimeExecutionException e) {
            if (e.getCause() instanceof Exception) {
                Exception cause = (Exception) e.getCause();
                this.owner.onFailure(cause);
            } else {
                this.owner.onFailure(e);
            }

            return;
        } catch (CancellationException e) {
            this.owner.onCancel();
            return;
        } catch (Exception e) {
            this.owner.onFailure(e);
            return;
        }

        // A null continuation result fails the source with a NullPointerException. Otherwise the
        // direct executor runs the owner's callbacks on whichever thread completes the downstream
        // task.
        if (downstream == null) {
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
        } else {
            downstream.addOnSuccessListener(TaskExecutors.direct, this.owner);
            downstream.addOnFailureListener(TaskExecutors.direct, this.owner);
            downstream.addOnCanceledListener(TaskExecutors.direct, this.owner);
        }

    }
}
