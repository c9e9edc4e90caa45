package threading;

public abstract class DispatcherUtils {

    /**
     * Helper function to deliver a Runnable to the DispatcherProvider's main thread executor
     */
    public static void executeOn(DispatcherProvider dispatcher, Runnable runnable) {
        // Whatever getMainThreadExecutor returns runs the runnable; no thread check is made here.
        dispatcher.getMainThreadExecutor().execute(runnable);
    }
}
