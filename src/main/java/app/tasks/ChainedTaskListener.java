/*
 * Links an upstream task to a TaskImpl through a SuccessContinuation. onComplete runs a
 * ChainedTaskRunner on the executor. That runner applies the continuation and registers this
 * object on the task it returns, so onSuccess, onFailure and onCancel copy that task's outcome
 * into the source.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class ChainedTaskListener implements OnSuccessListener, OnFailureListener, CancelListener, CompletionListener {

    public ChainedTaskListener(Executor executor, SuccessContinuation message, TaskImpl source) {
        this.executor = executor;
        this.continuation = message;
        this.source = source;
    }

    private final Executor executor;
    private final SuccessContinuation continuation;
    private final TaskImpl source;

    @Override
    public final void onSuccess(Object result) {
        this.source.setResult(result);
    }

    @Override
    public final void onCancelled() {
        // Cancellation from the CompletionListener side is not supported; cancellation reaches the
        // source through onCancel instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onCancel() {
        this.source.cancel();
    }

    @Override
    public final void onFailure(Exception e) {
        this.source.setException(e);
    }

    @Override
    public final void onComplete(Task task) {
        ChainedTaskRunner runner = new ChainedTaskRunner(this, task);
        this.executor.execute(runner);
    }

    static SuccessContinuation getContinuation(ChainedTaskListener listener) {
        return listener.continuation;
    }
}
