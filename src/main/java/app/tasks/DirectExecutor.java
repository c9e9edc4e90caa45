/*
 * Executor that runs each command at once on the calling thread.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor {

    DirectExecutor() {
    }

    @Override
    public final void execute(Runnable command) {
        command.run();
    }
}
