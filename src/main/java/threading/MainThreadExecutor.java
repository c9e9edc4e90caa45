/*
 * An Executor that adds an isMainThread query for its callers.
 */
package threading;

import java.util.concurrent.Executor;

public interface MainThreadExecutor extends Executor {
    boolean isMainThread();
}
