/*
 * Shared executors: a public main-thread one and a package-only direct one.
 */
package app.tasks;

import java.util.concurrent.Executor;

public abstract class TaskExecutors {
    public static final Executor mainThread = new MainThreadExecutor();
    static final Executor direct = new DirectExecutor();
}
