/*
 * Gives callers a coroutine dispatcher, serial background execution, and main-thread and plain
 * executors.
 */
package threading;

import kotlinx.coroutines.CoroutineDispatcher;

import java.util.concurrent.Executor;

public interface DispatcherProvider {
    CoroutineDispatcher getDispatcher();

    MainThreadExecutor getMainThreadExecutor();

    void executeSerially(Runnable runnable);

    Executor getExecutor();
}
