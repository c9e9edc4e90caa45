/*
 * Lets a thread wait for a task's outcome. A one-count latch is released by the first of success,
 * failure or cancellation, and their values are discarded. awaitResult blocks until then, and
 * awaitTimeout returns false if the time runs out first.
 */
package app.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class BlockingTaskListener implements ResultListener {

    private final CountDownLatch latch = new CountDownLatch(1);

    BlockingTaskListener(Token token) {
    }

    public final void awaitResult() throws InterruptedException {
        this.latch.await();
    }

    public final boolean awaitTimeout(long timeout, TimeUnit timeunit) throws InterruptedException {
        return this.latch.await(timeout, timeunit);
    }

    @Override
    public final void onCancelled() {
        this.latch.countDown();
    }

    @Override
    public final void onFailure(Exception exception) {
        this.latch.countDown();
    }

    @Override
    public final void onSuccess(Object result) {
        this.latch.countDown();
    }
}
