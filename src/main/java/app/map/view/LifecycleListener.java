/*
 * Start and stop callbacks, plus a nested helper class with a static bind method.
 */
package app.map.view;

public interface LifecycleListener {
    void onStart();
    void onStop();

    abstract class LifecycleHelper {
        public static void bind(LifecycleListener listener) {
        }
    }
}
