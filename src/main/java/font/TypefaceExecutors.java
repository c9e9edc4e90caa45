/*
 * Threading helpers for font loading: a single-thread pool whose thread runs at a chosen Android
 * priority, an Executor that posts to a Handler, a path that runs a Callable in the background and
 * delivers its result through a Handler, and a blocking submit with a time limit. CallbackRunnable
 * carries the result from the worker thread to the handler, and PriorityThread applies its
 * priority from inside its own run method.
 */
package font;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import util.NullChecks;
import util.ResultConsumer;

abstract class TypefaceExecutors {
    static ThreadPoolExecutor createPriorityExecutor(String name, int priority, int timeoutMs) {
        PriorityThreadFactory priorityThreadFactory = new PriorityThreadFactory(name, priority);
        // With a core size of 0, a maximum of 1 and an unbounded queue, at most one worker exists,
        // tasks run one at a time in submission order, and the idle worker exits after timeoutMs.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0 /* corePoolSize*/, 1 /* maxPoolSize */,
                timeoutMs /* timeoutMs */, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(),
                priorityThreadFactory);
        // allowCoreThreadTimeOut(true) throws IllegalArgumentException when the keep-alive is not
        // greater than zero, so timeoutMs must be positive.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    static Executor createHandlerExecutor(Handler handler) {
        return new HandlerExecutor(handler);
    }

    static void executeAndPost(Executor executor, Callable callable, final ResultConsumer resultCallback) {
        // The handler is obtained on the calling thread before the task is queued, and the result
        // is posted through it rather than delivered on the worker.
        final Handler handler = CallerHandler.create();
        executor.execute(new CallbackRunnable(handler, callable, resultCallback));
    }

    /**
     * Submits the callable to 'executorService' and waits up to 'timeout' milliseconds for its result.
     * After timeout, throw InterruptedException immediately.
     *
     * @return result of submitted callable object
     * @throws InterruptedException if timeout happens
     */
    static <T> T submitWithTimeout(ExecutorService executorService, Callable callable, int timeout)
            throws InterruptedException {

        // Example: with a timeout of 500 and a callable that needs 800 ms, get throws
        // TimeoutException, and the caller sees an InterruptedException with the message
        // "timeout".
        Future future = executorService.submit(callable);
        try {
            return (T) future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // wrap the failure in a RuntimeException
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            // rethrow the InterruptedException to the caller
            throw e;
        } catch (TimeoutException e) {
            // transform into InterruptedException
            throw new InterruptedException("timeout");
        }
    }

    private static class CallbackRunnable implements Runnable {
        private ResultConsumer callback;
        private Callable callable;
        private Handler handler;

        CallbackRunnable(Handler handler, Callable callable, ResultConsumer callback) {
            this.callable = callable;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            // An exception from the callable is swallowed, so the callback receives null; a null
            // result cannot be told apart from a callable that returned null.
            Object result = null;
            try {
                result = callable.call();
            } catch (Exception e) {
                // do nothing
            }
            final ResultConsumer resultCallback = this.callback;
            final Object finalResult = result;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.accept(finalResult);
                }
            });
        }
    }

    private static class HandlerExecutor implements Executor {
        private final Handler handler;

        HandlerExecutor(Handler handler) {
            this.handler = (Handler) NullChecks.checkNotNull(handler);
        }

        @Override
        public void execute(Runnable command) {
            // Handler.post returns false when its looper is quitting, and this is turned into
            // RejectedExecutionException, as the Executor contract expects for rejected work.
            if (!this.handler.post((Runnable) NullChecks.checkNotNull(command))) {
                throw new RejectedExecutionException(this.handler + " is shutting down");
            }
        }
    }

    /**
     * Thread factory whose threads run with the given priority.
     */
    private static class PriorityThreadFactory
            implements ThreadFactory {
        private String threadName;
        private int priority;

        PriorityThreadFactory(String threadName, int priority) {
            this.threadName = threadName;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            PriorityThread thread = new PriorityThread(r, threadName, priority);
            return thread;
        }

        private static class PriorityThread extends Thread {
            private final int priority;

            PriorityThread(Runnable r, String name, int priority) {
                super(r, name);
                this.priority = priority;
            }

            @Override
            public void run() {
                // Process.setThreadPriority without a thread id applies to the calling thread, so
                // it must run here on the new thread rather than in the constructor.
                android.os.Process.setThreadPriority(this.priority);
                super.run();
            }
        }
    }
}
