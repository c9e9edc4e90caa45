/*
 * Runs a Continuation when a task completes. onComplete schedules a ContinuationRunner on the
 * executor, and that runner stores the continuation's value or failure in the TaskImpl source. The
 * static accessors give the runner the continuation and the source. onCancelled is not supported
 * and throws.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class ContinuationListener implements CompletionListener {

    private final Executor executor;
    private final Continuation continuation;
    private final TaskImpl source;

    public ContinuationListener(Executor executor, Continuation message, TaskImpl source) {
        this.executor = executor;
        this.continuation = message;
        this.source = source;
    }

    static TaskImpl getSource(ContinuationListener listener) {
        return listener.source;
    }

    static Continuation getContinuation(ContinuationListener listener) {
        return listener.continuation;
    }

    @Override
    public final void onComplete(Task task) {
        ContinuationRunner runner = new ContinuationRunner(this, task);
        this.executor.execute(runner);
    }

    @Override
    public final void onCancelled() {
        throw new UnsupportedOperationException();
    }
}
