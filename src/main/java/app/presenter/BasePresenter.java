/*
 * Base for presenters that talk over a shared EventBus, with lifecycle hooks that do nothing
 * unless a subclass overrides them. onStart and onStop are final, so a subclass cannot skip them.
 * They register or unregister this presenter at most once, guarded by a flag, and then call
 * onStarted or onStopped. The protected helpers wrap plain posting, sticky posting and sticky
 * removal.
 */
package app.presenter;

import android.os.Bundle;

import com.norvatra.dragon.events.DummyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePresenter implements LifecycleCallbacks {

    private final EventBus eventBus;
    /**
     * Keeps onStart from registering twice, which EventBus rejects with an exception, and keeps
     * onStop from unregistering when not registered.
     */
    private boolean registered = false;

    protected BasePresenter(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // NOP
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        // NOP
    }

    @Override
    public void onResume() {
        // NOP
    }

    @Override
    public void onPause() {
        // NOP
    }

    @Override
    public void onInitState(Bundle bundle) {
        // NOP
    }

    @Override
    public void onDestroy() {
        // NOP
    }

    @Override
    public final void onStart() {
        if (!registered) {
            eventBus.register(this);
            registered = true;
        }
        onStarted();
    }

    @Override
    public final void onStop() {
        if (registered) {
            eventBus.unregister(this);
            registered = false;
        }
        onStopped();
    }

    protected void onStarted() {
        // NOP
    }

    protected void onStopped() {
        // NOP
    }

    protected void removeStickyEvent(Class event) {
        eventBus.removeStickyEvent(event);
    }

    protected void postEvent(Object event) {
        eventBus.post(event);
    }

    protected void postSticky(Object event) {
        eventBus.postSticky(event);
    }

    /**
     * Turns a stored sticky event into a plain post and then removes it, so current subscribers
     * get it once and a later registration does not replay it. Does nothing when no such event is
     * stored.
     */
    protected void repostSticky(Class stickyEvent) {
        Object event = eventBus.getStickyEvent(stickyEvent);
        if (event != null) {
            eventBus.post(event);
            removeStickyEvent(stickyEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DummyEvent event) {

    }
}
