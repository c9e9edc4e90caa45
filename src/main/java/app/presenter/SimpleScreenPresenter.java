/*
 * Shows the view's empty state once the screen has started, and passes message text to the view's
 * type-name display.
 */
package app.presenter;

import app.listener.WeakLifecycleListener;

import org.greenrobot.eventbus.EventBus;

public class SimpleScreenPresenter extends BasePresenter implements LifecycleCallbacks {
    private final LineEditorView view;

    public SimpleScreenPresenter(LineEditorView view, EventBus eventBus) {
        super(eventBus);
        this.view = new WeakLifecycleListener(view);
    }

    @Override
    protected void onStarted() {
        // The base start logic runs before the empty state is shown.
        super.onStarted();
        view.showEmptyState();
    }

    public void showMessage(String message) {
        view.showTypeName(message);
    }
}
