/*
 * Lifecycle contract with a single callback for when the view is ready.
 */
package app.presenter;

public interface ReadyView extends LifecycleCallbacks {

    void onReady();
}
