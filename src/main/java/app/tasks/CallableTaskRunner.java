/*
 * Runs a callable and completes the completion source with its value or its failure. Exceptions
 * are stored as they are; other throwables, such as errors, are wrapped in RuntimeException
 * because setException takes an Exception.
 */
package app.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

final class CallableTaskRunner implements Runnable {
    final TaskCompletionSource source;
    final Callable callable;

    CallableTaskRunner(TaskCompletionSource source, Callable callable) {
        this.source = source;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            Object result = callable.call();
            source.setResult(result);
        } catch (Exception e) {
            source.setException(e);
        } catch (Throwable throwable) {
            source.setException(new RuntimeException(throwable));
        }

    }
}
