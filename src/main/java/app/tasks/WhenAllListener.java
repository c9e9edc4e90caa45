/*
 * Completes one TaskImpl after totalCount underlying tasks have each reported success, failure or
 * cancellation. Each callback updates its count under one lock and then checks whether every task
 * has reported.
 */
package app.tasks;

import java.util.concurrent.ExecutionException;

final class WhenAllListener implements ResultListener {
    private final int totalCount;
    private int successCount;
    private int failureCount;
    private int cancelCount;
    private Exception exception;
    private final Object lock = new Object();
    private boolean hasCancelled;
    private final TaskImpl source;

    public WhenAllListener(int totalCount, TaskImpl source) {
        this.totalCount = totalCount;
        this.source = source;
    }

    /**
     * Failure comes first, then cancellation, then a null result. Example: if 3 tasks report
     * failure, cancel and success, the source fails with an ExecutionException saying 1 out of 3
     * underlying tasks failed, caused by that failure.
     */
    private final void checkDone() {
        if(this.successCount + this.failureCount + this.cancelCount == this.totalCount) {
            if(this.exception != null) {
                String message = this.failureCount + " out of " + this.totalCount + " underlying tasks failed";
                this.source.setException(new ExecutionException(message, this.exception));
            } else if(this.hasCancelled) {
                this.source.cancel();
            } else {
                this.source.setResult(null);
            }
        }

    }

    @Override
    public final void onSuccess(Object result) {
        synchronized(this.lock) {
            ++this.successCount;
            this.checkDone();
        }
    }

    @Override
    public final void onCancelled() {
        synchronized(this.lock) {
            ++this.cancelCount;
            this.hasCancelled = true;
            this.checkDone();
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        synchronized(this.lock) {
            ++this.failureCount;
            // Only the latest failure is kept as the cause; earlier ones still count toward
            // failureCount.
            this.exception = exception;
            this.checkDone();
        }
    }
}
