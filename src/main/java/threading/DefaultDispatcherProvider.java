/*
 * Supplies the app's executors: background work from the coroutine dispatcher and from
 * executeSerially goes through one SerialExecutor over the given background executor. Main-thread
 * work is posted to a Handler on the main looper, either directly through getExecutor or through
 * the SerialExecutor that wraps it.
 */
package threading;

import coroutines.CoroutineDispatcher;
import coroutines.FormSection;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import executors.SerialExecutor;

public class DefaultDispatcherProvider implements DispatcherProvider {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SerialExecutor serialExecutor;
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };
    /**
     * Field initializers run in declaration order, so this must stay below mainExecutor, or it
     * would receive null.
     */
    private final SerialExecutor mainSerialExecutor = new SerialExecutor(mainExecutor);
    private final CoroutineDispatcher dispatcher;

    public DefaultDispatcherProvider(final Executor backgroundExecutor) {
        // The coroutine dispatcher and executeSerially use this one
        // SerialExecutor over the background executor.
        serialExecutor = new SerialExecutor(backgroundExecutor);
        dispatcher = FormSection.fromExecutor(serialExecutor);
    }

    @Override
    public CoroutineDispatcher getDispatcher() {
        return this.dispatcher;
    }

    @Override
    public Executor getExecutor() {
        return mainExecutor;
    }

    @Override
    public void executeSerially(Runnable runnable) {
        serialExecutor.execute(runnable);
    }

    @Override
    public SerialExecutor getMainThreadExecutor() {
        return mainSerialExecutor;
    }
}
